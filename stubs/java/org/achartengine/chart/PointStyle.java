/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.chart.PointStyle with the one style the app uses.
 */
package org.achartengine.chart;

/** How each data point is marked; CIRCLE draws a circle of the renderer's point size. */
public enum PointStyle {
	CIRCLE
}

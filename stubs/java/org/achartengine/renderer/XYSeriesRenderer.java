/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.renderer.XYSeriesRenderer (colour, line width and point marks of one series).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1;
	private PointStyle pointStyle; // null: no point marks
	private boolean fillPoints;

	public void setColor(int color){ this.color = color; }
	public void setLineWidth(float lineWidth){ this.lineWidth = lineWidth; }
	public void setPointStyle(PointStyle pointStyle){ this.pointStyle = pointStyle; }
	/** true fills the point marks, false draws only their outline. */
	public void setFillPoints(boolean fillPoints){ this.fillPoints = fillPoints; }

	public int getColor(){ return color; }
	public float getLineWidth(){ return lineWidth; }
	public PointStyle getPointStyle(){ return pointStyle; }
	public boolean isFillPoints(){ return fillPoints; }
}

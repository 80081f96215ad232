/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.ChartFactory with the one chart the app builds.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/**
	 * A line chart whose segments are cubic curves; smoothness 0 gives straight segments, larger
	 * values (up to about 0.5) round them.
	 */
	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness){
		// AChartEngine throws on mismatched series counts; not here.
		return new GraphicalView(context, dataset, renderer, smoothness);
	}
}

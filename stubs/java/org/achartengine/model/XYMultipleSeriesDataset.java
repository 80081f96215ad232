/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.model.XYMultipleSeriesDataset (the series one chart draws).
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private List<XYSeries> series = new ArrayList<XYSeries>();

	/** Series i is drawn with the renderer's series renderer i. */
	public void addSeries(XYSeries s){
		series.add(s);
	}

	public int getSeriesCount(){ return series.size(); }
	public XYSeries getSeriesAt(int index){ return series.get(index); }
}

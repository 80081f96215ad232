/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.model.XYSeries (a titled list of x/y points).
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private String title;
	private List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title){
		this.title = title;
	}

	/** Appends a point; points are drawn in the order they were added. */
	public void add(double x, double y){
		points.add(new double[]{x, y});
	}

	public int getItemCount(){ return points.size(); }
	public double getX(int index){ return points.get(index)[0]; }
	public double getY(int index){ return points.get(index)[1]; }
}

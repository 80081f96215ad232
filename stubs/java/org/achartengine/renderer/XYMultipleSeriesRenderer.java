/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.renderer.XYMultipleSeriesRenderer (axes, labels, grid, colours and margins of
 * an x/y chart), with the setters the app calls and the getters GraphicalView reads.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private Typeface textTypeface;
	// NaN: taken from the data (the Y minimum always is)
	private double xMin = Double.NaN, xMax = Double.NaN, yMax = Double.NaN;
	// number of numeric labels; 0 draws only the text labels
	private int xLabels = 5, yLabels = 5;
	private Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private boolean showGridY, showCustomTextGrid, applyBackgroundColor;
	// stored only: this stand-in draws no titles or legend and neither pans nor zooms
	private boolean showLegend = true, panX = true, panY = true, zoomX = true, zoomY = true;
	private double[] panLimits;
	private String xTitle = "", yTitle = "";
	private int labelsColor = Color.LTGRAY; // the titles' colour
	private float legendTextSize = 12, axisTitleTextSize = 12;

	private int marginsColor, backgroundColor = Color.BLACK, gridColor = Color.DKGRAY;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, axesColor = Color.LTGRAY;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private float yLabelsPadding;
	private float labelsTextSize = 10, pointSize = 3;
	private int[] margins = {20, 30, 10, 20};

	public void addSeriesRenderer(XYSeriesRenderer r){ seriesRenderers.add(r); }
	public void setTextTypeface(Typeface type){ textTypeface = type; }
	public void setXTitle(String title){ xTitle = title; }
	public void setYTitle(String title){ yTitle = title; }
	public void setXAxisMin(double min){ xMin = min; }
	public void setXAxisMax(double max){ xMax = max; }
	public void setYAxisMax(double max){ yMax = max; }
	public void setXLabels(int count){ xLabels = count; }
	public void setYLabels(int count){ yLabels = count; }
	/** A label at x; an empty text keeps the grid line but shows nothing. */
	public void addXTextLabel(double x, String text){ xTextLabels.put(x, text); }
	public void addYTextLabel(double y, String text){ yTextLabels.put(y, text); }
	/** Horizontal grid lines at the numeric Y labels. */
	public void setShowGridY(boolean show){ showGridY = show; }
	/** Grid lines at every X and Y text label. */
	public void setShowCustomTextGrid(boolean show){ showCustomTextGrid = show; }
	public void setShowLegend(boolean show){ showLegend = show; }
	public void setPanEnabled(boolean x, boolean y){ panX = x; panY = y; }
	public void setPanLimits(double[] limits){ panLimits = limits; }
	public void setZoomEnabled(boolean x, boolean y){ zoomX = x; zoomY = y; }
	/** Colour of the area outside the plot, painted when applyBackgroundColor is set. */
	public void setMarginsColor(int color){ marginsColor = color; }
	/** Colour of the plot area, painted when applyBackgroundColor is set. */
	public void setBackgroundColor(int color){ backgroundColor = color; }
	public void setApplyBackgroundColor(boolean apply){ applyBackgroundColor = apply; }
	public void setGridColor(int color){ gridColor = color; }
	public void setLabelsColor(int color){ labelsColor = color; }
	public void setXLabelsColor(int color){ xLabelsColor = color; }
	/** This stand-in has a single Y scale, so scale is always 0. */
	public void setYLabelsColor(int scale, int color){ yLabelsColor = color; }
	public void setAxesColor(int color){ axesColor = color; }
	/** Alignment of the Y labels at their anchor, padding left of the Y axis. */
	public void setYLabelsAlign(Paint.Align align){ yLabelsAlign = align; }
	public void setYLabelsPadding(float padding){ yLabelsPadding = padding; }
	public void setLabelsTextSize(float size){ labelsTextSize = size; }
	public void setLegendTextSize(float size){ legendTextSize = size; }
	public void setAxisTitleTextSize(float size){ axisTitleTextSize = size; }
	/** Radius of the point marks. */
	public void setPointSize(float size){ pointSize = size; }
	/** Margins around the plot area in px: top, left, bottom, right. */
	public void setMargins(int[] margins){ this.margins = margins; }

	public int getSeriesRendererCount(){ return seriesRenderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index){ return seriesRenderers.get(index); }
	public Typeface getTextTypeface(){ return textTypeface; }
	public double getXAxisMin(){ return xMin; }
	public double getXAxisMax(){ return xMax; }
	public double getYAxisMax(){ return yMax; }
	public int getXLabels(){ return xLabels; }
	public int getYLabels(){ return yLabels; }
	public Map<Double, String> getXTextLabels(){ return xTextLabels; }
	public Map<Double, String> getYTextLabels(){ return yTextLabels; }
	public boolean isShowGridY(){ return showGridY; }
	public boolean isShowCustomTextGrid(){ return showCustomTextGrid; }
	public int getMarginsColor(){ return marginsColor; }
	public int getBackgroundColor(){ return backgroundColor; }
	public boolean isApplyBackgroundColor(){ return applyBackgroundColor; }
	public int getGridColor(){ return gridColor; }
	public int getXLabelsColor(){ return xLabelsColor; }
	public int getYLabelsColor(){ return yLabelsColor; }
	public int getAxesColor(){ return axesColor; }
	public Paint.Align getYLabelsAlign(){ return yLabelsAlign; }
	public float getYLabelsPadding(){ return yLabelsPadding; }
	public float getLabelsTextSize(){ return labelsTextSize; }
	public float getPointSize(){ return pointSize; }
	public int[] getMargins(){ return margins; }
}

/*
 * Stand-in written for this project, not the library's code: replaces AChartEngine's
 * org.achartengine.GraphicalView. It draws the dataset as lines inside the renderer's margins, with
 * axes, numeric and text labels, grid, colours and point marks. It has no pan, zoom, legend or
 * axis titles.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private float smoothness;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// plot area in px and the value range it shows, set at the start of each onDraw
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness){
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.smoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas){
		int[] m = renderer.getMargins();
		left = m[1];
		top = m[0];
		right = getWidth() - m[3];
		bottom = getHeight() - m[2];
		setRange();

		paint.setStyle(Paint.Style.FILL);
		if(renderer.isApplyBackgroundColor()){
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setTypeface(renderer.getTextTypeface());
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setStrokeWidth(1);
		drawXLabels(canvas);
		drawYLabels(canvas);

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// Extra series or renderers are skipped here, where AChartEngine rejects the mismatch.
		int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for(int i = 0; i < n; i++)
			drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
	}

	/** Axis limits from the renderer where set, else from the data. */
	private void setRange(){
		double dxMin = Double.MAX_VALUE, dxMax = -Double.MAX_VALUE, dyMin = Double.MAX_VALUE, dyMax = -Double.MAX_VALUE;
		for(int s = 0; s < dataset.getSeriesCount(); s++){
			XYSeries series = dataset.getSeriesAt(s);
			for(int i = 0; i < series.getItemCount(); i++){
				dxMin = Math.min(dxMin, series.getX(i));
				dxMax = Math.max(dxMax, series.getX(i));
				dyMin = Math.min(dyMin, series.getY(i));
				dyMax = Math.max(dyMax, series.getY(i));
			}
		}
		if(dxMin > dxMax){ // no points
			dxMin = dyMin = 0;
			dxMax = dyMax = 1;
		}
		xMin = Double.isNaN(renderer.getXAxisMin()) ? dxMin : renderer.getXAxisMin();
		xMax = Double.isNaN(renderer.getXAxisMax()) ? dxMax : renderer.getXAxisMax();
		// Always the data minimum; AChartEngine's renderer also has a Y axis minimum, this stub
		// none.
		yMin = dyMin;
		yMax = Double.isNaN(renderer.getYAxisMax()) ? dyMax : renderer.getYAxisMax();
		if(xMax <= xMin) xMax = xMin + 1;
		if(yMax <= yMin) yMax = yMin + 1;
	}

	private float toX(double x){ return (float) (left + (x - xMin) * (right - left) / (xMax - xMin)); }
	private float toY(double y){ return (float) (bottom - (y - yMin) * (bottom - top) / (yMax - yMin)); }

	/** X labels centred under their value, just below the X axis. */
	private void drawXLabels(Canvas canvas){
		float baseline = Math.min(bottom + paint.getTextSize(), getHeight() - 2);
		paint.setTextAlign(Paint.Align.CENTER);
		for(double v : ticks(xMin, xMax, renderer.getXLabels())){
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(format(v), toX(v), baseline, paint);
		}
		for(Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()){
			double v = e.getKey();
			if(v < xMin || v > xMax) continue;
			if(renderer.isShowCustomTextGrid()){
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(toX(v), top, toX(v), bottom, paint);
			}
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(e.getValue(), toX(v), baseline, paint);
		}
	}

	/** Y labels beside their value, padding px left of the Y axis. */
	private void drawYLabels(Canvas canvas){
		float x = left - renderer.getYLabelsPadding();
		float shift = paint.getTextSize() / 3; // centres the text on the value
		paint.setTextAlign(renderer.getYLabelsAlign());
		for(double v : ticks(yMin, yMax, renderer.getYLabels())){
			if(renderer.isShowGridY()){
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, toY(v), right, toY(v), paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			canvas.drawText(format(v), x, toY(v) + shift, paint);
		}
		for(Map.Entry<Double, String> e : renderer.getYTextLabels().entrySet()){
			double v = e.getKey();
			if(v < yMin || v > yMax) continue;
			if(renderer.isShowCustomTextGrid()){
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, toY(v), right, toY(v), paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			canvas.drawText(e.getValue(), x, toY(v) + shift, paint);
		}
	}

	/** About count round values (steps of 1, 2 or 5 times a power of ten) from min to max. */
	private static double[] ticks(double min, double max, int count){
		if(count <= 0) return new double[0];
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / mag;
		double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * mag;
		double first = Math.ceil(min / step) * step;
		int n = (int) Math.floor((max - first) / step + 1e-9) + 1;
		double[] values = new double[Math.max(n, 0)];
		for(int i = 0; i < values.length; i++)
			values[i] = first + i * step;
		return values;
	}

	private static String format(double v){
		if(v == Math.rint(v)) return String.valueOf((long) v);
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	/** The series as a path of cubic segments, then its point marks. */
	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r){
		int n = series.getItemCount();
		if(n == 0) return;
		float[] px = new float[n], py = new float[n];
		for(int i = 0; i < n; i++){
			px[i] = toX(series.getX(i));
			py[i] = toY(series.getY(i));
		}
		Path path = new Path();
		path.moveTo(px[0], py[0]);
		for(int i = 0; i + 1 < n; i++){
			// control points follow the direction from the previous to the next point
			int p = Math.max(i - 1, 0), q = Math.min(i + 2, n - 1);
			path.cubicTo(px[i] + smoothness * (px[i + 1] - px[p]), py[i] + smoothness * (py[i + 1] - py[p]),
					px[i + 1] - smoothness * (px[q] - px[i]), py[i + 1] - smoothness * (py[q] - py[i]),
					px[i + 1], py[i + 1]);
		}
		paint.setColor(r.getColor());
		paint.setStrokeWidth(r.getLineWidth());
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		if(r.getPointStyle() == PointStyle.CIRCLE){
			paint.setStrokeWidth(1);
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for(int i = 0; i < n; i++)
				canvas.drawCircle(px[i], py[i], renderer.getPointSize(), paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	/** Takes the whole gesture, so the move events reach a touch listener that returns false. */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return true;
	}
}

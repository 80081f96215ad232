package com.selmemex.nuband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over a history chart and marks the touched slot: a vertical line at the slot's x with the
 * slot's value and its label (time or date) beside it. The chart has amount slots across its
 * width; x is the pixel position of the touched slot (ShowValueHelper.getLineXValue), which is
 * where the chart draws that slot's point.
 */
public class LineValue extends View {

	private float x;
	/**
	 * Value and label must never be null: onDraw calls length() on both.
	 */
	private String value = "";
	private String label = "";
	/**
	 * The amount starts at 0, so the first setAmount with a real count clears the marker.
	 */
	private int amount;

	private Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineValue(Context context) {
		super(context);
		init();
	}

	public LineValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		paint_line.setColor(Color.DKGRAY);
		paint_text.setColor(Color.BLACK);
		setSize(getResources().getDisplayMetrics().densityDpi);
	}

	/**
	 * Sizes the text and the line for the screen density: 14 and 2 at 160 dpi.
	 */
	public void setSize(int densityDpi){
		// For example, 320 dpi gives 28 px text.
		paint_text.setTextSize(densityDpi * 14f / 160f);
		// At least 1 px keeps the line visible: 60 dpi gives 0.75, which is raised to 1.
		paint_line.setStrokeWidth(Math.max(1f, densityDpi * 2f / 160f));
		invalidate();
	}

	/**
	 * Sets how many slots the chart has (24 hours, 8 for a week, 31 for a month, 13 for a year). A
	 * new number means a new chart, so the old marker is cleared.
	 */
	public void setAmount(int amount){
		if(this.amount != amount){
			this.amount = amount;
			setDrawData(0, "", "");
		}
	}

	/**
	 * Marks the slot at x with its value and label; setDrawData(0, "", "") clears the marker.
	 */
	public void setDrawData(float x, String value, String label){
		this.x = x;
		this.value = value;
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only both texts empty hides the marker; a marker with one text still draws.
		if(value.length() == 0 && label.length() == 0) return;

		canvas.drawLine(x, 0, x, getHeight(), paint_line);

		// The text stands right of the line, or left of it when it would leave the view.
		float gap = paint_text.getTextSize() / 3;
		float width = Math.max(paint_text.measureText(value), paint_text.measureText(label));
		float textX = x + gap;
		// For example, width 360, x 340, gap 9 and text 50 give 399 > 360, so textX = 340 - 9 - 50
		// = 281.
		if(textX + width > getWidth()) textX = x - gap - width;
		float lineHeight = paint_text.getFontSpacing();
		// Baselines at one and two line spacings keep the first line's top inside the view.
		canvas.drawText(value, textX, lineHeight, paint_text);
		canvas.drawText(label, textX, lineHeight * 2, paint_text);
	}
}

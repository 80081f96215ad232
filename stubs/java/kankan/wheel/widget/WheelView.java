/*
 * Stand-in written for this project, not the library's code: replaces android-wheel's
 * kankan.wheel.widget.WheelView, a vertical picker. It shows five rows, the current item
 * highlighted in the middle, and a vertical drag of one row height (getHeight() / 5) moves one
 * item, clamped at the ends. There is no fling, animation or cyclic mode.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// where the drag started and the item current then
	private float downY;
	private int downItem;

	public WheelView(Context context){
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs){
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter){
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem(){
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index){
		if(adapter == null || index < 0 || index >= adapter.getItemsCount()) return;
		currentItem = index;
		invalidate();
	}

	/** Wraps to five rows of twice the text size and the widest item, unless the layout fixes them. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		float width = 0;
		for(int i = 0; adapter != null && i < adapter.getItemsCount(); i++)
			width = Math.max(width, paint.measureText(adapter.getItemText(i).toString()));
		int w = (int) (width + paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
		int h = (int) (paint.getTextSize() * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	private float itemHeight(){
		return (float) getHeight() / VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas){
		float rowH = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.argb(40, 0, 0, 0));
		canvas.drawRect(0, centerY - rowH / 2, getWidth(), centerY + rowH / 2, paint);
		if(adapter == null) return;
		float shift = -(paint.descent() + paint.ascent()) / 2; // centres the text on its row
		for(int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++){
			if(i < 0 || i >= adapter.getItemsCount()) continue;
			paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == currentItem);
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f,
					centerY + (i - currentItem) * rowH + shift, paint);
		}
	}

	/** Dragging up brings the following items to the middle, dragging down the earlier ones. */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			if(getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if(adapter == null || itemHeight() <= 0) break;
			int moved = (int) ((downY - event.getY()) / itemHeight());
			int item = Math.max(0, Math.min(adapter.getItemsCount() - 1, downItem + moved));
			if(item != currentItem){
				// Unlike android-wheel, no changing listener is told of the new item; this stub
				// keeps no listeners.
				currentItem = item;
				invalidate();
			}
			break;
		}
		return true;
	}
}

/*
 * Stand-in written for this project, not the library's code: replaces android-wheel's
 * kankan.wheel.widget.adapters.ArrayWheelAdapter (the items a WheelView shows).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private T[] items;

	/** The context is not needed by this stand-in; each item shows as its toString(). */
	public ArrayWheelAdapter(Context context, T[] items){
		this.items = items;
	}

	public int getItemsCount(){ return items.length; }

	/**
	 * An index out of range throws here; android-wheel's adapter gives null.
	 */
	public CharSequence getItemText(int index){ return items[index].toString(); }
}

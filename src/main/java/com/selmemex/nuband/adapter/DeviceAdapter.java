package com.selmemex.nuband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmemex.nuband.been.Band;

import java.util.List;

/**
 * The bands found in a scan, one row each with the name and the address. The list is kept, not
 * copied: after changing it, call notifyDataSetChanged.
 */
public class DeviceAdapter extends BaseAdapter {

	private Context context;
	private List<Band> deviceList;

	public DeviceAdapter(Context context){
		this.context = context;
	}

	public void setDeviceList(List<Band> deviceList){
		this.deviceList = deviceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setDeviceList the list is null; a count of 0 keeps the list from asking for rows.
		return deviceList == null ? 0 : deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it moves with the row when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		// A recycled row is reused as it is, so only a new row gets the padding.
		if(convertView instanceof TextView){
			row = (TextView) convertView;
		}else{
			row = new TextView(context);
			// 12 dp in pixels: at a density of 2.0 the padding is 24 px.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
		}
		Band band = deviceList.get(position);
		row.setText(band.getName() + "\n" + band.getAddress());
		return row;
	}
}

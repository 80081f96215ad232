/*
 * Inflates the troubleshooting layout, sets the asset font and attaches one shared listener to the
 * back and reset buttons. The listener switches on the clicked view's id: back returns through
 * SettingsFragment.actionBack, while reset picks the device id, asks SyncHelper to delete today's
 * history for it and shows a toast.
 */
package com.selmemex.nuband.main.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.Band;
import com.selmemex.nuband.helper.BindHelper;
import com.selmemex.nuband.helper.SyncHelper;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import java.util.Calendar;

/**
 * Troubleshooting screen: clears today's stored data of profile 1 and the last synced band, so
 * the next sync reads today's hours again.
 */
public class SettingsTroubleshootingFragment extends Fragment {

	/**
	 * Never reassigned in this class, so every reset uses profile 1.
	 */
	private int profileID = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_settings_troubleshooting, container, false);
		ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout), "fonts/font.otf");
		initUI(view);
		return view;
	}

	private void actionBack()
	{
		SettingsFragment.actionBack(getActivity(), this);
	}

	private void actionResetToday()
	{
		int deviceID;
		Band band = BindHelper.getLastSyncDevice(getActivity());
		if(band != null)
		{
			deviceID = band.getDeviceID();
		}
		else
		{
			// Without a last synced band, the screens read device 1, so that is what is cleared.
			deviceID = 1;
		}
		// Calendar.getInstance() is the current moment in the default time zone, which decides the
		// day that counts as today. The toast follows without checking any result of the delete.
		SyncHelper.deleteAllHistoryToday(getActivity(), profileID, deviceID, Calendar.getInstance());
		Toast.makeText(getActivity(), getString(R.string.reset_today_done), Toast.LENGTH_SHORT).show();
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Ids other than the two wired in initUI match no case and are ignored.
			switch(v.getId())
			{
				case R.id.button_back:
					actionBack();
					break;
				case R.id.button_reset_today:
					actionResetToday();
					break;
			}
		}
	};

	private void initUI(View view)
	{
		view.findViewById(R.id.button_back).setOnClickListener(myOnClickListener);
		view.findViewById(R.id.button_reset_today).setOnClickListener(myOnClickListener);
	}
}

/*
 * Inflates the about layout, sets the asset font on the view tree under relativeLayout and lets
 * the back button return through SettingsFragment.actionBack, passing this fragment. initUI runs
 * after inflation because it looks up button_back and text_version in the new view.
 */
package com.selmemex.nuband.main.settings;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.nuband.R;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

/**
 * About screen: the app's name and the version from the package manager.
 */
public class SettingsAboutUsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_settings_about_us, container, false);
		ChangeFont.applyFont(getActivity(), view.findViewById(R.id.relativeLayout), "fonts/font.otf");
		initUI(view);
		return view;
	}

	private void actionBack()
	{
		SettingsFragment.actionBack(getActivity(), this);
	}

	private void initUI(View view)
	{
		view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				actionBack();
			}
		});

		TextView text_version = (TextView)view.findViewById(R.id.text_version);
		try
		{
			// Flag 0 asks for no extra package details; only versionName is read.
			String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			// The version name is passed as the format argument of R.string.version; if the lookup
			// throws, text_version keeps the layout's text.
			text_version.setText(getString(R.string.version, version));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The app's own package is always installed, so this does not happen.
			e.printStackTrace();
		}
	}
}

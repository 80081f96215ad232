/*
 * Shows an in-app user manual as a scrolling list of entries, each made of an optional title, an
 * optional body text and an optional picture. onCreateView finds the language first, then initUI
 * loads the font, wires the back button and fills userManuals in a fixed order, picking French,
 * German, Spanish or English pictures for the entries whose screenshots differ by language.
 * UserManualAdapter shows each entry and hides any part whose resource id is 0. The back button
 * goes back to the settings screen.
 */
package com.selmemex.nuband.main.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmemex.nuband.R;
import com.selmemex.nuband.been.UserManual;
import com.selmemex.nuband.main.SettingsFragment;
import com.selmemex.nuband.unti.ChangeFont;

import java.util.ArrayList;
import java.util.List;

public class SettingsManualFragment extends Fragment {
	private static final String TAG = "SettingsManualFragment";
	/**
	 * One of "en", "fr", "de" or "es", set in onCreateView before initUI; addUserManualItems reads
	 * it to choose pictures, so it has to be set first.
	 */
	private String language = null;
	/**
	 * Loaded once in initUI and set on every title and body view the adapter shows.
	 */
	private Typeface face;
	private View view;
	/**
	 * Entries in display order; the adapter reads it directly, so its order is the list order on
	 * screen.
	 */
	private List<UserManual> userManuals;
	private FragmentManager fMgr;
	private UserManualAdapter adapter;
	private ListView user_nummal_list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settings_user_num, container, false);
		ChangeFont.applyFont(this.getActivity(),
				view.findViewById(R.id.relativeLayout), "fonts/font.otf");
		// This call has to come before initUI, because addUserManualItems uses the language as
		// soon as the list is filled.
		language = initLanguage();// 获取语言
		initUI(view);
		return view;
		
	}
	
	// 判断当前语言，用于选择对应语言的图片
	private String initLanguage() {
		// Only the language code of the locale is used, so a regional locale such as French
		// (Canada) gives "fr" and gets the French pictures.
		String lan = getResources().getConfiguration().locale.getLanguage();
		// Any language without its own pictures shows the English ones.
		if (!lan.equals("fr") && !lan.equals("de") && !lan.equals("es"))
			lan = "en";
		Log.i(TAG, "initLanguage = " + lan);
		return lan;
	}

	private void actionBack() 
    {
    	SettingsFragment.actionBack(getActivity(), this);
	}
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionBack();
			break;

			default:
				break;
			}
		}
	};
	
	private void initUI(View view) 
	{
		// Made before the list is filled, because the adapter applies it to each row it binds.
		face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font.otf");
		user_nummal_list = (ListView) view.findViewById(R.id.user_nummal_list);
		ImageView button_back = (ImageView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		// Builds the data and attaches the adapter in one step, so the list has its content before
		// it is first drawn.
		intiListView();// ListView填充数据
	}
	
	/**
	 * Builds a fresh list each time, so calling it again replaces the entries instead of adding
	 * more.
	 */
	private void intiListView() {
		userManuals = new ArrayList<UserManual>();
		addUserManualItems();
		adapter = new UserManualAdapter();
		user_nummal_list.setAdapter(adapter);
	}

	/**
	 * Adds 25 entries in reading order. Entries with pictures that change by language use the
	 * four-way branch; an entry that sets no image keeps 0 and shows no picture.
	 */
	private void addUserManualItems() {	
		
		// Entries 0 and 1 have text only, so the adapter hides their picture view.
		UserManual userManual0 = new UserManual();
		userManual0.setBigText(R.string.user_manual_big_1);
		userManual0.setSmallText(R.string.user_manual_sam_1);//this is the item's string
		userManuals.add(userManual0);
		
		
		UserManual userManual1 = new UserManual();
		userManual1.setBigText(R.string.user_manual_big_2);
		userManual1.setSmallText(R.string.user_manual_sam_2);
		userManuals.add(userManual1);
		
		// Picture only: with no text set, both text views are hidden, so this row is just the
		// language's picture.
		UserManual userManual2 = new UserManual();
		if (language != null && language.equals("en"))
			userManual2.setImgView(R.drawable.user_manual_img_3);
		else if (language != null && language.equals("fr"))
			userManual2.setImgView(R.drawable.fr0);
		else if (language != null && language.equals("de"))
			userManual2.setImgView(R.drawable.de0);
		else if (language != null && language.equals("es"))
			userManual2.setImgView(R.drawable.es0);
		userManuals.add(userManual2);
		
		// Same picture in every language, so no branch on the language is needed here.
		UserManual userManual4 = new UserManual();
		userManual4.setBigText(R.string.user_manual_big_4);
		userManual4.setSmallText(R.string.user_manual_sam_4);
		userManual4.setImgView(R.drawable.user_manual_img_4);
		userManuals.add(userManual4);
		
		// Body text and a language picture but no title, so the title view is hidden.
		UserManual userManual5 = new UserManual();
		userManual5.setSmallText(R.string.user_manual_sam_5);
		if (language != null && language.equals("en"))
			userManual5.setImgView(R.drawable.user_manual_img_5);
		else if (language != null && language.equals("fr"))
			userManual5.setImgView(R.drawable.fr1);
		else if (language != null && language.equals("de"))
			userManual5.setImgView(R.drawable.de1);
		else if (language != null && language.equals("es"))
			userManual5.setImgView(R.drawable.es1);
		
		userManuals.add(userManual5);
		
		UserManual userManual6 = new UserManual();
		userManual6.setBigText(R.string.user_manual_big_6);
		userManual6.setSmallText(R.string.user_manual_sam_6);
		if (language != null && language.equals("en"))
			userManual6.setImgView(R.drawable.user_manual_img_6);
		else if (language != null && language.equals("fr"))
			userManual6.setImgView(R.drawable.fr2);
		else if (language != null && language.equals("de"))
			userManual6.setImgView(R.drawable.de2);
		else if (language != null && language.equals("es"))
			userManual6.setImgView(R.drawable.es2);
		userManuals.add(userManual6);
		
		
		UserManual userManual7 = new UserManual();
		userManual7.setBigText(R.string.user_manual_big_7);
		userManual7.setSmallText(R.string.user_manual_sam_7);
		if (language != null && language.equals("en"))
			userManual7.setImgView(R.drawable.user_manual_img_7);
		else if (language != null && language.equals("fr"))
			userManual7.setImgView(R.drawable.fr3);
		else if (language != null && language.equals("de"))
			userManual7.setImgView(R.drawable.de3);
		else if (language != null && language.equals("es"))
			userManual7.setImgView(R.drawable.es3);
		userManuals.add(userManual7);
		
		UserManual userManual8 = new UserManual();
		userManual8.setSmallText(R.string.user_manual_sam_8);
		if (language != null && language.equals("en"))
			userManual8.setImgView(R.drawable.user_manual_img_8);
		else if (language != null && language.equals("fr"))
			userManual8.setImgView(R.drawable.fr4);
		else if (language != null && language.equals("de"))
			userManual8.setImgView(R.drawable.de4);
		else if (language != null && language.equals("es"))
			userManual8.setImgView(R.drawable.es4);
		userManuals.add(userManual8);
		
		UserManual userManual9 = new UserManual();
		userManual9.setBigText(R.string.user_manual_big_9);
		userManual9.setSmallText(R.string.user_manual_sam_9);
		if (language != null && language.equals("en"))
			userManual9.setImgView(R.drawable.user_manual_img_9);
		else if (language != null && language.equals("fr"))
			userManual9.setImgView(R.drawable.fr5);
		else if (language != null && language.equals("de"))
			userManual9.setImgView(R.drawable.de5);
		else if (language != null && language.equals("es"))
			userManual9.setImgView(R.drawable.es5);
		userManuals.add(userManual9);
		
		UserManual userManual10 = new UserManual();
		userManual10.setBigText(R.string.user_manual_big_10);
		userManual10.setSmallText(R.string.user_manual_sam_10);
		if (language != null && language.equals("en"))
			userManual10.setImgView(R.drawable.user_manual_img_10);
		else if (language != null && language.equals("fr"))
			userManual10.setImgView(R.drawable.fr6);
		else if (language != null && language.equals("de"))
			userManual10.setImgView(R.drawable.de6);
		else if (language != null && language.equals("es"))
			userManual10.setImgView(R.drawable.es6);
		
		userManuals.add(userManual10);
		
		
		UserManual userManual11 = new UserManual();
		userManual11.setBigText(R.string.user_manual_big_11);
		userManual11.setSmallText(R.string.user_manual_sam_11);
		if (language != null && language.equals("en"))
			userManual11.setImgView(R.drawable.user_manual_img_11);
		else if (language != null && language.equals("fr"))
			userManual11.setImgView(R.drawable.fr7);
		else if (language != null && language.equals("de"))
		{
			userManual11.setImgView(R.drawable.de7);
			Log.i(TAG, "language="+language);
		}
		else if (language != null && language.equals("es"))
			userManual11.setImgView(R.drawable.es7);
		userManuals.add(userManual11);
		
		
		// The French, German and Spanish pictures here use number 9 and the next entry uses 8;
		// keep this pairing when reordering entries.
		UserManual userManual12 = new UserManual();
		userManual12.setBigText(R.string.user_manual_big_12);
		userManual12.setSmallText(R.string.user_manual_sam_12);
		if (language != null && language.equals("en"))
			userManual12.setImgView(R.drawable.user_manual_img_12);
		else if (language != null && language.equals("fr"))
			userManual12.setImgView(R.drawable.fr9);
		else if (language != null && language.equals("de"))
			userManual12.setImgView(R.drawable.de9);
		else if (language != null && language.equals("es"))
			userManual12.setImgView(R.drawable.es9);
		userManuals.add(userManual12);
		
		
		UserManual userManual13 = new UserManual();
		userManual13.setBigText(R.string.user_manual_big_13);
		userManual13.setSmallText(R.string.user_manual_sam_13);
		if (language != null && language.equals("en"))
			userManual13.setImgView(R.drawable.user_manual_img_13);
		else if (language != null && language.equals("fr"))
			userManual13.setImgView(R.drawable.fr8);
		else if (language != null && language.equals("de"))
			userManual13.setImgView(R.drawable.de8);
		else if (language != null && language.equals("es"))
			userManual13.setImgView(R.drawable.es8);
		
		userManuals.add(userManual13);
		
		// Body text only; both the title and the picture are hidden.
		UserManual userManual14 = new UserManual();
		userManual14.setSmallText(R.string.user_manual_sam_14);
		userManuals.add(userManual14);
		
		UserManual userManual15 = new UserManual();
		userManual15.setBigText(R.string.user_manual_big_15);
		userManual15.setSmallText(R.string.user_manual_sam_15);
		userManual15.setImgView(R.drawable.user_manual_img_15);
		userManuals.add(userManual15);
		
		UserManual userManual16 = new UserManual();
		userManual16.setSmallText(R.string.user_manual_sam_16);
		userManual16.setImgView(R.drawable.user_manual_img_16);
		userManuals.add(userManual16);
		
		UserManual userManual17 = new UserManual();
		userManual17.setSmallText(R.string.user_manual_sam_17);
		userManual17.setImgView(R.drawable.user_manual_img_17);
		userManuals.add(userManual17);
		
		UserManual userManual18 = new UserManual();
		userManual18.setSmallText(R.string.user_manual_sam_18);
		userManual18.setImgView(R.drawable.user_manual_img_18);
		userManuals.add(userManual18);
		
		UserManual userManual19 = new UserManual();
		userManual19.setSmallText(R.string.user_manual_sam_19);
		userManuals.add(userManual19);
		
		UserManual userManual20 =  new UserManual();	
		userManual20.setBigText(R.string.user_manual_big_20);
		userManual20.setSmallText(R.string.user_manual_sam_20);
		userManual20.setImgView(R.drawable.user_manual_img_20);
		userManuals.add(userManual20);
		
		UserManual userManual21 =  new UserManual();
		userManual21.setSmallText(R.string.user_manual_sam_21);
		userManual21.setImgView(R.drawable.user_manual_img_21);
		userManuals.add(userManual21);
		
		UserManual userManual22 = new UserManual();
		userManual22.setSmallText(R.string.user_manual_sam_22);
		userManuals.add(userManual22);
		
		UserManual userManual23 = new UserManual();
		userManual23.setBigText(R.string.user_manual_big_23);
		userManual23.setSmallText(R.string.user_manual_sam_23);
		userManuals.add(userManual23);
		
		UserManual userManual24 = new UserManual();
		userManual24.setBigText(R.string.user_manual_big_24);
		userManual24.setSmallText(R.string.user_manual_sam_24);
		userManuals.add(userManual24);
		
		UserManual userManual25 = new UserManual();
		userManual25.setBigText(R.string.user_manual_big_25);
		userManual25.setSmallText(R.string.user_manual_sam_25);
		userManuals.add(userManual25);
	}
	
	
	/**
	 * Reads userManuals directly, so a change to the list appears only when the adapter is rebuilt
	 * or notified.
	 */
	private class UserManualAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userManuals.size();
		}

		@Override
		public Object getItem(int position) {
			return userManuals.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; the list never reorders, so positions stay valid.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled row is offered; the ViewHolder saved as
			// the tag spares the three view lookups on reuse.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_settings_user_num_list,
						null);
				holder = new ViewHolder();
				holder.bigText = (TextView) convertView.findViewById(R.id.text_size_list_big);
				holder.smallText = (TextView) convertView.findViewById(R.id.text_size_list_sma);
				holder.imgView = (ImageView) convertView.findViewById(R.id.list_ImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A returned 0 means the part is absent; any other value is a resource id for setText
			// or setImageResource.
			UserManual userManual = userManuals.get(position);
			int bigText = userManual.getBigText();
			int smallText = userManual.getSmallText();
			int img = userManual.getImgView();
			// Each part sets visibility in both branches because rows are recycled: a row that hid
			// its title for a picture-only entry must show it again when it is reused for an entry
			// that has one.
			if (bigText != 0) {
				holder.bigText.setVisibility(View.VISIBLE);
				holder.bigText.setText(bigText);
				holder.bigText.setTypeface(face);
			} else {
				holder.bigText.setVisibility(View.GONE);
			}

			if (smallText != 0) {
				holder.smallText.setVisibility(View.VISIBLE);
				holder.smallText.setText(smallText);
				holder.smallText.setTypeface(face);
			} else {
				holder.smallText.setVisibility(View.GONE);
			}

			if (img != 0) {
				holder.imgView.setVisibility(View.VISIBLE);
				holder.imgView.setImageResource(img);
			} else {
				holder.imgView.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Static, so each cached holder does not keep a reference to the fragment.
	 */
	static class ViewHolder {
		TextView bigText;
		TextView smallText;
		ImageView imgView;
	}
}

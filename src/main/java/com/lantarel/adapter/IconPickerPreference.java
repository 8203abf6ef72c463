/*
 * A preference row that loads its icon from an asset path and can recolour its title and summary.
 * On attaching it picks the icon from the stored value, and refresh makes the list bind the row
 * again so new colours or a new icon show.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

/**
 * A preference row that shows the icon of the current choice (an asset) and can take the
 * theme's title and summary colours. The key "pieceSet" shows the piece set, any other the
 * colour scheme.
 */
public class IconPickerPreference extends Preference {

	/**
	 * 0 means the theme's own colour is kept.
	 */
	private int summaryColor, titleColor;

	public IconPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSummaryColor(int color) {
		this.summaryColor = color;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	public void setIconPath(String path) {
		try {
			setIcon(Drawable.createFromStream(getContext().getAssets().open(path), null));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void refresh() {
		notifyChanged();
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		SharedPreferences prefs = getSharedPreferences();
		// pieceSet is stored as a string and ColorScheme as an int; piece set 2 gives
		// piece_set/s2.png.
		setIconPath(getKey().equals("pieceSet") ? "piece_set/s"
				+ prefs.getString("pieceSet", "1") + ".png" : "color_scheme/b"
				+ prefs.getInt("ColorScheme", 1) + ".png");
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Only colours set to a non-zero value are applied.
		if (this.titleColor != 0) {
			((TextView) view.findViewById(android.R.id.title)).setTextColor(this.titleColor);
		}
		if (this.summaryColor != 0) {
			((TextView) view.findViewById(android.R.id.summary)).setTextColor(this.summaryColor);
		}
	}
}

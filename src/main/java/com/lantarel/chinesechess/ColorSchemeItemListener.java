/*
 * Handles a pick in the color scheme list: it saves the pick, updates the preference's icon and
 * colors, and closes the picker dialog.
 */
package com.lantarel.chinesechess;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantarel.adapter.IconPickerPreference;

class ColorSchemeItemListener implements AdapterView.OnItemClickListener {
	final ColorSchemeClickListener parentListener;
	private final SharedPreferences.Editor editor;
	private final IconPickerPreference iconPicker;
	private final int summaryColor;
	private final int titleColor;

	ColorSchemeItemListener(ColorSchemeClickListener listener,
			SharedPreferences.Editor e, IconPickerPreference icon,
			int summaryColor, int titleColor) {
		this.parentListener = listener;
		this.editor = e;
		this.iconPicker = icon;
		this.summaryColor = summaryColor;
		this.titleColor = titleColor;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which,
			long id) {
		// The list position is zero-based but the stored value is one-based, matching the Item
		// numbering in ColorSchemeClickListener. For example, position 0 saves 1 and shows
		// color_scheme/b1.png.
		this.parentListener.chessPreferences._colorScheme = which;
		this.editor.putInt("ColorScheme",
				this.parentListener.chessPreferences._colorScheme + 1);
		this.editor.commit();

		this.iconPicker.setIconPath("color_scheme/b" + (which + 1) + ".png");
		this.iconPicker.refresh();
		// The summary and title colors are the values handed down by ColorSchemeClickListener.
		this.iconPicker.setSummaryColor(this.summaryColor);
		this.iconPicker.setTitleColor(this.titleColor);
		this.parentListener.chessPreferences.alert.dismiss();
	}
}

/*
 * Shows the global preference screen and wires its two icon-picker rows, color scheme and piece
 * set, to click listeners that share the default preferences and one editor. The current scheme
 * (an int, default 1) and piece set (a string, default "1") are read into fields before the screen
 * loads. Title and summary text colors are read from the showLastMove row. They are passed to the
 * color scheme picker and its listener so that row matches the theme.
 */
package com.lantarel.chinesechess;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lantarel.adapter.IconPickerPreference;

public class ChessPreferences extends SherlockPreferenceActivity {

	AlertDialog alert;
	int _colorScheme;
	String _pieceSet;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		String title = "<font color=\"#ffffff\">" + getTitle() + "</font>";
		getSupportActionBar().setTitle(Html.fromHtml(title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		_colorScheme = prefs.getInt("ColorScheme", 1);
		_pieceSet = prefs.getString("pieceSet", "1");

		// This must run before any findPreference call, which would otherwise return null.
		addPreferencesFromResource(R.xml.globalprefs);

		Preference showLastPreference = this
				.findPreference("showLastMove");

		// Borrow the theme's summary and title colors from an existing preference row
		int summ_c = ((TextView) showLastPreference.getView(null, null)
				.findViewById(android.R.id.summary)).getCurrentTextColor();
		int titl_c = ((TextView) showLastPreference.getView(null, null)
				.findViewById(android.R.id.title)).getCurrentTextColor();

		IconPickerPreference list = (IconPickerPreference) findPreference("colorSchemeHandle");
		list.setOnPreferenceClickListener(new ColorSchemeClickListener(this,
				prefs, edit, list, summ_c, titl_c));
		list.setSummaryColor(summ_c);
		list.setTitleColor(titl_c);

		list = (IconPickerPreference) findPreference("pieceSet");
		list.setOnPreferenceClickListener(new PieceSetClickListener(this,
				prefs, edit, list));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow, enabled in onCreate, closes the screen.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}

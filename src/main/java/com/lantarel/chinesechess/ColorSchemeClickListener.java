/*
 * Opens the color scheme picker when its preference is clicked. It reads the saved one-based
 * "ColorScheme" number, builds a white list of Items numbered from 1 with the matching one
 * selected, and shows it in a dialog kept in chessPreferences.alert. ColorSchemeItemListener saves
 * a pick and closes the dialog through that same field, and ColorSchemeCancelListener closes it
 * with nothing saved.
 */
package com.lantarel.chinesechess;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.widget.ListView;

import com.lantarel.adapter.IconPickerPreference;
import com.lantarel.adapter.ItemListAdapter;
import com.lantarel.classes.Item;

import java.util.ArrayList;
import java.util.List;

class ColorSchemeClickListener implements Preference.OnPreferenceClickListener {
	final ChessPreferences chessPreferences;
	private final SharedPreferences sharedPreferences;
	private final SharedPreferences.Editor editor;
	private final IconPickerPreference iconPicker;
	private final int summaryColor;
	private final int titleColor;

	ColorSchemeClickListener(ChessPreferences preference,
			SharedPreferences sp, SharedPreferences.Editor editor,
			IconPickerPreference icon, int summaryColor, int titleColor) {
		this.chessPreferences = preference;
		this.sharedPreferences = sp;
		this.editor = editor;
		this.iconPicker = icon;
		this.summaryColor = summaryColor;
		this.titleColor = titleColor;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String[] colorschemes = chessPreferences.getResources().getStringArray(
				R.array.colorschemes);

		AlertDialog.Builder builder = new AlertDialog.Builder(chessPreferences);
		builder.setTitle(R.string.title_pick_colorscheme);
		builder.setIcon(R.drawable.ic_launcher);

		ListView lv1 = new ListView(chessPreferences.getBaseContext());
		lv1.setCacheColorHint(Color.parseColor("#00000000"));
		lv1.setBackgroundColor(Color.WHITE);

		List<Item> mlist = new ArrayList<Item>();

		// With nothing saved the default 1 applies, so the first scheme starts selected.
		chessPreferences._colorScheme = this.sharedPreferences.getInt(
				"ColorScheme", 1);

		// Numbering starts at 1 to match the stored value: three schemes get the ids "1", "2" and
		// "3", and a saved 2 selects the second row.
		int i = 1;
		for (String s : colorschemes) {
			Item d = new Item("" + i, s);
			if (i == chessPreferences._colorScheme) {
				d.setSelected(true);
			}
			mlist.add(d);
			i++;
		}
		ItemListAdapter itemAdapter = new ItemListAdapter(
				chessPreferences.getBaseContext(), mlist);
		itemAdapter.setKind("color_scheme");
		lv1.setAdapter(itemAdapter);

		lv1.setOnItemClickListener(new ColorSchemeItemListener(this,
				this.editor, this.iconPicker, this.summaryColor, this.titleColor));
		builder.setView(lv1);
		builder.setPositiveButton(
				chessPreferences.getString(R.string.button_cancel),
				new ColorSchemeCancelListener(this));
		// Stored on chessPreferences so the item listener can dismiss this dialog after a pick.
		chessPreferences.alert = builder.create();
		chessPreferences.alert.show();

		return true;
	}
}

/*
 * Opens the piece set picker when its preference is clicked. Two resource arrays run in parallel:
 * pieceSetArray gives each Item's stored value, and pieceSetDisplay gives its label at the same
 * index, so the display array must be at least as long. The Item whose value equals the saved
 * "pieceSet" string starts selected. The dialog goes into chessPreferences.alert, where
 * PieceSetItemListener closes it after a pick.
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

class PieceSetClickListener implements Preference.OnPreferenceClickListener {
	final ChessPreferences chessPreferences;
	private final SharedPreferences sharedPreferences;
	private final SharedPreferences.Editor editor;
	private final IconPickerPreference iconPicker;

	PieceSetClickListener(ChessPreferences preferences,
			SharedPreferences sp, SharedPreferences.Editor editor,
			IconPickerPreference icon) {
		this.chessPreferences = preferences;
		this.sharedPreferences = sp;
		this.editor = editor;
		this.iconPicker = icon;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		String[] pieceSets = chessPreferences.getResources().getStringArray(
				R.array.pieceSetDisplay);
		String[] needSetValues = chessPreferences.getResources()
				.getStringArray(R.array.pieceSetArray);
		AlertDialog.Builder builder = new AlertDialog.Builder(chessPreferences);
		builder.setTitle(R.string.title_pick_pice);
		builder.setIcon(R.drawable.ic_launcher);

		ListView lv1 = new ListView(chessPreferences.getBaseContext());
		lv1.setCacheColorHint(Color.parseColor("#00000000"));
		lv1.setBackgroundColor(Color.WHITE);

		List<Item> mlist = new ArrayList<Item>();

		// With nothing saved the default "1" applies, so the entry whose value is "1" starts
		// selected.
		chessPreferences._pieceSet = this.sharedPreferences.getString(
				"pieceSet", "1");

		int i = 0;
		for (String s : needSetValues) {
			Item d = new Item(s, pieceSets[i]);
			if (s.equals(chessPreferences._pieceSet)) {
				d.setSelected(true);
			}
			mlist.add(d);
			i++;
		}
		ItemListAdapter itemAdapter = new ItemListAdapter(
				chessPreferences.getBaseContext(), mlist);
		itemAdapter.setKind("piece_set");
		lv1.setAdapter(itemAdapter);

		// The same values array is passed on, so a clicked position maps back to the value shown
		// in that row.
		lv1.setOnItemClickListener(new PieceSetItemListener(this, this.editor,
				needSetValues, this.iconPicker));
		builder.setView(lv1);
		builder.setPositiveButton(
				chessPreferences.getString(R.string.button_cancel),
				new PieceSetCancelListener(this));

		chessPreferences.alert = builder.create();
		chessPreferences.alert.show();

		return true;
	}
}

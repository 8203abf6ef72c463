/*
 * Saves the piece set picked in the list, updates the preference icon and closes the picker
 * dialog.
 */
package com.lantarel.chinesechess;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantarel.adapter.IconPickerPreference;

class PieceSetItemListener implements AdapterView.OnItemClickListener {
	final PieceSetClickListener parentListener;
	private final SharedPreferences.Editor editor;
	private final String[] needSetValues;
	private final IconPickerPreference iconPicker;

	PieceSetItemListener(PieceSetClickListener preference,
			SharedPreferences.Editor editor, String[] values,
			IconPickerPreference icon) {
		this.parentListener = preference;
		this.editor = editor;
		this.needSetValues = values;
		this.iconPicker = icon;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which,
			long id) {
		// The value which indexes the values array in the order the rows were built. A stored
		// value of "2" gives the icon piece_set/s2.png.
		this.editor.putString("pieceSet", this.needSetValues[which]);
		this.editor.commit();

		this.iconPicker.setIconPath("piece_set/s" + this.needSetValues[which]
				+ ".png");
		this.iconPicker.refresh();

		this.parentListener.chessPreferences.alert.dismiss();
	}
}

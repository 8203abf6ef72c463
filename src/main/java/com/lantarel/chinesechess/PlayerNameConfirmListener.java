/*
 * Confirms the player name dialog of ListRoomActivity. The trimmed text is saved as "play_name",
 * which PlayActivity shows as its title in network play.
 */
package com.lantarel.chinesechess;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

class PlayerNameConfirmListener implements DialogInterface.OnClickListener {
	final ListRoomActivity activity;
	private final EditText nameField;
	private final SharedPreferences preferences;

	PlayerNameConfirmListener(ListRoomActivity listroomactivity, EditText edittext,
			SharedPreferences sharedpreferences) {
		this.activity = listroomactivity;
		this.nameField = edittext;
		this.preferences = sharedpreferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = this.nameField.getText().toString().trim();
		// A blank or all-space entry is not saved and calls inputName again instead.
		if (name.equals(""))
			this.activity.inputName();
		else
			this.preferences.edit().putString("play_name", name).commit();
	}
}

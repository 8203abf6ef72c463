/*
 * Starts a new game at the level picked in a list: row 0 gives level 0.5, row 1 gives 1.5, and so
 * on.
 */
package com.lantarel.chinesechess;

import android.view.View;
import android.widget.AdapterView;

class LevelItemClickListener implements AdapterView.OnItemClickListener {
	final PlayActivity activity;

	LevelItemClickListener(PlayActivity playActivity) {
		this.activity = playActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which,
			long id) {
		this.activity.alert.dismiss();
		this.activity.newGame(which + 0.5f, true);
	}
}

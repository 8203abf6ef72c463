/*
 * Confirms leaving the game: finishGame runs first, then the activity closes.
 */
package com.lantarel.chinesechess;

import android.content.DialogInterface;

class ReturnConfirmListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;

	ReturnConfirmListener(PlayActivity playActivity) {
		this.activity = playActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finishGame();
		this.activity.finish();
	}
}

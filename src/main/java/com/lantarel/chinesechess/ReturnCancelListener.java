/*
 * Closes the leave-the-game dialog and leaves the game running.
 */
package com.lantarel.chinesechess;

import android.content.DialogInterface;

class ReturnCancelListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;

	ReturnCancelListener(PlayActivity playActivity) {
		this.activity = playActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

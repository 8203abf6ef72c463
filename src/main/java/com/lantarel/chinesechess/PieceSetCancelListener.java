/*
 * Cancel button handler for the piece set picker: it only dismisses the dialog, so the saved piece
 * set stays unchanged.
 */
package com.lantarel.chinesechess;

import android.content.DialogInterface;

class PieceSetCancelListener implements DialogInterface.OnClickListener {
	final PieceSetClickListener parentListener;

	PieceSetCancelListener(PieceSetClickListener setClickListener) {
		this.parentListener = setClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

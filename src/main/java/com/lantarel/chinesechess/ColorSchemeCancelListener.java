/*
 * Cancel button handler for the color scheme picker: it only dismisses the dialog, so the saved
 * scheme stays unchanged.
 */
package com.lantarel.chinesechess;

import android.content.DialogInterface;

class ColorSchemeCancelListener implements DialogInterface.OnClickListener {
	final ColorSchemeClickListener parentListener;

	ColorSchemeCancelListener(ColorSchemeClickListener listener) {
		this.parentListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * The start menu writes the ad setting through Settings before showing its layout, then opens the
 * room list for the play button and the preferences for the other button.
 */
package com.lantarel.chinesechess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.lantarel.android.utils.Settings;

public class MenuActivity extends SherlockActivity implements View.OnClickListener {

	public static boolean mIsPremium = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Settings(this).setvalueads();
		setContentView(R.layout.activity_menu);
		findViewById(R.id.btn_play).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_play) {
			startActivity(new Intent(this, ListRoomActivity.class));
		} else {
			startActivity(new Intent(this, ChessPreferences.class));
		}
	}
}

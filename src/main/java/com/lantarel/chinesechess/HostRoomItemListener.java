/*
 * Handles a pick in ListRoomActivity's hosting dialog. It closes that dialog and starts play as
 * OWNER, passing this device's user id and the clicked position where RoomItemClickListener passes
 * a room id and a chess mode.
 */
package com.lantarel.chinesechess;

import android.view.View;
import android.widget.AdapterView;

import com.lantarel.android.utils.ChessTheme;
import com.lantarel.classes.SocketMessage;

class HostRoomItemListener implements AdapterView.OnItemClickListener {
	final ListRoomActivity activity;

	HostRoomItemListener(ListRoomActivity listroomactivity) {
		this.activity = listroomactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		this.activity.alert.dismiss();
		this.activity.startPlay(SocketMessage.OWNER,
				ChessTheme.getUserId(this.activity.getBaseContext()), position);
	}
}

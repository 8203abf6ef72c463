/*
 * Joins the tapped room as PARTNER. The room id and chess mode come from ListRoomActivity.list,
 * which RoomListTask fills in the same order as the adapter rows.
 */
package com.lantarel.chinesechess;

import android.view.View;
import android.widget.AdapterView;

import com.lantarel.classes.SocketMessage;

class RoomItemClickListener implements AdapterView.OnItemClickListener {
	final ListRoomActivity activity;

	RoomItemClickListener(ListRoomActivity listRoomActivity) {
		this.activity = listRoomActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,
			View view, int position, long id) {
		SocketMessage sm = this.activity.list.get(position);

		this.activity.startPlay(SocketMessage.PARTNER,
				sm.getRoomID(), sm.getChessMode());
	}
}

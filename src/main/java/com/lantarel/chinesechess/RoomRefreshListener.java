package com.lantarel.chinesechess;

import android.support.v4.widget.az;

class RoomRefreshListener implements az {
	final ListRoomActivity activity;

	RoomRefreshListener(ListRoomActivity listRoomActivity) {
		this.activity = listRoomActivity;
	}

	@Override
	public void a() {
		new RoomListTask(this.activity).execute(new String[0]);
	}
}

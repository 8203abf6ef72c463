/*
 * Each swipe-to-refresh starts a new RoomListTask, because an AsyncTask instance can run only
 * once. The empty argument array is not read.
 */
package com.lantarel.chinesechess;

import android.support.v4.widget.SwipeRefreshLayout;

class RoomRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ListRoomActivity activity;

	RoomRefreshListener(ListRoomActivity listRoomActivity) {
		this.activity = listRoomActivity;
	}

	@Override
	public void onRefresh() {
		new RoomListTask(this.activity).execute(new String[0]);
	}
}

/*
 * Ad listener for the room list, behaving exactly as AdListener.
 */
package com.lantarel.chinesechess;

class RoomAdListener extends AdListener {

	RoomAdListener(ListRoomActivity listRoomActivity) {
		super(listRoomActivity);
	}
}

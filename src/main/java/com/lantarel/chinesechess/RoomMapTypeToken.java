/*
 * Captures the type HashMap<String, SocketMessage> so Gson can read a JSON object into it.
 */
package com.lantarel.chinesechess;

import com.google.gson.reflect.TypeToken;
import com.lantarel.classes.SocketMessage;

import java.util.HashMap;

class RoomMapTypeToken extends TypeToken<HashMap<String, SocketMessage>> {
	final RoomListTask task;

	RoomMapTypeToken(RoomListTask roomListTask) {
		this.task = roomListTask;
	}
}

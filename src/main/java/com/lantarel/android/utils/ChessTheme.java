/*
 * Holds the shared text colour, the server address and a per-device player id; the address is read
 * from system properties when the class loads.
 */
package com.lantarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Shared look and the game server's address. The server answers the room list over HTTP and
 * plays over plain lines on the same port; the system properties chess.host and chess.port
 * point it elsewhere than this machine.
 */
public class ChessTheme {

	public static int textColor = Color.LTGRAY;
	public static String HOST = "127.0.0.1";
	public static int PORT = 8765;
	public static String ROOM_LIST_URL;

	static {
		init();
	}

	/**
	 * Call this again after changing the properties; ROOM_LIST_URL is only rebuilt here, not when
	 * HOST or PORT are set directly.
	 */
	public static void init() {
		HOST = System.getProperty("chess.host", HOST);
		PORT = Integer.getInteger("chess.port", PORT);
		ROOM_LIST_URL = "http://" + HOST + ":" + PORT + "/rooms";
	}

	/**
	 * This device's player id, made once and kept in the preferences.
	 */
	public static String getUserId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString("user_id", "");
		// When no id is stored, a random one is made and written with commit, so later calls
		// return the same id.
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", id).commit();
		}
		return id;
	}
}

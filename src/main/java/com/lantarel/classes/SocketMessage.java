/*
 * Gson fills these private fields from a JSON line through the no-argument constructor, while the
 * five-argument one builds a line to send. A key missing from the JSON keeps its Java default, so
 * {"type":8} leaves roomID, name and data null and chessMode 0.
 */
package com.lantarel.classes;

/**
 * One line of the game server's protocol, and one room of its room list. A player's first line
 * is OWNER (create the room roomID) or PARTNER (join it); the others carry a move, a chat line or
 * a request between the two players.
 */
public class SocketMessage {

	public static final int OWNER = 0, PARTNER = 1, MOVE = 2, CHAT = 3, UNDO = 4, AGAIN = 5,
			LEAVE = 6, JOINED = 7, REFUSED = 8;

	private int type;
	private String roomID;
	private int chessMode;
	private String name;
	private String data;

	public SocketMessage() {
	}

	public SocketMessage(int type, String roomID, int chessMode, String name, String data) {
		this.type = type;
		this.roomID = roomID;
		this.chessMode = chessMode;
		this.name = name;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getRoomID() {
		return roomID;
	}

	public int getChessMode() {
		return chessMode;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}
}

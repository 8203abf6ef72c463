/*
 * Callback used to leave the board, with or without asking.
 */
package com.igamestudio.chess;

public interface ChessListener {

	/**
	 * The game asks to leave the board; noConfirm true when the player is not to be asked.
	 */
	void onReturn(boolean noConfirm);
}

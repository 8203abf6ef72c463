/*
 * Plays against a remote player over a socket. start runs run on the single sender thread, which
 * connects and sends the create-or-join line; a reader thread then posts each incoming line to the
 * UI thread, where receive updates the board, chat and game state. Every write also goes through
 * the sender thread, so lines leave in the order they were sent and only after the connection is
 * up. Moves stay off until the other player's JOINED arrives, and a rematch needs both players to
 * ask.
 */
package com.igamestudio.chess;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lantarel.android.utils.ChessTheme;
import com.lantarel.chinesechess.PlayActivity;
import com.lantarel.classes.Message;
import com.lantarel.classes.SocketMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A game against another player through the game server, one SocketMessage JSON a line. The
 * OWNER creates the room and plays red, the PARTNER joins it; moves, undo, chat and rematch
 * requests go to the other player.
 */
public class NetEngine extends Engine implements Runnable {

	private final String name, roomId;
	private final int userType;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();
	private Socket socket;
	private PrintWriter out;
	/**
	 * Once closed is set, receive ignores all later messages.
	 */
	private boolean askedAgain, otherAskedAgain, closed;

	public NetEngine(String name, int side, int chessMode, int userType, PlayActivity activity,
			String remoteDeviceId) {
		// The partner takes the side opposite to the one given.
		super(userType == SocketMessage.OWNER ? side : side ^ 1, chessMode, RED, activity);
		this.name = PreferenceManager.getDefaultSharedPreferences(activity).getString("play_name", name);
		this.userType = userType;
		this.roomId = remoteDeviceId;
		this.playing = false;
	}

	public void start() {
		activity.setShowProgress(true);
		sender.execute(this);
	}

	/**
	 * On the sending thread: connects, creates or joins the room, and reads on a thread of its own.
	 */
	@Override
	public void run() {
		try {
			socket = new Socket(ChessTheme.HOST, ChessTheme.PORT);
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			out.println(gson.toJson(new SocketMessage(userType, roomId, chessMode, name, null)));
			final BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			new Thread(() -> read(in)).start();
		} catch (IOException e) {
			// This goes through receive's default branch, which ends the game and shows the text.
			post(new SocketMessage(SocketMessage.LEAVE, roomId, chessMode, null, "Can't connect server"));
		}
	}

	private void read(BufferedReader in) {
		try {
			for (String line; (line = in.readLine()) != null;) {
				post(gson.fromJson(line, SocketMessage.class));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The end of the stream, whether normal or after an error, is read as the other player
		// leaving.
		post(new SocketMessage(SocketMessage.LEAVE, roomId, chessMode, null, null));
	}

	private void post(final SocketMessage m) {
		activity.runOnUiThread(() -> receive(m));
	}

	private void receive(SocketMessage m) {
		// Messages read after stop or after closing are dropped.
		if (sender.isShutdown() || closed) {
			return;
		}
		switch (m.getType()) {
		case SocketMessage.JOINED:
			playing = true;
			activity.setShowProgress(false);
			layout.toast(m.getName() + " joined the game");
			break;
		case SocketMessage.MOVE:
			String[] move = m.getData().split(",");
			// The move is only applied while it is the other side's turn, and doMove still rejects
			// an illegal one.
			if (turn != side) {
				doMove(Integer.parseInt(move[0]), Integer.parseInt(move[1]));
			}
			break;
		case SocketMessage.UNDO:
			// The count is the number of moves the other player took back, so both boards undo the
			// same moves.
			takeBack(Integer.parseInt(m.getData()));
			break;
		case SocketMessage.CHAT:
			activity.chatms.add(new Message(m.getName(), m.getData()));
			if (activity.messageAdapter != null) {
				activity.messageAdapter.notifyDataSetChanged();
			}
			layout.toast(m.getName() + ": " + m.getData());
			break;
		case SocketMessage.AGAIN:
			otherAskedAgain = true;
			// Whichever request arrives second restarts the game; when the other player asks
			// first, this player is asked.
			if (askedAgain) {
				restart();
			} else {
				activity.askRenew();
			}
			break;
		case SocketMessage.REFUSED:
			closed = true;
			layout.toast("The room is no longer open");
			layout.chessListener.onReturn(false);
			break;
		default:
			closed = true;
			playing = false;
			activity.setShowProgress(false);
			layout.gameOver = true;
			layout.toast(m.getData() != null ? m.getData() : "Your opponent has left");
		}
	}

	private void send(int type, String data) {
		final String line = gson.toJson(new SocketMessage(type, roomId, chessMode, name, data));
		// After stop the executor would reject new tasks, so sends are dropped.
		if (!sender.isShutdown()) {
			sender.execute(() -> {
				// out is null when the connection failed.
				if (out != null) {
					out.println(line);
				}
			});
		}
	}

	@Override
	public boolean playerMove(int from, int to) {
		if (!super.playerMove(from, to)) {
			return false;
		}
		send(SocketMessage.MOVE, from + "," + to);
		return true;
	}

	@Override
	public void undo() {
		int n = undoCount();
		if (playing && n > 0) {
			// The count is sent before the local take-back, which changes undoCount.
			send(SocketMessage.UNDO, "" + n);
			takeBack(n);
		}
	}

	@Override
	public void again() {
		askedAgain = true;
		send(SocketMessage.AGAIN, null);
		if (otherAskedAgain) {
			restart();
		}
	}

	private void restart() {
		askedAgain = otherAskedAgain = false;
		super.again();
	}

	public void sendChat(String text) {
		send(SocketMessage.CHAT, text);
	}

	/**
	 * Tells the other player that this one leaves, and closes the connection.
	 */
	public void stop() {
		if (sender.isShutdown()) {
			return;
		}
		send(SocketMessage.LEAVE, null);
		// This is queued after the LEAVE line, so the line is written before the socket closes;
		// shutdown still lets both queued tasks run.
		sender.execute(() -> {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		sender.shutdown();
	}
}

/*
 * Exercises the room list and the two-player line protocol against a ServerSocket on a free
 * loopback port, which ChessTheme.PORT points the app at. Each test first makes the app connect
 * and then calls accept(), which switches in and out to that new connection. answerRoomList serves
 * one HTTP reply, while next() reads the app's JSON lines in order. Every wait is bounded at 20 s,
 * so a missing message fails the test instead of hanging it.
 */
package com.lantarel.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.igamestudio.chess.ChessLayout;
import com.lantarel.android.utils.ChessTheme;
import com.lantarel.classes.SocketMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The test's own loopback server is the game server and the other player. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

	ServerSocket server;
	BufferedReader in;
	PrintWriter out;

	@Before
	public void setUp() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		ChessTheme.PORT = server.getLocalPort();
		// Gives the player a name, as AppTest does before it uses the room list.
		PlayTest.prefs().edit().putString("play_name", "Ann").commit();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	void accept() throws Exception {
		Socket socket = server.accept();
		socket.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		// Autoflush on println sends each test line at once; the print calls in answerRoomList
		// need the explicit flush instead.
		out = new PrintWriter(socket.getOutputStream(), true);
	}

	void answerRoomList(String body) throws Exception {
		accept();
		// Skips the request line and headers up to the blank line; a GET has no body to read.
		while (!in.readLine().isEmpty()) {
		}
		// Content-Length counts chars, which matches the byte count only because these bodies are
		// ASCII; Connection: close ends the exchange after one reply.
		out.print("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body);
		out.flush();
	}

	String next(int type) throws Exception {
		String line = in.readLine();
		// The line itself is the failure message, and only its "type":N part is checked.
		assertTrue(line, line.contains("\"type\":" + type));
		return line;
	}

	@Test
	public void roomListLeavesOutOwnRoomAndJoinsAnother() throws Exception {
		ListRoomActivity rooms = Robolectric.setupActivity(ListRoomActivity.class);
		String me = ChessTheme.getUserId(rooms);
		// The room list is a JSON object of room id to room; the entry keyed by this device's own
		// id must be left out, so only r2 is listed.
		answerRoomList("{\"" + me + "\":{\"roomID\":\"" + me + "\"},\"r2\":{\"roomID\":\"r2\",\"name\":\"Bob\"}}");
		// The list fills in the background, so await polls while running the main looper.
		PlayTest.await(() -> rooms.lv.getCount() > 0);
		assertEquals(1, rooms.list.size());
		assertEquals("r2", rooms.list.get(0).getRoomID());
		rooms.lv.performItemClick(null, 0, 0);
		Intent join = shadowOf(rooms).getNextStartedActivity();
		assertEquals(SocketMessage.PARTNER, join.getIntExtra("playerType", -1));
		// Joining passes the chosen room's id in the device extra.
		assertEquals("r2", join.getStringExtra("device"));
	}

	@Test
	public void roomListReportsNoServerAndBadData() throws Exception {
		ChessTheme.PORT = 1;
		ListRoomActivity rooms = Robolectric.setupActivity(ListRoomActivity.class);
		// With port 1, the first fetch fails with the connection-error toast.
		PlayTest.await(() -> "Can't connect server".equals(ShadowToast.getTextOfLatestToast()));
		ChessTheme.PORT = server.getLocalPort();
		ChessTheme.init();
		shadowOf(rooms).clickMenuItem(R.id.menu_rf);
		// "rooms" is not a JSON object, so parsing fails; the "{}" sent below is an empty map,
		// which shows tv and leaves the list empty.
		answerRoomList("rooms");
		PlayTest.await(() -> "Data parser error".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(rooms).clickMenuItem(R.id.menu_rf);
		answerRoomList("{}");
		PlayTest.await(() -> rooms.tv.getVisibility() == View.VISIBLE);
		assertEquals(0, rooms.lv.getCount());
	}

	/**
	 * Starts a game as room owner with the room id me, checks the OWNER line and answers JOINED
	 * for Bob; it returns once netengine reports playing.
	 */
	ActivityController<PlayActivity> host() throws Exception {
		ActivityController<PlayActivity> game = PlayTest.start(new Intent().putExtra("isNet", true)
				.putExtra("playerType", SocketMessage.OWNER).putExtra("device", "me"));
		accept();
		assertTrue(next(SocketMessage.OWNER).contains("\"roomID\":\"me\""));
		out.println("{\"type\":7,\"name\":\"Bob\"}");
		PlayTest.await(() -> game.get().netengine.playing);
		return game;
	}

	@Test
	public void movesAndChatGoBothWays() throws Exception {
		PlayActivity play = host().get();
		PlayTest.tap(play, 70, 67);
		// A move travels as data "from,to".
		assertTrue(next(SocketMessage.MOVE).contains("\"data\":\"70,67\""));
		out.println("{\"type\":2,\"data\":\"19,22\"}");
		// Black's move from 19 to 22 arrives as a line; 14 is side 1 * 8 + 6, a black cannon,
		// since PlayTest finds 0 * 8 + 6 for red's cannon on 70.
		PlayTest.await(() -> play.netengine.board[22] == 14);
		out.println("{\"type\":3,\"name\":\"Bob\",\"data\":\"hi\"}");
		PlayTest.await(() -> play.chatms.size() == 1);
		shadowOf(play).clickMenuItem(R.id.menu_ms);
		android.app.AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) chat.findViewById(R.id.editText1)).setText("gg");
		chat.findViewById(R.id.button1).performClick();
		assertTrue(next(SocketMessage.CHAT).contains("\"data\":\"gg\""));
		// The one line from Bob and the one just sent make two.
		assertEquals(2, play.messageAdapter.getCount());
	}

	@Test
	public void undoRematchAndLeavingReachTheOtherSide() throws Exception {
		ActivityController<PlayActivity> game = host();
		PlayActivity play = game.get();
		PlayTest.tap(play, 70, 67);
		next(SocketMessage.MOVE);
		shadowOf(play).clickMenuItem(R.id.menu_undo);
		// The player's own undo sends data "1" and takes the move back at once.
		assertTrue(next(SocketMessage.UNDO).contains("\"data\":\"1\""));
		assertEquals(-1, play.netengine.lastFrom);
		PlayTest.tap(play, 70, 67);
		next(SocketMessage.MOVE);
		// An UNDO from the other side also takes the last move back.
		out.println("{\"type\":4,\"data\":\"1\"}");
		PlayTest.await(() -> play.netengine.lastFrom == -1);
		PlayTest.tap(play, 70, 67);
		next(SocketMessage.MOVE);
		// An AGAIN from the other side restarts the game, and the app answers with its own AGAIN.
		out.println("{\"type\":5}");
		PlayTest.await(() -> play.netengine.lastFrom == -1);
		next(SocketMessage.AGAIN);
		// A LEAVE from the other side ends the game here.
		out.println("{\"type\":6}");
		ChessLayout board = (ChessLayout) play.findViewById(R.id.mainLayout);
		PlayTest.await(() -> board.gameOver);
		assertFalse(play.netengine.playing);
		// Destroying the activity sends LEAVE to the server.
		game.pause().stop().destroy();
		next(SocketMessage.LEAVE);
	}

	@Test
	public void aRefusedJoinIsShownAndClosesTheBoard() throws Exception {
		PlayActivity play = PlayTest.start(new Intent().putExtra("isNet", true)
				.putExtra("playerType", SocketMessage.PARTNER).putExtra("device", "r2")).get();
		accept();
		assertTrue(next(SocketMessage.PARTNER).contains("\"roomID\":\"r2\""));
		// A REFUSED reply closes the board and shows a toast.
		out.println("{\"type\":8}");
		PlayTest.await(play::isFinishing);
		assertEquals("The room is no longer open", ShadowToast.getTextOfLatestToast());
	}
}

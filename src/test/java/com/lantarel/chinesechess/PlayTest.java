/*
 * Plays local games against AiEngine by tapping the board view, and checks moves, undo, level
 * choice, game end, drawing and music; NetTest reuses its static helpers. start() builds a
 * PlayActivity with the given extras and makes it visible, tap() turns square numbers into
 * touches, and await() waits on other threads while running the main looper.
 */
package com.lantarel.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.igamestudio.chess.AiEngine;
import com.igamestudio.chess.ChessLayout;
import com.igamestudio.chess.Engine;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static ActivityController<PlayActivity> start(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtras(extras);
		// visible() attaches and lays out the window, which tap needs: on a zero-size board every
		// cell is 0 and every touch falls at 0, 0.
		return Robolectric.buildActivity(PlayActivity.class, intent).setup().visible();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 20 s; the sleep lets the computer's or the network's threads run, and
		// idle() runs what they post to the main looper.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void tap(PlayActivity play, int... squares) {
		View board = play.findViewById(R.id.mainLayout);
		// Cells are square, sized by the tighter of 9 columns and 11 rows, and each touch hits a
		// cell's centre, so on a 900 by 1100 view square 70 (row 7, column 7) is touched at 750,
		// 750.
		float cell = Math.min(board.getWidth() / 9f, board.getHeight() / 11f);
		for (int sq : squares) {
			// Only ACTION_DOWN is sent; the first square selects a piece, and the next one moves
			// it there.
			board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
					cell * (sq % 9 + 0.5f), cell * (sq / 9 + 0.5f), 0));
		}
	}

	static PlayActivity local(int mode) {
		return start(new Intent().putExtra("isNet", false).putExtra("chess_mode", mode)).get();
	}

	@Test
	public void hideGameTakesOnlyLegalTapsAndTheComputerAnswers() throws Exception {
		PlayActivity play = local(1);
		AiEngine engine = play.aiEngine;
		// In mode 1 the piece on 70 starts face down, but the king on 85 does not.
		assertTrue(engine.down[70] && !engine.down[85]);
		// 54 to 36 is a two-step pawn move, which is refused, so no move is made.
		tap(play, 54, 36);
		assertEquals(-1, engine.lastFrom);
		int piece = engine.board[70];
		// The face-down piece on 70 moves to 67 as a cannon and is then shown.
		tap(play, 70, 67);
		assertEquals(piece, engine.board[67]);
		assertFalse(engine.down[67]);
		// The computer answers on its own; once it is red's turn again, the last moved piece is
		// black.
		await(() -> engine.turn == Engine.RED);
		assertEquals(Engine.BLACK, engine.board[engine.lastTo] >> 3);
	}

	@Test
	public void levelChooserStartsAFreshGameAtThatLevel() {
		PlayActivity play = local(0);
		AiEngine before = play.aiEngine;
		shadowOf(play).clickMenuItem(R.id.menu_new);
		// Picking the third level stores 2.5, sets the title to Normal and starts a new AiEngine.
		AppTest.pick(AppTest.dialogList(), 2);
		assertEquals(2.5f, prefs().getFloat("level", 0), 0);
		assertNotSame(before, play.aiEngine);
		assertEquals("Normal", play.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void undoTakesBackThePlayersMoveAndTheAnswer() throws Exception {
		PlayActivity play = local(0);
		AiEngine engine = play.aiEngine;
		tap(play, 70, 67);
		await(() -> engine.turn == Engine.RED);
		// Undo also goes back past the computer's answer, so red's cannon, 0 * 8 + 6, is on 70
		// again.
		shadowOf(play).clickMenuItem(R.id.menu_undo);
		assertEquals(-1, engine.lastFrom);
		assertEquals(Engine.RED * 8 + 6, engine.board[70]);
	}

	@Test
	public void gameEndsWhenTheSideToMoveHasNoLegalMove() {
		PlayActivity play = local(0);
		AiEngine engine = play.aiEngine;
		// Leaves only the kings on 84 and 4 and two red pieces of value 5 on 17 and 45; after 45
		// to 0, black has no legal move, which ends the game as a red win.
		java.util.Arrays.fill(engine.board, 0);
		engine.board[84] = 1;
		engine.board[4] = 9;
		engine.board[17] = engine.board[45] = 5;
		tap(play, 45, 0);
		assertTrue(((ChessLayout) play.findViewById(R.id.mainLayout)).gameOver);
		assertEquals("You win!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void boardDrawsTheChosenSchemeAndLastMoveAndMusicLoopsOnlyWithSound() {
		// Colour scheme 2 with sound off: the board's corner shows 0xFF8FBC8F, and no media player
		// is made.
		prefs().edit().putInt("ColorScheme", 2).putBoolean("playsound", false).commit();
		PlayActivity play = local(0);
		ChessLayout board = (ChessLayout) play.findViewById(R.id.mainLayout);
		assertNull(board.mediaPlayer);
		play.aiEngine.doMove(70, 67);
		// Native graphics mode makes draw produce real pixels for getPixel.
		Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		float cell = Math.min(board.getWidth() / 9f, board.getHeight() / 11f);
		// With a cell of 100, this is 480, 703: column 4 near the top of row 7, square 67, where
		// the last move ended and the blue mark is drawn.
		int markX = (int) (cell * 4.8f), markY = (int) (cell * 7.05f - 2);
		assertEquals(0xFF8FBC8F, bitmap.getPixel(1, 1));
		assertEquals(Color.BLUE, bitmap.getPixel(markX, markY));
		// With the last-move mark off, the same pixel shows the background.
		prefs().edit().putBoolean("showLastMove", false).putBoolean("playsound", true).commit();
		board.draw(new Canvas(bitmap));
		assertEquals(0xFF8FBC8F, bitmap.getPixel(markX, markY));
		// Robolectric's media player needs info about each data source before it plays; this one
		// lasts 500 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ChessLayout loud = (ChessLayout) local(0).findViewById(R.id.mainLayout);
		assertTrue(loud.mediaPlayer.isPlaying() && loud.mediaPlayer.isLooping());
	}
}

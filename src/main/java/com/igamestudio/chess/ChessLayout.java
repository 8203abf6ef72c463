/*
 * Draws the engine's board and takes the player's taps. onDraw reads the preferences on every draw
 * and paints the grid, river gap, palace diagonals, last-move squares and pieces. onTouchEvent
 * turns a tap into a square, then either selects the player's own piece there or asks the engine
 * to move the selected piece to it. setEngine links this view and the engine both ways, and the
 * engine sets gameOver and calls toast and invalidate on the view. When the player is black, every
 * row and column is mirrored, both when drawing and when reading taps.
 */
package com.igamestudio.chess;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lantarel.chinesechess.PlayActivity;
import com.lantarel.chinesechess.R;

/**
 * The board: draws the engine's position with the colour scheme, piece set and last-move mark
 * of the preferences, takes the player's taps, and holds the undo and new-game buttons.
 */
public class ChessLayout extends FrameLayout implements View.OnClickListener {

	private static final int[] BOARD_COLORS = { 0xFFE8C07A, 0xFF8FBC8F, 0xFFB0C4DE };
	private static final String[] LABELS = { "帥仕相傌俥炮兵", "將士象馬車砲卒", "KAEHRCP" };

	public MediaPlayer mediaPlayer;
	public boolean gameOver;
	Engine engine;
	ChessListener chessListener;
	private PlayActivity parent;
	private boolean enableSound;
	/**
	 * Square of the selected piece, or -1 when none is selected.
	 */
	private int selected = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChessLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_undo).setOnClickListener(this);
		findViewById(R.id.btn_again).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (this.engine == null) {
			return;
		}
		if (v.getId() == R.id.btn_undo) {
			this.engine.undo();
		} else {
			this.engine.again();
		}
		// After an undo or a new game the selected square may no longer hold the player's piece.
		this.selected = -1;
	}

	public void setParent(PlayActivity parent) {
		this.parent = parent;
	}

	public void setEnableSound(boolean enableSound) {
		this.enableSound = enableSound;
	}

	public void setChessListener(ChessListener listener) {
		this.chessListener = listener;
	}

	public void setEngine(Engine engine) {
		this.engine = engine;
		// Lets the engine redraw this view, set gameOver and show toasts.
		engine.layout = this;
		this.selected = -1;
		invalidate();
	}

	public void startGame() {
		this.gameOver = false;
		this.engine.newBoard();
		invalidate();
	}

	public void stopGame() {
		this.gameOver = true;
	}

	public void playMusic(int resId, boolean loop) {
		if (!this.enableSound) {
			return;
		}
		// The previous player is released before a new one is made.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		this.mediaPlayer = MediaPlayer.create(getContext(), resId);
		// create can return null, so a player is only started when one was made.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setLooping(loop);
			this.mediaPlayer.start();
		}
	}

	void toast(String text) {
		// setParent must have been called first.
		Toast.makeText(this.parent, text, Toast.LENGTH_LONG).show();
	}

	private float cell() {
		// The height is split into 11 parts, one more than the board's 10 rows.
		return Math.min(getWidth() / 9f, getHeight() / 11f);
	}

	/**
	 * Screen place of a board row or column: the board turns round for black.
	 */
	private float at(int i, int last) {
		// Gives the centre of cell i. With cell 40 and the player red, column 0 sits at 20; for
		// black, column 0 with last 8 sits at 340.
		return cell() * ((this.engine.side == Engine.BLACK ? last - i : i) + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.engine == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		float r = cell() * 0.45f;
		// The scheme is stored counting from 1, so scheme 1 picks the first colour, and the index
		// wraps past the third.
		canvas.drawColor(BOARD_COLORS[(prefs.getInt("ColorScheme", 1) - 1) % BOARD_COLORS.length]);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < 10; i++) {
			canvas.drawLine(at(0, 8), at(i, 9), at(8, 8), at(i, 9), paint);
		}
		for (int c = 0; c < 9; c++) {
			boolean edge = c == 0 || c == 8;
			// Inner files stop at the river between rows 4 and 5, while edge files run the full
			// length.
			canvas.drawLine(at(c, 8), at(0, 9), at(c, 8), at(edge ? 9 : 4, 9), paint);
			canvas.drawLine(at(c, 8), at(edge ? 0 : 5, 9), at(c, 8), at(9, 9), paint);
		}
		for (int i = 0; i < 4; i++) {
			int top = i < 2 ? 0 : 7;
			// i 0 and 1 cross rows 0 to 2 of black's palace and i 2 and 3 cross rows 7 to 9 of
			// red's, each between columns 3 and 5.
			canvas.drawLine(at(3, 8), at(top + i % 2 * 2, 9), at(5, 8), at(top + 2 - i % 2 * 2, 9), paint);
		}
		if (prefs.getBoolean("showLastMove", true) && this.engine.lastFrom >= 0) {
			paint.setColor(Color.BLUE);
			for (int sq : new int[] { this.engine.lastFrom, this.engine.lastTo }) {
				// The outline sits 2 pixels outside the piece circle.
				canvas.drawRect(at(sq % 9, 8) - r - 2, at(sq / 9, 9) - r - 2, at(sq % 9, 8) + r + 2,
						at(sq / 9, 9) + r + 2, paint);
			}
		}
		boolean western = prefs.getString("pieceSet", "1").equals("2");
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r);
		for (int sq = 0; sq < 90; sq++) {
			int p = this.engine.board[sq];
			if (p == 0) {
				continue;
			}
			float x = at(sq % 9, 8), y = at(sq / 9, 9);
			int color = p >> 3 == Engine.RED ? Color.RED : Color.BLACK;
			paint.setStyle(Paint.Style.FILL);
			// Face-down pieces are grey and get no label, so their hidden kind is not shown.
			paint.setColor(this.engine.down[sq] ? Color.GRAY : 0xFFFFF8E0);
			canvas.drawCircle(x, y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sq == this.selected ? 6 : 2);
			paint.setColor(sq == this.selected ? Color.GREEN : color);
			canvas.drawCircle(x, y, r, paint);
			if (!this.engine.down[sq]) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color);
				// Chinese labels pick a row by side, 0 for red and 1 for black, then take the
				// character at kind - 1, so a red chariot, kind 5, shows the fifth character.
				canvas.drawText(LABELS[western ? 2 : p >> 3].substring((p & 7) - 1, p & 7), x,
						y + r / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving the touches of a gesture; only a
		// press on the player's turn does anything.
		if (event.getAction() != MotionEvent.ACTION_DOWN || this.engine == null || this.gameOver
				|| !this.engine.myTurn()) {
			return true;
		}
		int c = (int) (event.getX() / cell()), r = (int) (event.getY() / cell());
		if (c > 8 || r > 9) {
			return true;
		}
		// For black the tap is mirrored, so row 0 column 0 on screen is square 89.
		int sq = this.engine.side == Engine.BLACK ? 89 - r * 9 - c : r * 9 + c;
		// Tapping another of the player's own pieces moves the selection there; a move that fails
		// keeps the selection.
		if (this.engine.board[sq] != 0 && this.engine.board[sq] >> 3 == this.engine.side) {
			this.selected = sq;
		} else if (this.selected >= 0 && this.engine.playerMove(this.selected, sq)) {
			this.selected = -1;
		}
		invalidate();
		return true;
	}
}

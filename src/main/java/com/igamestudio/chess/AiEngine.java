/*
 * Plays one side against the player: after each player move, or at the start when the computer
 * moves first, think() copies the position and runs a negamax alpha-beta search on a background
 * thread, then plays the found move on the UI thread. The thinking flag is set from the start of a
 * search until its move is played, and it blocks undo and new game so the board cannot change
 * under a pending result.
 */
package com.igamestudio.chess;

import com.lantarel.chinesechess.PlayActivity;

import java.util.Collections;
import java.util.List;

/**
 * The player plays side, the computer the other side. The level (0.5, 1.5, ...) sets how many
 * moves deep the computer looks; it thinks on a thread of its own.
 */
public class AiEngine extends Engine {

	private static final int[] VALUE = { 0, 0, 20, 20, 40, 90, 45, 10 };
	private static final int MATE = 100000;
	private final int depth;
	private boolean thinking;

	public AiEngine(int side, float level, int chessMode, PlayActivity activity) {
		this(side, level, chessMode, RED, activity);
	}

	public AiEngine(int side, float level, int chessMode, int first, PlayActivity activity) {
		super(side, chessMode, first, activity);
		// Level 0.5 gives depth 1, 1.5 gives depth 2 and 2.5 gives depth 3, because the cast drops
		// the fraction.
		this.depth = (int) (level - 0.5f) + 1;
		if (turn != side) {
			think();
		}
	}

	@Override
	public boolean playerMove(int from, int to) {
		if (!super.playerMove(from, to)) {
			return false;
		}
		if (!layout.gameOver) {
			think();
		}
		return true;
	}

	@Override
	public void undo() {
		if (!thinking) {
			super.undo();
		}
	}

	@Override
	public void again() {
		if (!thinking) {
			super.again();
			if (turn != side) {
				think();
			}
		}
	}

	private void think() {
		thinking = true;
		activity.setShowProgress(true);
		// The search runs make and unmake on this copy, so the board on screen is not touched from
		// the other thread.
		final Engine position = new Engine(this);
		new Thread(() -> {
			final int move = bestMove(position, depth);
			activity.runOnUiThread(() -> {
				thinking = false;
				activity.setShowProgress(false);
				// The move is played only if this engine is still the one on the board.
				if (layout == null || layout.engine == this) {
					doMove(move >> 8, move & 255);
				}
			});
		}).start();
	}

	static int bestMove(Engine e, int depth) {
		int best = -1, bestScore = -2 * MATE;
		for (int m : ordered(e)) {
			e.make(m >> 8, m & 255);
			// The window's upper bound is the negated best score so far, so a later move stops
			// being searched once it cannot beat that score.
			int score = -search(e, depth - 1, -2 * MATE, -bestScore);
			e.unmake();
			if (score > bestScore) {
				bestScore = score;
				best = m;
			}
		}
		return best;
	}

	private static int search(Engine e, int depth, int alpha, int beta) {
		if (depth == 0) {
			return score(e);
		}
		List<Integer> moves = ordered(e);
		if (moves.isEmpty()) {
			// No legal moves means the side to move has lost; subtracting the remaining depth
			// scores a sooner mate further from zero, so it is preferred.
			return -MATE - depth;
		}
		for (int m : moves) {
			e.make(m >> 8, m & 255);
			int v = -search(e, depth - 1, -beta, -alpha);
			e.unmake();
			if (v >= beta) {
				return v;
			}
			alpha = Math.max(alpha, v);
		}
		return alpha;
	}

	private static List<Integer> ordered(Engine e) {
		List<Integer> moves = e.legalMoves();
		// Moves that take the costliest piece come first, which brings cutoffs earlier; a move to
		// an empty square sorts with value 0.
		Collections.sort(moves, (a, b) -> VALUE[e.board[b & 255] & 7] - VALUE[e.board[a & 255] & 7]);
		return moves;
	}

	/**
	 * Material of the side to move less the other's; a pawn across the river counts double.
	 */
	private static int score(Engine e) {
		int sum = 0;
		for (int sq = 0; sq < 90; sq++) {
			int p = e.board[sq];
			if (p != 0) {
				// Rows 0 to 4 are black's half, so a red pawn on sq < 45 has crossed the river;
				// such a pawn counts 20 instead of 10.
				int v = VALUE[p & 7] * ((p & 7) == PAWN && (p >> 3 == RED ? sq < 45 : sq >= 45) ? 2 : 1);
				sum += p >> 3 == e.turn ? v : -v;
			}
		}
		return sum;
	}
}

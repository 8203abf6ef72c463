/*
 * Holds the board, the side to move and an undo history, and applies the rules. generate lists
 * moves by how each piece moves, legalMoves keeps those that leave the mover's king safe by making
 * and unmaking each one, and doMove checks a move against that list before playing it. make and
 * unmake must pair, since each unmake pops one history entry. When a layout is set, it is told to
 * redraw, to end the game when the side to move has no moves, and to reopen the game after undo or
 * a new game. A copy made with the position constructor has no history and no layout.
 */
package com.igamestudio.chess;

import com.lantarel.chinesechess.PlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Board and rules. Squares are row * 9 + column, row 0 at black's side; a piece is its side * 8
 * plus its kind. Moves are from << 8 | to. In chess mode 1 all but the kings start face down,
 * shuffled over their side's start squares, and move as the piece whose start square they stand
 * on until they have moved once; shown advisors and elephants then leave palace and river.
 */
public class Engine {

	public static final int RED = 0, BLACK = 1;
	static final int KING = 1, ADVISOR = 2, ELEPHANT = 3, HORSE = 4, CHARIOT = 5, CANNON = 6,
			PAWN = 7;
	static final int[] START = new int[90];
	private static final int[][] ORTHO = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
	private static final int[][] DIAG = { { -1, -1 }, { -1, 1 }, { 1, -1 }, { 1, 1 } };

	static {
		int[] back = { CHARIOT, HORSE, ELEPHANT, ADVISOR, KING, ADVISOR, ELEPHANT, HORSE, CHARIOT };
		for (int c = 0; c < 9; c++) {
			// Black's back row is row 0, so its pieces get 8 added; red's back row starts at
			// square 81.
			START[c] = 8 + back[c];
			START[81 + c] = back[c];
		}
		// Cannons stand on rows 2 and 7 at columns 1 and 7; pawns stand on rows 3 and 6 at even
		// columns.
		START[19] = START[25] = 8 + CANNON;
		START[64] = START[70] = CANNON;
		for (int c = 0; c < 9; c += 2) {
			START[27 + c] = 8 + PAWN;
			START[54 + c] = PAWN;
		}
	}

	/**
	 * 0 is empty, and since 0 >> 3 equals RED, the code checks for non-zero before reading a side.
	 */
	public final int[] board = new int[90];
	/**
	 * True for a piece still face down on its start square; make clears the flag on both squares
	 * of a move.
	 */
	public final boolean[] down = new boolean[90];
	public int turn;
	public int lastFrom = -1, lastTo = -1;
	public boolean playing = true;
	final int side, chessMode, first;
	final PlayActivity activity;
	ChessLayout layout;
	/**
	 * Each entry holds from, to, the captured piece, the two down flags and the previous last
	 * move, all of which unmake restores.
	 */
	private final ArrayList<int[]> history = new ArrayList<int[]>();

	public Engine(int side, int chessMode, int first, PlayActivity activity) {
		this.side = side;
		this.chessMode = chessMode;
		this.first = first;
		this.activity = activity;
		newBoard();
	}

	Engine(Engine position) {
		// Passing the copied turn as first makes newBoard set that side to move; the board and
		// down flags are then overwritten.
		this(position.side, position.chessMode, position.turn, null);
		System.arraycopy(position.board, 0, this.board, 0, 90);
		System.arraycopy(position.down, 0, this.down, 0, 90);
	}

	public void newBoard() {
		System.arraycopy(START, 0, board, 0, 90);
		Arrays.fill(down, false);
		history.clear();
		lastFrom = lastTo = -1;
		turn = first;
		if (chessMode == 1) {
			for (int s = RED; s <= BLACK; s++) {
				List<Integer> squares = new ArrayList<Integer>(), pieces = new ArrayList<Integer>();
				for (int sq = 0; sq < 90; sq++) {
					// Kings stay in place, while the other pieces of side s trade squares at
					// random.
					if (board[sq] >> 3 == s && board[sq] != 0 && (board[sq] & 7) != KING) {
						squares.add(sq);
						pieces.add(board[sq]);
					}
				}
				Collections.shuffle(pieces);
				for (int i = 0; i < squares.size(); i++) {
					board[squares.get(i)] = pieces.get(i);
					down[squares.get(i)] = true;
				}
			}
		}
	}

	public boolean myTurn() {
		return playing && turn == side;
	}

	void make(int from, int to) {
		history.add(new int[] { from, to, board[to], down[from] ? 1 : 0, down[to] ? 1 : 0,
				lastFrom, lastTo });
		board[to] = board[from];
		board[from] = 0;
		down[from] = down[to] = false;
		lastFrom = from;
		lastTo = to;
		turn ^= 1;
	}

	void unmake() {
		int[] h = history.remove(history.size() - 1);
		// The piece goes back from to to from, and the captured piece, or 0, returns to to.
		board[h[0]] = board[h[1]];
		board[h[1]] = h[2];
		down[h[0]] = h[3] == 1;
		down[h[1]] = h[4] == 1;
		lastFrom = h[5];
		lastTo = h[6];
		turn ^= 1;
	}

	private void add(int s, int from, int r, int c, List<Integer> moves) {
		if (r >= 0 && r <= 9 && c >= 0 && c <= 8
				&& (board[r * 9 + c] == 0 || board[r * 9 + c] >> 3 != s)) {
			moves.add(from << 8 | r * 9 + c);
		}
	}

	private static boolean palace(int s, int r, int c) {
		return c >= 3 && c <= 5 && (s == RED ? r >= 7 : r <= 2);
	}

	/**
	 * Moves of side s that obey how each piece moves, whether or not they leave its king attacked.
	 */
	void generate(int s, List<Integer> moves) {
		boolean free = chessMode == 1;
		for (int sq = 0; sq < 90; sq++) {
			int p = board[sq];
			if (p == 0 || p >> 3 != s) {
				continue;
			}
			// A face-down piece moves as the piece of its start square, which it still stands on
			// because any move clears its flag.
			int r = sq / 9, c = sq % 9, kind = (down[sq] ? START[sq] : p) & 7;
			switch (kind) {
			case KING:
				for (int[] d : ORTHO) {
					if (palace(s, r + d[0], c + d[1])) {
						add(s, sq, r + d[0], c + d[1], moves);
					}
				}
				break;
			case ADVISOR:
				for (int[] d : DIAG) {
					if (free || palace(s, r + d[0], c + d[1])) {
						add(s, sq, r + d[0], c + d[1], moves);
					}
				}
				break;
			case ELEPHANT:
				for (int[] d : DIAG) {
					int r2 = r + 2 * d[0], c2 = c + 2 * d[1];
					// An elephant needs the diagonal square in between to be empty, and outside
					// chess mode 1 a red elephant must stay on rows 5 to 9.
					if (r2 >= 0 && r2 <= 9 && c2 >= 0 && c2 <= 8 && board[sq + d[0] * 9 + d[1]] == 0
							&& (free || (s == RED ? r2 >= 5 : r2 <= 4))) {
						add(s, sq, r2, c2, moves);
					}
				}
				break;
			case HORSE:
				for (int[] d : ORTHO) {
					int r1 = r + d[0], c1 = c + d[1];
					if (r1 < 0 || r1 > 9 || c1 < 0 || c1 > 8 || board[r1 * 9 + c1] != 0) {
						continue;
					}
					// With d going up (-1, 0), the two targets are two rows up and one column to
					// the left or right.
					add(s, sq, r1 + d[0] + d[1], c1 + d[1] + d[0], moves);
					add(s, sq, r1 + d[0] - d[1], c1 + d[1] - d[0], moves);
				}
				break;
			case CHARIOT:
			case CANNON:
				for (int[] d : ORTHO) {
					boolean screen = false;
					// A chariot stops at the first piece and takes it if it is an enemy. A cannon
					// moves over empty squares up to the first piece, then can only take the next
					// piece behind it.
					for (int r2 = r + d[0], c2 = c + d[1]; r2 >= 0 && r2 <= 9 && c2 >= 0 && c2 <= 8; r2 += d[0], c2 += d[1]) {
						if (board[r2 * 9 + c2] == 0) {
							if (!screen) {
								add(s, sq, r2, c2, moves);
							}
						} else if (kind == CHARIOT || screen) {
							add(s, sq, r2, c2, moves);
							break;
						} else {
							screen = true;
						}
					}
				}
				break;
			default:
				// Red pawns move towards row 0; sideways moves are added only past the river,
				// which is rows 0 to 4 for red.
				add(s, sq, s == RED ? r - 1 : r + 1, c, moves);
				if (s == RED ? r <= 4 : r >= 5) {
					add(s, sq, r, c - 1, moves);
					add(s, sq, r, c + 1, moves);
				}
			}
		}
	}

	/**
	 * True when side s's king is attacked, or faces the other king on an open file.
	 */
	public boolean inCheck(int s) {
		int king = -1, other = -1;
		for (int sq = 0; sq < 90; sq++) {
			if ((board[sq] & 7) == KING && board[sq] != 0) {
				if (board[sq] >> 3 == s) {
					king = sq;
				} else {
					other = sq;
				}
			}
		}
		// Example: kings on squares 4 and 85 share column 4, so the scan runs 13, 22, ... and
		// stops at the first piece; reaching 85 means nothing stands between them.
		if (king % 9 == other % 9) {
			int sq = Math.min(king, other) + 9;
			while (sq < Math.max(king, other) && board[sq] == 0) {
				sq += 9;
			}
			if (sq == Math.max(king, other)) {
				return true;
			}
		}
		List<Integer> moves = new ArrayList<Integer>();
		generate(s ^ 1, moves);
		for (int m : moves) {
			if ((m & 255) == king) {
				return true;
			}
		}
		return false;
	}

	public List<Integer> legalMoves() {
		List<Integer> moves = new ArrayList<Integer>(), legal = new ArrayList<Integer>();
		generate(turn, moves);
		for (int m : moves) {
			make(m >> 8, m & 255);
			// After make, the side that moved is turn ^ 1.
			if (!inCheck(turn ^ 1)) {
				legal.add(m);
			}
			unmake();
		}
		return legal;
	}

	/**
	 * Plays the move if it is legal, and ends the game when the side to move then has none.
	 */
	public boolean doMove(int from, int to) {
		if (!legalMoves().contains(from << 8 | to)) {
			return false;
		}
		make(from, to);
		if (layout != null) {
			layout.invalidate();
			if (legalMoves().isEmpty()) {
				layout.gameOver = true;
				// The side to move now has no legal move; if that side is the player, the player
				// has lost.
				layout.toast(turn == side ? "You lose!" : "You win!");
			}
		}
		return true;
	}

	public boolean playerMove(int from, int to) {
		return myTurn() && doMove(from, to);
	}

	/**
	 * How many moves take the board back to the player's turn; 0 when there are not so many.
	 */
	int undoCount() {
		// On the player's turn this takes back the other side's reply and the player's move;
		// otherwise it takes back only the player's move. With one move made and the player to
		// move, the result is 0.
		int n = turn == side ? 2 : 1;
		return history.size() >= n ? n : 0;
	}

	void takeBack(int n) {
		for (int i = 0; i < n; i++) {
			unmake();
		}
		if (n > 0 && layout != null) {
			layout.gameOver = false;
			layout.invalidate();
		}
	}

	public void undo() {
		takeBack(undoCount());
	}

	public void again() {
		newBoard();
		if (layout != null) {
			layout.gameOver = false;
			layout.invalidate();
		}
	}
}

/*
 * Checks Engine's move rules, check and mate detection, face-down mode 1 and AiEngine's choice on
 * hand-built boards. Squares are row * 9 + column, with row 0 as black's back rank and row 9 as
 * red's, and a move is packed as from << 8 | to.
 */
package com.igamestudio.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EngineTest {

	/** A board with the kings on 84 (red) and 5 (black), and the given square, piece pairs. */
	static Engine position(int mode, int... pieces) {
		Engine e = new Engine(Engine.RED, mode, Engine.RED, null);
		Arrays.fill(e.board, 0);
		Arrays.fill(e.down, false);
		e.board[84] = Engine.KING;
		// Adding 8 makes a piece black: its kind is the low three bits, and its side is the value
		// shifted right by three.
		e.board[5] = 8 + Engine.KING;
		for (int i = 0; i < pieces.length; i += 2) {
			e.board[pieces[i]] = pieces[i + 1];
		}
		return e;
	}

	static boolean can(Engine e, int from, int to) {
		// For example, 70 to 67 is 70 * 256 + 67 = 17987.
		return e.legalMoves().contains(from << 8 | to);
	}

	@Test
	public void piecesMoveAndAreBlockedAsTheRulesSay() {
		Engine e = new Engine(Engine.RED, 0, Engine.RED, null);
		assertEquals(44, e.legalMoves().size());
		assertTrue(can(e, 70, 7) && can(e, 82, 63) && can(e, 83, 67) && can(e, 84, 76) && can(e, 85, 76));
		// The cannon on 70 takes 7 by jumping the black piece on 25, but it cannot take 25 without
		// a screen or stop on 16 past it.
		assertFalse(can(e, 70, 25) || can(e, 70, 16) || can(e, 85, 75) || can(e, 54, 45 - 9));
		// A piece on 73 blocks the horse's leg toward 63 and 65 and the elephant's eye toward 63.
		e.board[73] = Engine.PAWN;
		assertFalse(can(e, 82, 63) || can(e, 82, 65) || can(e, 83, 63));
		e = position(0, 47, Engine.ELEPHANT, 36, Engine.PAWN, 54, Engine.PAWN, 66, Engine.ADVISOR);
		assertTrue(can(e, 47, 67) && can(e, 36, 27) && can(e, 36, 37) && can(e, 54, 45));
		assertFalse(can(e, 47, 31) || can(e, 54, 55) || can(e, 66, 56));
	}

	@Test
	public void noMoveMayLeaveTheKingAttackedOrFacingTheOther() {
		// The red chariot on 40 stands between kings on column 4, so moving it to 39 would leave
		// them facing; 86 lies on the black chariot's column.
		Engine e = position(0, 59, 8 + Engine.CHARIOT, 40, Engine.CHARIOT);
		e.board[84] = 0;
		e.board[85] = Engine.KING;
		e.board[5] = 0;
		e.board[4] = 8 + Engine.KING;
		assertFalse(can(e, 85, 86) || can(e, 40, 39));
		assertTrue(can(e, 85, 76) && can(e, 40, 31));
	}

	@Test
	public void aCheckmatedSideHasNoLegalMove() {
		// The chariot on 0 checks along row 0, and the one on 17 holds row 1.
		Engine e = position(0, 0, Engine.CHARIOT, 17, Engine.CHARIOT);
		e.board[5] = 0;
		e.board[4] = 8 + Engine.KING;
		e.turn = Engine.BLACK;
		assertTrue(e.inCheck(Engine.BLACK));
		assertTrue(e.legalMoves().isEmpty());
	}

	@Test
	public void faceDownPiecesMoveByTheirSquareAndShowOnceMoved() {
		Engine e = new Engine(Engine.RED, 1, Engine.RED, null);
		int[] red = new int[8], start = new int[8];
		for (int sq = 0; sq < 90; sq++) {
			assertEquals(e.board[sq] != 0 && (e.board[sq] & 7) != Engine.KING, e.down[sq]);
			red[e.board[sq] & 7] += e.board[sq] >> 3 == Engine.RED && e.board[sq] != 0 ? 1 : 0;
			start[Engine.START[sq] & 7] += Engine.START[sq] >> 3 == Engine.RED && Engine.START[sq] != 0 ? 1 : 0;
		}
		assertTrue(Arrays.equals(start, red));
		int piece = e.board[82];
		assertTrue(can(e, 82, 63) && can(e, 82, 65));
		assertTrue(e.doMove(82, 63));
		assertFalse(e.down[63]);
		assertEquals(piece, e.board[63]);
		List<Integer> free = position(1, 47, Engine.ADVISOR, 49, Engine.ELEPHANT).legalMoves();
		// Once shown in mode 1, the advisor may leave the palace and the elephant may cross the
		// river; mode 0 keeps the advisor in.
		assertTrue(free.contains(47 << 8 | 37) && free.contains(49 << 8 | 29));
		assertFalse(position(0, 47, Engine.ADVISOR).legalMoves().contains(47 << 8 | 37));
	}

	@Test
	public void computerTakesAHangingPiece() {
		Engine e = position(0, 81, Engine.CHARIOT, 36, 8 + Engine.CHARIOT, 20, 8 + Engine.PAWN);
		assertEquals(81 << 8 | 36, AiEngine.bestMove(e, 2));
	}
}

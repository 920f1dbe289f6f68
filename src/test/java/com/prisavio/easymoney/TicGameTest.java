package com.prisavio.easymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TicGameTest {

    /** A board from a 9-letter string, row by row: X, O or '.' for a free cell. */
    private static TicGame board(String cells) {
        TicGame game = new TicGame();
        game.cleanBoard();
        for (int i = 0; i < cells.length(); i++) {
            if (cells.charAt(i) != '.') {
                game.setMove(i, cells.charAt(i));
            }
        }
        return game;
    }

    @Test
    public void linesDrawsAndOpenBoards() {
        assertEquals(2, board("XXXOO....").checkWinner());
        assertEquals(3, board("X.OXXO..O").checkWinner());
        assertEquals(3, board("OXXXO...O").checkWinner());
        assertEquals(2, board("O.XOX.X..").checkWinner());
        assertEquals(1, board("XOXXOOOXX").checkWinner());
        assertEquals(0, board("XO.......").checkWinner());
        assertEquals(0, board(".........").checkWinner());
        // The last free cell completes a line: the line counts before the full board.
        assertEquals(2, board("XOXOXOOXX").checkWinner());
    }

    @Test
    public void phoneTakesItsWinThenBlocksThenPicksAFreeCell() {
        assertEquals(5, board("XX.OO....").getAIMove());
        assertEquals(2, board("XX.O.....").getAIMove());
        assertEquals(8, board("XOXXOOOX.").getAIMove());
        for (int i = 0; i < 20; i++) {
            int move = board("X...O....").getAIMove();
            assertTrue(move > 0 && move < TicGame.getBoardSize() && move != 4);
        }
    }
}

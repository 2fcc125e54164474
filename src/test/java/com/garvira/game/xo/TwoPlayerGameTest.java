/*
 * Checks two-player play on both boards: alternating x and o marks, win and draw detection with
 * the score screen, and the blink that clears the board for the next game. Each test works through
 * Play taps, with player 1 moving first.
 */
package com.garvira.game.xo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerGameTest {

    @Test
    public void twoPlayersAlternateMarksWithoutTheComputer() {
        MainActivity board = Play.twoPlayers(MainActivity.class);
        assertEquals("Player 1", Play.text(board.player1Name));
        assertEquals("Player 2", Play.text(board.player2Name));
        assertEquals(View.GONE, board.computerFirstPlayerCheckBox.getVisibility());

        // Player 1 shows the x (1) and player 2 the o (2); switching back to the computer then
        // clears this unfinished game.
        Play.alternate(board, new int[] {1, 3}, new int[] {2});
        assertArrayEquals(new int[] {1, 2, 1, 0, 0, 0, 0, 0, 0}, Play.board(board));

        board.hvc.performClick();
        assertEquals("You", Play.text(board.player1Name));
        assertEquals("Computer", Play.text(board.player2Name));
        assertEquals(View.VISIBLE, board.computerFirstPlayerCheckBox.getVisibility());
        assertArrayEquals(new int[9], Play.board(board));
    }

    @Test
    public void aLineShowsTheScoreAndTheBlinkBringsTheBoardBack() {
        MainActivity board = Play.twoPlayers(MainActivity.class);
        // Taps 1, 4, 2, 5, 3, so player 1 completes row 1 on the fifth tap, before player 2's 4
        // and 5 can reach a third box.
        Play.alternate(board, new int[] {1, 2, 3}, new int[] {4, 5});

        assertEquals(View.GONE, board.gameView.getVisibility());
        assertEquals(View.VISIBLE, board.matchResultStatus.getVisibility());
        assertEquals("WINNER\nPlayer 1 !!!", Play.text(board.matchResultStatus));
        assertEquals("Match Score : 14", Play.text(board.findViewById(R.id.matchScore)));
        assertEquals("Game Score : 14", Play.text(board.findViewById(R.id.gameScore)));

        // blink plays the result's blink to its end, which hides the score screen and brings back
        // an empty board.
        Play.blink();
        assertEquals(View.VISIBLE, board.gameView.getVisibility());
        assertEquals(View.VISIBLE, board.matchType.getVisibility());
        assertEquals(View.GONE, board.matchResultStatus.getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.matchScore).getVisibility());
        assertArrayEquals(new int[9], Play.board(board));
    }

    @Test
    public void onlyAFullBoardWithoutALineIsADraw() {
        MainActivity board = Play.twoPlayers(MainActivity.class);
        // After these eight taps the rows read x o x, x o o, o x and free, with no line, so play
        // goes on.
        Play.alternate(board, new int[] {1, 3, 4, 8}, new int[] {2, 5, 6, 7});
        assertEquals(View.VISIBLE, board.gameView.getVisibility());

        // Box 9 fills the board without completing any row, column or diagonal, so the game is
        // drawn and both scores are 0.
        Play.tap(board, 9);
        assertEquals("Match Drawn...", Play.text(board.matchResultStatus));
        assertEquals("Match Score : 0", Play.text(board.findViewById(R.id.matchScore)));
        assertEquals("Game Score : 0", Play.text(board.findViewById(R.id.gameScore)));
    }

    @Test
    public void columnsAndBothDiagonalsWinOnBothBoards() {
        int[][][] threeByThree = {{{2, 5, 8}, {1, 3}}, {{1, 5, 9}, {2, 3}}, {{3, 5, 7}, {1, 2}}};
        int[][][] fourByFour = {
                {{3, 7, 11, 15}, {1, 2, 4}}, {{1, 6, 11, 16}, {2, 3, 4}}, {{4, 7, 10, 13}, {1, 2, 3}}};
        assertEveryLineWins(Play.twoPlayers(MainActivity.class), threeByThree);
        assertEveryLineWins(Play.twoPlayers(FourByFourGameActivity.class), fourByFour);
    }

    /**
     * The same board plays every game: after each win blink clears it, and player 1 starts again.
     * Player 2's boxes never form a line, as with 1 and 3 beside column 2's win.
     */
    private static void assertEveryLineWins(BaseActivity board, int[][][] games) {
        for (int[][] game : games) {
            Play.alternate(board, game[0], game[1]);
            assertEquals("WINNER\nPlayer 1 !!!", Play.text(board.matchResultStatus));
            Play.blink();
        }
    }

    @Test
    public void fourByFourNeedsFourInALine() {
        FourByFourGameActivity board = Play.twoPlayers(FourByFourGameActivity.class);
        assertEquals(4, board.gridView.getNumColumns());
        // Three in a row for each side does not end a 4x4 game; box 4 then completes row 1 and
        // scores 29, against 14 for a 3x3 row.
        Play.alternate(board, new int[] {1, 2, 3}, new int[] {5, 6, 7});
        assertEquals(View.VISIBLE, board.gameView.getVisibility());

        Play.tap(board, 4);
        assertEquals("WINNER\nPlayer 1 !!!", Play.text(board.matchResultStatus));
        assertEquals("Match Score : 29", Play.text(board.findViewById(R.id.matchScore)));
    }
}

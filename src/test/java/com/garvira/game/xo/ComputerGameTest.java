/*
 * Checks how the computer opponent answers on the 3x3 and 4x4 boards. Each board is driven with
 * Play taps and its marks are read back from the grid, 1 for the x and 2 for the o. Some tests
 * write a position straight into boxValues and the static playerTurnCounter, then tap once so the
 * computer answers that position. Where the wanted mode or position does not come up in every
 * game, a test retries up to 20 times and fails only if it never comes up.
 */
package com.garvira.game.xo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComputerGameTest {

    /**
     * The eight 3x3 lines as 1-based boxes; hasLine and canWin read box n at index n - 1 of a
     * Play.board array.
     */
    private static final int[][] LINES = {
            {1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8}, {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

    /**
     * Lists the 1-based boxes showing mark in ascending order, so mark 0 lists the free boxes and
     * get(0) is the first free one.
     */
    private static List<Integer> boxesOf(BaseActivity board, int mark) {
        List<Integer> boxes = new ArrayList<>();
        int[] marks = Play.board(board);
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] == mark) {
                boxes.add(i + 1);
            }
        }
        return boxes;
    }

    private static void assertOneOf(List<Integer> allowed, List<Integer> boxes) {
        assertEquals(1, boxes.size());
        assertTrue(boxes + " in " + allowed, allowed.contains(boxes.get(0)));
    }

    @Test
    public void theComputerAnswersWithTheCentreOrACornerAndIgnoresTakenOrEarlyTaps() {
        MainActivity board = Play.start(MainActivity.class);
        // The computer answers box 1 at once with the centre, and a later tap on that taken box
        // changes nothing.
        Play.tap(board, 1);
        assertArrayEquals(new int[] {1, 0, 0, 0, 2, 0, 0, 0, 0}, Play.board(board));
        Play.tap(board, 5);
        assertArrayEquals(new int[] {1, 0, 0, 0, 2, 0, 0, 0, 0}, Play.board(board));

        // These clicks bypass the looper: box 2 is marked, but box 9 is ignored while the
        // computer's answer to box 2 is still pending. After blink the user holds only 1 and 2,
        // and the computer holds two boxes.
        board.gridView.performItemClick(null, 1, 1);
        board.gridView.performItemClick(null, 8, 8);
        Play.blink();
        assertEquals(Arrays.asList(1, 2), boxesOf(board, 1));
        assertEquals(2, boxesOf(board, 2).size());

        board = Play.start(MainActivity.class);
        Play.tap(board, 5);
        assertOneOf(Arrays.asList(1, 3, 7, 9), boxesOf(board, 2));
    }

    @Test
    public void theComputerOpensWhenItGoesFirst() {
        MainActivity board = Play.start(MainActivity.class);
        // Ticking it gives the computer player 1 and the x; blink runs its opening move, so it has
        // one mark and the user none.
        board.computerFirstPlayerCheckBox.performClick();
        Play.blink();
        assertEquals("Computer", Play.text(board.player1Name));
        assertEquals("You", Play.text(board.player2Name));
        assertEquals(1, boxesOf(board, 1).size());
        assertEquals(0, boxesOf(board, 2).size());

        // The user's tap shows an o, mark 2, because the computer holds the x.
        int box = boxesOf(board, 0).get(0);
        Play.tap(board, box);
        assertEquals(2, Play.mark(board, box));
        // Taps the first free box until the game ends; blink then plays the result's blink through
        // to a new game, which the computer opens again.
        while (board.gameView.getVisibility() == View.VISIBLE) {
            Play.tap(board, boxesOf(board, 0).get(0));
        }
        Play.blink();
        assertEquals(1, boxesOf(board, 1).size());
        assertEquals(0, boxesOf(board, 2).size());

        // Unticking hands player 1 back to the user and clears the board, so box 1 shows an x.
        board.computerFirstPlayerCheckBox.performClick();
        Play.blink();
        assertEquals("You", Play.text(board.player1Name));
        assertArrayEquals(new int[9], Play.board(board));
        Play.tap(board, 1);
        assertEquals(1, Play.mark(board, 1));
    }

    @Test
    public void theFourByFourComputerAnswersWithACentreOrACorner() {
        FourByFourGameActivity board = Play.start(FourByFourGameActivity.class);
        // A corner tap draws one of the four centre boxes from the 4x4 computer, and a centre tap
        // draws one of the four corners.
        Play.tap(board, 1);
        assertOneOf(Arrays.asList(6, 7, 10, 11), boxesOf(board, 2));

        board = Play.start(FourByFourGameActivity.class);
        Play.tap(board, 6);
        assertOneOf(Arrays.asList(1, 4, 13, 16), boxesOf(board, 2));
    }

    /**
     * Puts the user's marks (1) and the computer's (2) on a new 4x4 board, then taps the user's
     * box last, so the computer answers the position.
     */
    private static FourByFourGameActivity answer(int[] user, int[] computer, int last) {
        FourByFourGameActivity board = Play.start(FourByFourGameActivity.class);
        for (int box : user) {
            board.boxValues.put(box, 1);
        }
        for (int box : computer) {
            board.boxValues.put(box, 2);
        }
        // The turn counter is static, so it is set to the number of placed marks plus one before
        // the tap; with two user marks and two computer marks it is 5.
        BaseActivity.playerTurnCounter = user.length + computer.length + 1;
        Play.tap(board, last);
        return board;
    }

    /** The box the computer takes in HARDEST play, trying again when it drew MEDIUM. */
    private static int hardestAnswer(int[] user, int[] computer, int last) {
        for (int attempt = 0; attempt < 20; attempt++) {
            FourByFourGameActivity board = answer(user, computer, last);
            if (board.gameMode == GameMode.HARDEST) {
                // Removing the computer's preset boxes leaves only the box it took in answer to
                // the tap.
                List<Integer> boxes = boxesOf(board, 2);
                for (int box : computer) {
                    boxes.remove(Integer.valueOf(box));
                }
                assertEquals(1, boxes.size());
                return boxes.get(0);
            }
        }
        throw new AssertionError("the computer never played HARDEST");
    }

    @Test
    public void theFourByFourComputerWinsFirstThenBlocksALineOfThreeBeforeAPair() {
        // An open pair in row 1 comes before column 1's three.
        FourByFourGameActivity board = answer(new int[] {6, 7, 12, 14}, new int[] {1, 2, 5, 9}, 16);
        // Box 13 completes column 1 (1, 5, 9, 13) for the computer, so it wins even though the
        // user's 12 and 16 leave column 4 open; this win text has a space before Computer.
        assertEquals(2, Play.mark(board, 13));
        assertEquals("WINNER\n Computer !!!", Play.text(board.matchResultStatus));

        // The computer's open pair in column 4 against the user's three in column 1.
        assertEquals(13, hardestAnswer(new int[] {1, 5}, new int[] {4, 8}, 9));
        // The user's open pair in row 1 comes before the user's three in column 1.
        assertEquals(13, hardestAnswer(new int[] {1, 2, 5}, new int[] {6, 7, 16}, 9));
    }

    private static boolean hasLine(int[] marks, int mark) {
        for (int[] line : LINES) {
            if (marks[line[0] - 1] == mark && marks[line[1] - 1] == mark && marks[line[2] - 1] == mark) {
                return true;
            }
        }
        return false;
    }

    /** Whether mark holds two boxes of a line whose third box is free. */
    private static boolean canWin(int[] marks, int mark) {
        // Counts, per line, the boxes mark holds and the free ones. With boxes 1 and 2 holding
        // mark 2 and box 3 free, line {1, 2, 3} gives own 2 and free 1, so the result is true.
        for (int[] line : LINES) {
            int own = 0;
            int free = 0;
            for (int box : line) {
                own += marks[box - 1] == mark ? 1 : 0;
                free += marks[box - 1] == 0 ? 1 : 0;
            }
            if (own == 2 && free == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the user's side of one 3x3 game, never completing a line while another box is free,
     * until a move leaves the computer a winning box; returns whether that happened.
     */
    private static boolean letTheComputerWin(MainActivity board) {
        while (board.gameView.getVisibility() == View.VISIBLE) {
            int[] marks = Play.board(board);
            // move falls back to the first free box, which is the forced tap when every free box
            // would complete the user's line.
            int move = 0;
            boolean open = false;
            boolean safe = false;
            for (int box = 1; box <= marks.length; box++) {
                if (marks[box - 1] != 0) {
                    continue;
                }
                move = move == 0 ? box : move;
                int[] after = marks.clone();
                after[box - 1] = 1;
                boolean userWins = hasLine(after, 1);
                boolean computerCanWin = !userWins && canWin(after, 2);
                // Takes the first box that does not win for the user. It then replaces that choice
                // once, with the first box after which the computer holds two of a line with the
                // third free. Once open is set, neither branch can fire again.
                if (!userWins && !safe || computerCanWin && !open) {
                    move = box;
                    safe = true;
                    open = computerCanWin;
                }
            }
            // tap has already run the computer's answer, so when open is set the caller can check
            // the score screen at once.
            Play.tap(board, move);
            if (open) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theComputerTakesItsWinningBox() {
        MainActivity board = Play.start(MainActivity.class);
        for (int game = 0; game < 20; game++) {
            // A game with no opening ends inside letTheComputerWin, and blink clears it before the
            // next try on this board.
            if (letTheComputerWin(board)) {
                assertEquals("WINNER\n Computer !!!", Play.text(board.matchResultStatus));
                return;
            }
            Play.blink();
        }
        fail("the computer never had a winning box");
    }

    @Test
    public void aGameLostAfterAWonOneAddsNoPoints() {
        MainActivity board = Play.start(MainActivity.class);
        for (int game = 0; game < 20; game++) {
            // Each round first wins row 1 in two-player mode so the saved total is above zero,
            // then switches back to play against the computer.
            board.hvh.performClick();
            Play.alternate(board, new int[] {1, 2, 3}, new int[] {4, 5});
            Play.blink();
            int points = CustomPreference.getPoints();
            assertTrue(points > 0);
            board.hvc.performClick();
            // Clearing here means the next started service can only be the report of the game
            // against the computer.
            shadowOf(board.getApplication()).clearStartedServices();
            if (letTheComputerWin(board)) {
                // A loss leaves the saved total, which the game score shows, at its earlier value.
                // WIN is read with a default of true, so a missing extra also fails.
                assertEquals("Game Score : " + points, Play.text(board.findViewById(R.id.gameScore)));
                Intent report = shadowOf(board.getApplication()).getNextStartedService();
                assertFalse(report.getBooleanExtra("WIN", true));
                return;
            }
            Play.blink();
        }
        fail("the computer never had a winning box");
    }
}

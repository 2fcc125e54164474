/*
 * Checks the state each board opens in: the 3x3 with three columns and the 4x4 with four, an empty
 * grid with the user against the computer, the full-screen flags set, and a back image that closes
 * the screen.
 */
package com.garvira.game.xo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void assertStarted(BaseActivity board, int columns) {
        assertTrue(board.getApplication() instanceof AppController);
        assertEquals(columns, board.gridView.getNumColumns());
        // The grid holds columns squared boxes, all zero, such as 16 for the 4x4.
        assertArrayEquals(new int[columns * columns], Play.board(board));
        assertEquals("You", board.player1Name.getText().toString());
        assertEquals("Computer", board.player2Name.getText().toString());
        assertTrue(board.hvc.isChecked());
        assertEquals(View.VISIBLE, board.computerFirstPlayerCheckBox.getVisibility());
        assertEquals(View.GONE, board.matchResultStatus.getVisibility());
        int flags = board.getWindow().getDecorView().getSystemUiVisibility();
        // Only the fullscreen and hide-navigation bits are compared, so other system UI flags may
        // also be set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        // The screen is finishing after this, so it is the last thing done with the board.
        board.backImage.performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void threeByThreeStartsEmptyAgainstTheComputer() {
        assertStarted(Play.start(MainActivity.class), 3);
    }

    @Test
    public void fourByFourStartsEmptyAgainstTheComputer() {
        assertStarted(Play.start(FourByFourGameActivity.class), 4);
    }
}

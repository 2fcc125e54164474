package com.garvira.game.xo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives a board as a user does: taps on the grid, then lets the main looper run what they start. */
final class Play {

    /** Starts the board from the manifest; AsyncTasks run their background part on the caller. */
    static <T extends BaseActivity> ActivityController<T> launch(Class<T> board) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<T> controller = Robolectric.buildActivity(board).setup();
        blink();
        return controller;
    }

    static <T extends BaseActivity> T start(Class<T> board) {
        return launch(board).get();
    }

    /** Starts the board and chooses two players. */
    static <T extends BaseActivity> T twoPlayers(Class<T> board) {
        T activity = start(board);
        activity.hvh.performClick();
        return activity;
    }

    /**
     * Taps box n (1-based) and runs what it starts, the computer's answer included, stopping at
     * the score screen if the game ends, before its blink runs.
     */
    static void tap(BaseActivity board, int box) {
        board.gridView.performItemClick(null, box - 1, box - 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (board.matchResultStatus.getVisibility() != View.VISIBLE && !looper.isIdle()) {
            looper.runOneTask();
        }
    }

    /** Two-player mode: taps player 1's and player 2's boxes in turn, player 1 first. */
    static void alternate(BaseActivity board, int[] first, int[] second) {
        for (int i = 0; i < first.length; i++) {
            tap(board, first[i]);
            if (i < second.length) {
                tap(board, second[i]);
            }
        }
    }

    /** Runs everything pending on the main looper, the result's blink to its end included. */
    static void blink() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** The mark that box n shows: 0 empty, 1 the x image, 2 the o image. */
    static int mark(BaseActivity board, int box) {
        ImageView view = board.gridView.getAdapter().getView(box - 1, null, board.gridView)
                .findViewById(R.id.iv_boxView);
        Drawable image = view.getDrawable();
        if (image == null) {
            return 0;
        }
        int id = shadowOf(image).getCreatedFromResId();
        return id == R.drawable.x ? 1 : id == R.drawable.o ? 2 : -1;
    }

    /** All boxes' marks, box 1 first. */
    static int[] board(BaseActivity board) {
        int[] marks = new int[board.gridView.getAdapter().getCount()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = mark(board, i + 1);
        }
        return marks;
    }
}

package com.garvira.game.xo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Drives a board as a user does: taps on the grid, then lets the looper run what they start. */
final class Play {

    /** Starts the board from the manifest; AsyncTasks run their background part on the caller. */
    static <T extends BaseActivity> T start(Class<T> board) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(board).setup().get();
        settle();
        return activity;
    }

    /** Taps box n (1-based) and lets the computer's answer, if any, run. */
    static void tap(BaseActivity board, int box) {
        board.gridView.performItemClick(null, box - 1, box - 1);
        settle();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the result's blink run to its end. */
    static void blink() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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

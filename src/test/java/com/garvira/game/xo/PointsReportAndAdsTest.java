/*
 * Checks that won games add to a points total that CustomPreference keeps across board screens. It
 * also checks that a finished game starts GamesService with the right extras and that GamesService
 * turns those extras into leaderboard and achievement calls. Finally, ads must load on start and a
 * new interstitial must be requested every fourth game. Calls to Games are read back from the
 * "Games" log tag through ShadowLog.
 */
package com.garvira.game.xo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointsReportAndAdsTest {

    /**
     * Player 1's and player 2's taps that give player 1 the top row, on the 3x3 board and on the
     * 4x4 board.
     */
    private static final int[] ROW_1 = {1, 2, 3};
    private static final int[] ROW_2 = {4, 5};
    private static final int[] FOUR_ROW_1 = {1, 2, 3, 4};
    private static final int[] FOUR_ROW_2 = {5, 6, 7};

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void wonGamesAddTheirScoreToATotalThatOutlivesTheScreen() {
        MainActivity threeByThree = Play.twoPlayers(MainActivity.class);
        Play.alternate(threeByThree, ROW_1, ROW_2);
        assertEquals((9 - 6 + 1) + 10, CustomPreference.getPoints());

        FourByFourGameActivity fourByFour = Play.twoPlayers(FourByFourGameActivity.class);
        Play.alternate(fourByFour, FOUR_ROW_1, FOUR_ROW_2);
        // The 4x4 screen starts from the 14 saved by the 3x3 screen and adds its own 29, so its
        // Game Score and the saved total both reach 43.
        assertEquals("Game Score : " + (14 + (16 - 8 + 1) + 20),
                Play.text(fourByFour.findViewById(R.id.gameScore)));
        assertEquals(43, CustomPreference.getPoints());
    }

    @Test
    public void aFinishedGameIsReportedToGamesService() {
        FourByFourGameActivity board = Play.twoPlayers(FourByFourGameActivity.class);
        // Starting the board first hands a view to Games for its popups.
        assertTrue(logs("Games").get(0).startsWith("setViewForPopups"));
        Play.alternate(board, FOUR_ROW_1, FOUR_ROW_2);

        // Extras are read with the opposite defaults, so a missing WIN or COMPUTER_MODE would
        // fail; GAME_TYPE 2 marks the 4x4 board.
        Intent report = shadowOf(board.getApplication()).getNextStartedService();
        assertEquals(GamesService.class.getName(), report.getComponent().getClassName());
        assertEquals("GAME_FINISH_TASK", report.getAction());
        assertTrue(report.getBooleanExtra("WIN", false));
        assertFalse(report.getBooleanExtra("COMPUTER_MODE", true));
        assertEquals(2, report.getIntExtra("GAME_TYPE", 0));
    }

    private static List<String> runGamesService(boolean win, boolean computerMode, int gameType) {
        Intent intent = new Intent("GAME_FINISH_TASK").putExtra("WIN", win)
                .putExtra("COMPUTER_MODE", computerMode).putExtra("GAME_TYPE", gameType);
        // The log is cleared first so only this intent's Games calls are returned. The
        // IntentService handles the intent on its own looper, which idling every looper runs.
        ShadowLog.clear();
        Robolectric.buildService(GamesService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        return logs("Games");
    }

    @Test
    public void gamesServiceHandsOnWinsAndUnlocksTheBoardsAchievementAgainstTheComputer() {
        // With 43 saved, a win submits 43 and, against the computer, unlocks the 4x4 or 3x3
        // achievement according to GAME_TYPE. A two-player win only submits, and a loss logs
        // nothing.
        CustomPreference.updatePoints(43);
        List<String> won = new ArrayList<>();
        won.add("submitScore " + GamesService.LEADERBOARD_POINTS_ID + " 43");
        won.add("unlock " + GamesService.ACHIEVEMENT_WIN_4X4_ID);
        assertEquals(won, runGamesService(true, true, 2));

        won.set(1, "unlock " + GamesService.ACHIEVEMENT_WIN_3X3_ID);
        assertEquals(won, runGamesService(true, true, 1));

        assertEquals(won.subList(0, 1), runGamesService(true, false, 1));
        assertTrue(runGamesService(false, true, 1).isEmpty());
    }

    @Test
    public void adsLoadOnStartAndEveryFourthGameRequestsAnother() {
        // gamesCounter is static, so it is set before launch to start the count at a known value
        // whatever earlier tests left in it.
        BaseActivity.gamesCounter = 1;
        ActivityController<MainActivity> controller = Play.launch(MainActivity.class);
        MainActivity board = controller.get();
        assertTrue(board.bannerAdView.isLoading());
        board.hvh.performClick();
        InterstitialAd interstitial = board.mInterstitialAd;
        assertTrue(interstitial.isLoading());
        // One ad turn in eight goes to the rewarded video, so games go on until an interstitial's.
        int games = 0;
        // Each round is a two-player top-row win followed by blink; the loop ends when the board
        // swaps in a new InterstitialAd, with 40 rounds as a cap.
        while (board.mInterstitialAd == interstitial && games < 40) {
            Play.alternate(board, ROW_1, ROW_2);
            Play.blink();
            games++;
        }
        // With the counter starting at 1, the swap falls on a round where games + 1 is a multiple
        // of 4, such as after 3 or 7 games.
        assertEquals(0, (games + 1) % 4);
        assertTrue(board.mInterstitialAd.isLoading());
        // Runs the rest of the lifecycle after the ads have loaded; any exception from those
        // callbacks fails the test.
        controller.pause().resume().pause().stop().destroy();
    }
}

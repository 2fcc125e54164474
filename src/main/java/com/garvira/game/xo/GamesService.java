/*
 * Reports a finished game to the game services. BaseActivity starts it with action
 * GAME_FINISH_TASK and the extras WIN, COMPUTER_MODE and GAME_TYPE (1 for 3x3, 2 for 4x4). A won
 * game submits the saved total to the points leaderboard, and a win against the computer also
 * unlocks that board's achievement.
 */
package com.garvira.game.xo;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GamesService extends IntentService {

    public static final String LEADERBOARD_POINTS_ID = "CgkI0000000000EAIQAQ";
    public static final String ACHIEVEMENT_WIN_3X3_ID = "CgkI0000000000EAIQAg";
    public static final String ACHIEVEMENT_WIN_4X4_ID = "CgkI0000000000EAIQAw";

    public GamesService() {
        super("GamesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!"GAME_FINISH_TASK".equals(intent.getAction())
                || !intent.getBooleanExtra("WIN", false)) {
            return;
        }
        GoogleApiClient client = AppController.getGoogleApiHelper().getGoogleApiClient();
        Games.Leaderboards.submitScore(client, LEADERBOARD_POINTS_ID, CustomPreference.getPoints());
        if (intent.getBooleanExtra("COMPUTER_MODE", false)) {
            Games.Achievements.unlock(client, intent.getIntExtra("GAME_TYPE", 1) == 2
                    ? ACHIEVEMENT_WIN_4X4_ID : ACHIEVEMENT_WIN_3X3_ID);
        }
    }
}

/*
 * STAND-IN for the Google Play games services, which no registry here serves. It hands nothing on
 * to a server: each call logs what it receives under the tag "Games".
 */
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    private static final String TAG = "Games";

    public static final String API = "Games.API";

    public static void setViewForPopups(GoogleApiClient client, View view) {
        Log.d(TAG, "setViewForPopups " + view);
    }

    public static final class Leaderboards {

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.d(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }

    public static final class Achievements {

        public static void unlock(GoogleApiClient client, String achievementId) {
            Log.d(TAG, "unlock " + achievementId);
        }
    }
}

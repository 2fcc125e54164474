/*
 * Keeps the player's total points in the SharedPreferences of the running AppController, so the
 * total lasts across board screens and restarts of the app.
 */
package com.garvira.game.xo;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomPreference {

    private static final String PREFERENCES_NAME = "xo_preferences";
    private static final String POINTS = "points";

    public static int getPoints() {
        return preferences().getInt(POINTS, 0);
    }

    public static void updatePoints(int points) {
        preferences().edit().putInt(POINTS, points).apply();
    }

    private static SharedPreferences preferences() {
        return AppController.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

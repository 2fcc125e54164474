/*
 * Builds the games client for the app and connects it; AppController keeps one instance, and the
 * boards and GamesService reach the client through getGoogleApiClient.
 */
package com.garvira.game.xo;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GoogleApiHelper {

    private final GoogleApiClient mGoogleApiClient;

    public GoogleApiHelper(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Games.API)
                .build();
        mGoogleApiClient.connect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}

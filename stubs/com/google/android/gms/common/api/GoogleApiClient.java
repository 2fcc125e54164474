/*
 * STAND-IN for the games sign-in client of Google Play services, which no registry here serves
 * with a connection that works without the Play services app. It holds the APIs it was built
 * with, and connect() connects at once, as for a signed-in player; each call is logged.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";

    private final List<Object> apis;
    private boolean connected;

    private GoogleApiClient(List<Object> apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.d(TAG, "connect " + apis);
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {

        private final List<Object> apis = new ArrayList<>();

        public Builder(Context context) {
            Log.d(TAG, "Builder " + context.getPackageName());
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}

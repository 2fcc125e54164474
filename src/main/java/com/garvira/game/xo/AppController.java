/*
 * Keeps a static handle to the running Application and lazily creates one GoogleApiHelper for it,
 * which activities reach through getGoogleApiHelper to check whether the games client is
 * connected.
 */
package com.garvira.game.xo;

import android.app.Application;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private GoogleApiHelper googleApiHelper;
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run, so getGoogleApiHelper fails if it is called any
     * earlier.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public GoogleApiHelper getGoogleApiHelperInstance() {
        if (googleApiHelper == null) {
            googleApiHelper = new GoogleApiHelper(mInstance);
        }
        return googleApiHelper;
    }

    public static GoogleApiHelper getGoogleApiHelper() {
        return getInstance().getGoogleApiHelperInstance();
    }
}

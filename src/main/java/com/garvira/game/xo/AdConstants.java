/*
 * AdMob app and ad unit identifiers that BaseActivity uses to initialize ads and load interstitial
 * and rewarded ads.
 */
package com.garvira.game.xo;

class AdConstants {

    public static final String AD_MOB_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
    public static final String REWARD_ID = "ca-app-pub-0000000000000000/2222222222";

}

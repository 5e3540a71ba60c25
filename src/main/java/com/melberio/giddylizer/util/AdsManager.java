package com.melberio.giddylizer.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppSDK;
import com.melberio.giddylizer.R;

/**
 * Holds one shared interstitial for the whole process, created and loaded on the first request.
 */
public class AdsManager {

    private static final String AdUnitIDInterstitial = "ca-app-pub-0000000000000000/0000000000";
    private static InterstitialAd interstitial;
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Creates and loads the shared interstitial unless that was done already.
     */
    public void initInterstitial(Context activity) {
        getInterstitial(activity);
    }

    /**
     * Shows the shared interstitial once it is prepared and loaded.
     */
    public void show() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The context must be an Activity because of the cast for StartAppSDK.init; later calls ignore
     * the argument and return the first instance.
     */
    public static InterstitialAd getInterstitial(Context activity){
        if(interstitial == null){
            AdRequest.Builder adBuilder = new AdRequest.Builder();

            StartAppSDK.init((Activity)activity, activity.getResources().getString(R.string.START_APP_ID), false);

            AdRequest adRequest = adBuilder.build();

            // The application context, so the shared ad holds on to no activity.
            interstitial = new InterstitialAd(activity.getApplicationContext());
            interstitial.setAdUnitId(AdUnitIDInterstitial);
            interstitial.loadAd(adRequest);
        }
        return interstitial;
    }
}

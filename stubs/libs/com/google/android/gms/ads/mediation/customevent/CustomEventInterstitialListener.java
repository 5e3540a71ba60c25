/*
 * Stand-in for AdMob's custom-event listener (not served here): AdMob's mediation hands one in.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}

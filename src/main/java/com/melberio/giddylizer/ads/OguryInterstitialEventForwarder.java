/*
 * Relays the ad handler's found, not-found and closed events to an AdMob custom-event interstitial
 * listener.
 */
package com.melberio.giddylizer.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.utils.IADHandler;

public class OguryInterstitialEventForwarder implements IADHandler {

    private CustomEventInterstitialListener mInterstitialListener;

    public OguryInterstitialEventForwarder(CustomEventInterstitialListener pInterstitialListener){

    	mInterstitialListener = pInterstitialListener;

    }

    @Override
    public void onAdFound(){

    	mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onAdNotFound(){

    	// Every not-found event is reported with the network error code.
    	mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
    }

    @Override
    public void onAdClosed(){

    	mInterstitialListener.onAdClosed();
    }

}

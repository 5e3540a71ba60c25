/*
 * Checks that the forwarder turns Presage's found, not-found and closed events into the loaded,
 * failed and closed calls of the AdMob listener, one for one and in order.
 */
package com.melberio.giddylizer.ads;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Presage's events reach the AdMob listener that mediation hands in. */
public class OguryInterstitialEventForwarderTest {

    @Test
    public void foundNotFoundAndClosedArePassedOn() {
        List<String> events = new ArrayList<>();
        OguryInterstitialEventForwarder forwarder = new OguryInterstitialEventForwarder(new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        forwarder.onAdFound();
        forwarder.onAdNotFound();
        forwarder.onAdClosed();
        // Comparing the list's text fixes both the order of the calls and that not-found is passed
        // on as error code 2.
        assertEquals("[loaded, failed 2, closed]", events.toString());
    }
}

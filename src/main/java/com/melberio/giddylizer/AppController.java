package com.melberio.giddylizer;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melberio.instagramhelper.Instagram;

/**
 * The application: one Volley queue and one analytics tracker for the whole app, and the
 * Instagram helper set up at start.
 */
public class AppController extends Application {

    private static final String GA_TRACKING_ID = "UA-00000000-0";

    /**
     * Read from StoreData by the splash screen; ads are shown only while it is false.
     */
    public static boolean mIsPremium;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Instagram.getInstance().initialize(getString(R.string.instagram_client_id),
                getString(R.string.instagram_redirect_uri), this);
    }

    public static AppController getInstance() {
        return mInstance;
    }

    /**
     * The tag lets a caller cancel its requests later.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }

    /**
     * Sends a screen view for the screen name last set on the tracker.
     */
    public static void sendGAView(Tracker tracker) {
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}

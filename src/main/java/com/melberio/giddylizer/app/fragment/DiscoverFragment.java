/*
 * Fragment that fetches a list of media on a background task once the user is logged in to
 * Instagram, and shows it in a three-column grid. Before login, it shows a login button over a
 * background image. A load starts from onResume, when the list is empty and a login exists, or
 * after the login dialog succeeds. GetGiddiesAsync fetches off the main thread, then on the main
 * thread appends to the list shared with the adapter, sorts it and notifies the adapter. A banner
 * ad is requested only while the app is not unlocked, and it stays hidden until it loads.
 */
package com.melberio.giddylizer.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melberio.giddylizer.UILApplication;
import com.melberio.giddylizer.app.InstagramPhotoActivity;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.custom.AppturboUnlockTools;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.LoginDialog;
import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

/**
 * Discover Giddies Fragment
 */
public class DiscoverFragment extends Fragment {

    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.button_instagram_login)
    Button buttonInstagramLogin;
    @InjectView(R.id.image_background)
    ImageView imageBackground;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    Instagram instagram;
    ArrayList<Media> giddies;
    DiscoverAdapter adapter;
    private GridLayoutManager gridManager;

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the application object is a UILApplication; any other application class
        // throws ClassCastException here.
        Tracker t = ((UILApplication) getActivity().getApplication())
                .getTracker(UILApplication.TrackerName.APP_TRACKER);

        t.setScreenName("DiscoverFragment");

        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.inject(this, view);

        gridManager = new GridLayoutManager(getActivity(), 3);

        recycler.setLayoutManager(gridManager);
        // Declares that content changes do not alter the RecyclerView's own size, so
        // notifyDataSetChanged does not force it to re-measure itself.
        recycler.setHasFixedSize(true);

        // The adapter keeps this same list object. Items appear by filling giddies and notifying
        // the adapter, and each new view starts with an empty list.
        giddies = new ArrayList<>();
        // forTv is false, so cells are not focusable and only clicks matter; a click opens the
        // photo activity for that media.
        adapter = new DiscoverAdapter(getActivity(), giddies,false) {
            @Override
            protected void onItemClick(Media media) {
                InstagramPhotoActivity.create(getActivity(), media);
            }
        };
        recycler.setAdapter(adapter);

        instagram = Instagram.getInstance();

        // Ads load only while the app is not unlocked; otherwise the ad view is hidden and no
        // request is made.
        if (!AppturboUnlockTools.isUnlocked(getActivity())) {
            //admob
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            AdRequest adRequest = adBuilder.build();
            final AdView adView = (AdView) view.findViewById(R.id.adView);
            // The view stays hidden until onAdLoaded, so a failed load leaves no empty banner
            // space. Failures are only logged with their error code.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("oakTag", errorCode + "");
                }
            });
            // Load an ad into the AdMob banner view.
            adView.loadAd(adRequest);
        } else {
            view.findViewById(R.id.adView).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load starts only when the list is still empty and a login exists. A fresh view (with
        // an empty list) reloads, while resuming a view that already has items does not. Without a
        // login, nothing here changes.
        if (giddies.isEmpty() && instagram.isLogin()) {
            buttonInstagramLogin.setVisibility(View.GONE);
            imageBackground.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            loadInstagramMedia();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views; a task finishing later finds progressBar null and drops its
        // result, and a new view loads again in onResume.
        ButterKnife.reset(this);
    }

    void loadInstagramMedia() {
        new GetGiddiesAsync().execute();
    }

    void postProcess() {
        // Sorts in place on the main thread, before the adapter is notified.
        Instagram.sort(giddies);
    }

    @OnClick(R.id.button_instagram_login)
    void onInstagramLoginClick() {
        // On success, this makes the same view switch as onResume and starts a load; the token
        // itself is not used here. On failure, only a log line is written.
        Instagram.getInstance().login(getFragmentManager(), new LoginDialog.LoginListener() {
            @Override
            public void onSuccess(String token) {
                buttonInstagramLogin.setVisibility(View.GONE);
                imageBackground.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                loadInstagramMedia();
            }

            @Override
            public void onFailure(String message) {
                Log.e("ptag", message);
            }
        });
    }

    /**
     * The Boolean result tells whether the fetch completed without throwing. giddylizerSync
     * carries the fetched list from doInBackground to onPostExecute.
     */
    class GetGiddiesAsync extends AsyncTask<String, Integer, Boolean> {
        ArrayList<Media> giddylizerSync;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the injected progressBar is
            // touched only from the main thread.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only fetched here; the adapter's list changes on the main thread.
                giddylizerSync = instagram.getGiddylizerSync();
            } catch (Exception ex) {
                // Any exception maps to false, and onPostExecute then shows a toast instead of
                // adding items.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progressBar == null) {
                return;
            }
            if (!aBoolean) {
                Toast.makeText(getActivity(), "There was a problem with the network.", Toast.LENGTH_LONG).show();
            } else {
                // Fetched items are appended after any existing ones rather than replacing them.
                giddies.addAll(giddylizerSync);
                postProcess();
            }
            progressBar.setVisibility(View.GONE);
            // The adapter is notified in both branches; on failure the list is unchanged, so this
            // only redraws.
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Discover screen: a login button over a background image stays until the user is logged in to
 * Instagram, then both are hidden and a three-column grid of media is shown. onCreateView injects
 * the views and builds the adapter over the giddies list. A load is then started either by
 * onResume, when already logged in with an empty list, or by a successful login. GetGiddiesAsync
 * fetches on a background thread, then on the main thread appends and sorts the items and notifies
 * the adapter. A tapped item opens InstagramPhotoActivity.
 */
package com.melberio.giddylizer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.adapter.DiscoverAdapter;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.LoginDialog;
import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment {

    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.button_instagram_login)
    Button buttonInstagramLogin;
    @InjectView(R.id.image_background)
    ImageView imageBackground;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * The adapter is built over this same list object, so items added to giddies appear after
     * notifyDataSetChanged.
     */
    DiscoverAdapter adapter;
    ArrayList<Media> giddies;

    Instagram instagram;
    private GridLayoutManager gridManager;

	@Override
    public void onStart() {
        super.onStart();
        // Reports the host activity's start and stop to Google Analytics, paired with onStop.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, container, false);

        ButterKnife.inject(this, v);

        // 3 is the column count of the grid.
        gridManager = new GridLayoutManager(getActivity(), 3);
        recycler.setLayoutManager(gridManager);
        recycler.setHasFixedSize(true);

        // A new empty list for each created view, so a recreated view loads again in onResume.
        giddies = new ArrayList<>();
        adapter = new DiscoverAdapter(getActivity(), giddies, false) {

            @Override
            protected void onItemClick(Media media) {
                // Only the media's id travels to the photo screen, which looks it up again through
                // Instagram.
                InstagramPhotoActivity.create(getActivity(), media);
            }
        };
        recycler.setAdapter(adapter);

        instagram = Instagram.getInstance();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty check keeps a return from the photo screen from fetching again; when not
        // logged in, the login button stays visible.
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
        // After this the injected views are null; a task finishing later finds progressBar null
        // and drops its result, and a new view loads again in onResume.
        ButterKnife.reset(this);
    }

    void loadInstagramMedia(){
        new GetGiddiesAsync().execute();
    }

    /**
     * Runs on the main thread after addAll, before the adapter is told about the change.
     */
    void postProcess(){
        Instagram.sort(giddies);
    }

    @OnClick(R.id.button_instagram_login)
    void onInstagramLoginClick(){
        final FragmentManager manager = getFragmentManager();
        Instagram app = Instagram.getInstance();
        app.login(manager, new LoginDialog.LoginListener() {
            @Override
            public void onSuccess(String token) {
                // Same view switch as in onResume, followed by the first load.
                buttonInstagramLogin.setVisibility(View.GONE);
                imageBackground.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);

                loadInstagramMedia();
            }

            @Override
            public void onFailure(String message) {
                // A failed login is only logged; the button stays visible for another try.
                Log.e("ptag", message);
            }
        });
    }

    class GetGiddiesAsync extends AsyncTask<String, Integer, Boolean> {
        ArrayList<Media> medias;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch starts, while the views are still injected.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only fetched here; the adapter's list changes on the main thread.
                medias = instagram.getGiddylizerSync();
            } catch (Exception e) {
                // Any exception ends as false, which onPostExecute reports as a network problem.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (progressBar == null) {
                return;
            }
            if(!success){
                Toast.makeText(getActivity(), "There was a problem with the network.", Toast.LENGTH_LONG).show();
            } else {
                giddies.addAll(medias);
                postProcess();
            }
            progressBar.setVisibility(View.GONE);
            // Runs on both paths; after addAll it is what makes the new, sorted items appear.
            adapter.notifyDataSetChanged();
        }
    }
}

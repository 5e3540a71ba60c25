/*
 * Shows one Instagram photo, looked up by id from the Instagram singleton, with the owner's name
 * and picture, a like toggle with its count, a share button and a back toolbar. create starts the
 * screen for a result and passes only the media id; onCreate closes the screen if that id is no
 * longer found. A like changes the local state first, and the listener rolls it back if the
 * request fails. On back, the possibly changed Media is returned as JSON under the same extra key.
 * Non-premium users get an interstitial, and premium users have the banner hidden.
 */
package com.melberio.giddylizer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.startapp.android.publish.banner.Banner;
import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.util.AdsManager;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.LoginDialog;
import com.melberio.instagramhelper.entitiy.Media;
import com.melberio.instagramhelper.listener.LikeListener;

public class InstagramPhotoActivity extends ActionBarActivity {

    /**
     * Key for the media id in the starting intent and also for the Media JSON in the result
     * intent.
     */
    public static final String EXTRA_MEDIA_ID = "EXTRA_MEDIA_ID";
    /**
     * Request code for startActivityForResult, which the caller can match against when the result
     * comes back.
     */
    public static final int REQUEST_DISPLAY = 500;

    @InjectView(R.id.image_like)ImageView imageLike;
    @InjectView(R.id.image_photo)ImageView imagePhoto;
    @InjectView(R.id.floating_share)FloatingActionButton floatingShare;
    @InjectView(R.id.image_profile)ImageView imageProfile;
    @InjectView(R.id.text_username)TextView textUsername;
    @InjectView(R.id.text_like_count)TextView textLikeCount;

    Instagram instagram;
    private Tracker mTracker;

    Media media;
    private Toolbar mToolbarBack;
    private String mediaId;

    /**
     * activity must be the one that handles the result; the Media itself stays with the Instagram
     * singleton.
     */
    public static void create(Activity activity, Media media){
        Intent intent = new Intent(activity, InstagramPhotoActivity.class);
        intent.putExtra(EXTRA_MEDIA_ID, media.getId());
        activity.startActivityForResult(intent, REQUEST_DISPLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_photo);

        ButterKnife.inject(this);

        instagram = Instagram.getInstance();

        // An id no longer loaded, as after the process was restarted, closes the screen.
        mediaId = getIntent().getStringExtra(EXTRA_MEDIA_ID);
        media = instagram.getMedia(mediaId);
        if (media == null) {
            finish();
            return;
        }

        // Screen view for analytics, sent once per successful creation.
        mTracker = ((AppController) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Discover Photo Page");
        AppController.sendGAView(mTracker);

        Glide.with(this).load(media.getImages().getStandardResolution().getUrl()).into(imagePhoto);
        Glide.with(this).load(media.getUser().getProfilePicture()).into(imageProfile);
        textUsername.setText(media.getUser().getFullName());
        // Sets the like icon and count from media's current state.
        displayLike();

    	mToolbarBack = (Toolbar)findViewById(R.id.toolbar_back);
		mToolbarBack.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		mToolbarBack.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the result intent is set on the toolbar path too.
				onBackPressed();
			}
		});

		Banner mAdView = (Banner) findViewById(R.id.startAppBanner);

		//Init Ads
		if (!AppController.mIsPremium) {
		    AdsManager.getInstance().initInterstitial(this);
		} else {
		    mAdView.setVisibility(View.GONE);
		}

    }

    private void displayLike() {
        // Red icon when liked, grey when not; the count text always follows media.
        if(media.isUserHasLiked()){
            imageLike.setImageResource(R.mipmap.likered);
        }else{
            imageLike.setImageResource(R.mipmap.unlikegrey);
        }
        textLikeCount.setText(String.valueOf(media.getLikes().getCount()));
    }

    @Override
    public void onBackPressed() {
        /*
         * Return the current photo, whose like state may have
         * changed here, to the previous activity as JSON.
         */
        Gson gson = new Gson();
        // The result reuses EXTRA_MEDIA_ID, but it now holds the JSON of the whole Media rather
        // than an id.
        String json = gson.toJson(media);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MEDIA_ID, json);
        setResult(RESULT_OK, intent);

        // setResult comes before super, which finishes the activity and so delivers the result
        // that was set.
        super.onBackPressed();
    }

    @OnClick(R.id.floating_share)
    void onShareClick(){
        // Shares the media's link as text through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, media.getLink());
        startActivity(Intent.createChooser(intent, "Share link"));
    }

    @OnClick(R.id.image_like)
    void onLikeClick(){
        // Optimistic update: state and count change and redraw at once; a failure, and the OAuth
        // path through it, rolls them back.
        if(media.isUserHasLiked()){
            media.setUserHasLiked(false);
            // Example: a liked photo at 10 likes shows unliked with 9 at once; if the request
            // fails, onFailure restores liked with 10.
            media.getLikes().setCount(media.getLikes().getCount()-1);
            displayLike();

            instagram.unlike(media.getId(), new LikeListener() {
                @Override
                public void onSuccess() {
                    toast("Unlike :(");
                }

                @Override
                public void onOAuthException() {
                    // Rolls back the change by way of onFailure(null) and then opens login; the
                    // login listener does nothing, so the unlike is not retried.
                    onFailure(null);
                    login();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    media.setUserHasLiked(true);
                    media.getLikes().setCount(media.getLikes().getCount()+1);
                    displayLike();
                }
            });
        }else{
            media.setUserHasLiked(true);
            media.getLikes().setCount(media.getLikes().getCount()+1);
            displayLike();

            instagram.like(media.getId(), new LikeListener() {
                @Override
                public void onSuccess() {
                    toast("Like :)");
                }

                @Override
                public void onOAuthException() {
                    // Same rollback as in unlike, followed by login, without retrying the like.
                    onFailure(null);
                    login();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    media.setUserHasLiked(false);
                    media.getLikes().setCount(media.getLikes().getCount()-1);
                    displayLike();
                }
            });
        }
    }

    /**
     * Shows the Instagram login dialog; both results are ignored, and the user has to tap again to
     * retry.
     */
    private void login() {
        instagram.login(getSupportFragmentManager(), new LoginDialog.LoginListener() {
            @Override
            public void onSuccess(String token) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    void toast(String message){
        // A null message shows no toast.
        if(message!=null){
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}

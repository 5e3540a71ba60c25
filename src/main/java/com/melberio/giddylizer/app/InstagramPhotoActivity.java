/*
 * Shows one Instagram media item, looked up by the id passed in the starting intent. It displays
 * the photo, the owner's picture and name, and the like state and count. A tap on the like button
 * updates the screen first and then calls the server, undoing the change on failure. Leaving with
 * back returns the whole media object as JSON to the calling activity.
 */
package com.melberio.giddylizer.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberio.giddylizer.custom.AppturboUnlockTools;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.LoginDialog;
import com.melberio.instagramhelper.entitiy.Media;
import com.melberio.instagramhelper.listener.LikeListener;

public class InstagramPhotoActivity extends ActionBarActivity {

    /**
     * Request code that create passes to startActivityForResult.
     */
    public static final int REQUEST_DISPLAY = 500;
    /**
     * Key used twice: the incoming intent carries the media id under it, and the result on back
     * carries the media JSON.
     */
    public static final String EXTRA_MEDIA_ID = "EXTRA_MEDIA_ID";
    private String mediaId;

    @InjectView(R.id.image_like)
    ImageView imageLike;
    @InjectView(R.id.image_photo)
    ImageView imagePhoto;
    @InjectView(R.id.floating_share)
    FloatingActionButton floatingShare;
    @InjectView(R.id.image_profile)
    ImageView imageProfile;
    @InjectView(R.id.text_username)
    TextView textUsername;
    @InjectView(R.id.text_like_count)
    TextView textLikeCount;
    @InjectView(R.id.adView)
    AdView adView;

    Instagram instagram;
    Media media;
    ImageLoader imageLoader;

    /**
     * Only the id travels in the intent, so the media must already be loaded in the Instagram
     * singleton for onCreate to find it.
     */
    public static void create(Activity activity, Media media) {
        Intent intent = new Intent(activity, InstagramPhotoActivity.class);
        intent.putExtra(InstagramPhotoActivity.EXTRA_MEDIA_ID, media.getId());
        activity.startActivityForResult(intent, InstagramPhotoActivity.REQUEST_DISPLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_photo);
        // Injection must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        instagram = Instagram.getInstance();
        mediaId = getIntent().getStringExtra(EXTRA_MEDIA_ID);
        // An id no longer loaded, as after the process was restarted, closes the screen.
        media = instagram.getMedia(mediaId);
        if (media == null) {
            finish();
            return;
        }

        // The photo uses the standard-resolution image URL; both images load asynchronously into
        // their views.
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(media.getImages().getStandardResolution().getUrl(), imagePhoto);
        imageLoader.displayImage(media.getUser().getProfilePicture(), imageProfile);
        textUsername.setText(media.getUser().getFullName());
        displayLike();

        // A banner request is made only while the app is not unlocked; otherwise the ad view is
        // removed from the layout.
        if(!AppturboUnlockTools.isUnlocked(this)) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();

            AdRequest adRequest = adBuilder.build();
            adView.loadAd(adRequest);
        }
        else
            adView.setVisibility(View.GONE);
    }

    private void displayLike(){
        if (media.isUserHasLiked()){
            imageLike.setImageResource(R.drawable.likered);
        } else {
            imageLike.setImageResource(R.drawable.unlikegrey);
        }

        // The count shown is whatever the media object holds, including local changes not yet
        // confirmed by the server.
        textLikeCount.setText(String.valueOf(media.getLikes().getCount()));
    }

    @Override
    public void onBackPressed() {
        // The media is serialised with its current like state, so the caller receives any changes
        // made here.
        String json = new Gson().toJson(media);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_MEDIA_ID, json);
        setResult(RESULT_OK, intent);
        // setResult must come before super.onBackPressed, which finishes the activity.
        super.onBackPressed();
    }

    @OnClick(R.id.floating_share)
    void onShareClick(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/*");
        share.putExtra(Intent.EXTRA_TEXT, media.getLink());
        startActivity(Intent.createChooser(share, "Share link"));
    }

    /**
     * The like state and count change and display at once, before the server replies; failure and
     * auth errors undo that local change.
     */
    @OnClick(R.id.image_like)
    void onLikeClick(){
        if (media.isUserHasLiked()){
            media.setUserHasLiked(false);
            // For example, a liked item at 10 shows 9 and unliked at once; if the request fails,
            // it goes back to 10 and liked.
            media.getLikes().setCount(media.getLikes().getCount()-1);
            displayLike();

            instagram.unlike(media.getId(), new LikeListener() {
                @Override
                public void onSuccess() {
                    toast("Unlike :(");
                }

                @Override
                public void onFailure(Throwable e) {
                    media.setUserHasLiked(true);
                    media.getLikes().setCount(media.getLikes().getCount() + 1);
                    displayLike();
                }

                @Override
                public void onOAuthException() {
                    // An auth error first undoes the local change through onFailure, then opens
                    // login; the unlike is not retried afterwards.
                    onFailure(null);
                    login();
                }
            });
        } else {
            media.setUserHasLiked(true);
            media.getLikes().setCount(media.getLikes().getCount() + 1);
            displayLike();

            instagram.like(media.getId(), new LikeListener() {
                @Override
                public void onSuccess() {
                    toast("Like :)");
                }

                @Override
                public void onFailure(Throwable e) {
                    media.setUserHasLiked(false);
                    media.getLikes().setCount(media.getLikes().getCount() - 1);
                    displayLike();
                }

                @Override
                public void onOAuthException() {
                    // Same rollback as for unlike, then login; the like itself is not sent again.
                    onFailure(null);
                    login();
                }
            });
        }
    }

    /**
     * Both login callbacks are empty, so the result of signing in changes nothing on this screen.
     */
    private void login(){
        // open the login dialog
        instagram.login(getSupportFragmentManager(), new LoginDialog.LoginListener() {
            @Override
            public void onSuccess(String accessToken) {

            }

            @Override
            public void onFailure(String message) {
            }

        });
    }

    /**
     * A null message shows nothing.
     */
    void toast(String str){
        if (str != null){
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

}

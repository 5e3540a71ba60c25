/*
 * Runs Discover and the Instagram photo screen against StandIns.instagram. Before each test its
 * data is loaded and no token is stored. discover() reaches DiscoverActivity through the editor's
 * explore button. grid() waits until the recycler has items and the progress bar is gone, then
 * returns its adapter. The photo tests open InstagramPhotoActivity with a media id and check both
 * the screen and the like counts StandIns.instagram holds. The last test recreates Discover during
 * login and during a load.
 */
package com.melberio.giddylizer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.adapter.DiscoverAdapter;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.entitiy.Media;
import com.melberio.instagramhelper.entitiy.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover and the photo screen, on the stand-in Instagram API. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.instagramData();
        // No token is stored, so Discover opens logged out unless a test stores one first.
        TestSupport.storeToken(null);
    }

    /** Discover, opened from the editor's explore button. */
    private static DiscoverActivity discover() {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        editor.findViewById(R.id.explore_btn).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiscoverActivity.class, next).setup().get();
    }

    private static DiscoverAdapter grid(Activity discover) throws Exception {
        RecyclerView recycler = (RecyclerView) discover.findViewById(R.id.recycler);
        View progress = discover.findViewById(R.id.progressBar);
        // The wait needs both a non-empty adapter and a hidden progress bar, so that the load has
        // ended rather than only started.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() > 0 && progress.getVisibility() == View.GONE);
        return (DiscoverAdapter) recycler.getAdapter();
    }

    @Test
    public void loginShowsTheMostLikedPhotosInThreeColumns() throws Exception {
        DiscoverActivity discover = discover();
        View login = discover.findViewById(R.id.button_instagram_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.image_background).getVisibility());

        login.performClick();
        // The token is taken from the URL fragment after access_token=, and the login button then
        // hides.
        TestSupport.redirectLogin(discover, "http://localhost/giddylizer-auth#access_token=good-token");
        assertEquals("good-token", Instagram.getInstance().getToken());
        assertEquals(View.GONE, login.getVisibility());

        DiscoverAdapter grid = grid(discover);
        assertEquals(36, grid.getItemCount());
        for (int i = 0; i < grid.getItemCount(); i++) {
            assertEquals(Type.IMAGE, grid.get(i).getType());
            // Every cell is an image, and like counts never rise from one cell to the next, so the
            // grid runs from most liked down.
            assertTrue(i == 0 || grid.get(i - 1).getLikes().getCount() >= grid.get(i).getLikes().getCount());
        }
        RecyclerView recycler = (RecyclerView) discover.findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String firstPicture = grid.get(0).getImages().getLowResolution().getUrl();
        // The regex strips the scheme and host, with any port, leaving the path the server
        // records. The wait ends once the first cell's low-resolution picture has been fetched.
        TestSupport.idleUntil(() -> StandIns.instagram.picturesServed().contains(firstPicture.replaceAll("http://[^/]+", "")));
    }

    @Test
    public void storedTokenLoadsAtOnceAndAFailedLoadToasts() throws Exception {
        TestSupport.storeToken("good-token");
        // With a stored token, the grid loads without a login click.
        assertEquals(36, grid(discover()).getItemCount());

        TestSupport.storeToken("expired-token");
        discover();
        // A stored token the server rejects ends in the network toast.
        TestSupport.idleUntil(() -> "There was a problem with the network.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoScreenLikesUnlikesSharesAndReturnsTheMedia() throws Exception {
        TestSupport.storeToken("good-token");
        DiscoverActivity discover = discover();
        DiscoverAdapter grid = grid(discover);
        Media media = grid.get(0);
        int likes = StandIns.instagram.likes(media.getId());
        RecyclerView recycler = (RecyclerView) discover.findViewById(R.id.recycler);
        // Cells are laid out after the adapter fills, so the holder for position 0 is null until
        // then.
        TestSupport.idleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(discover).getNextStartedActivityForResult();
        assertEquals(InstagramPhotoActivity.REQUEST_DISPLAY, opened.requestCode);

        InstagramPhotoActivity photo = Robolectric.buildActivity(InstagramPhotoActivity.class, opened.intent).setup().get();
        assertEquals("Author of " + media.getId(), ((TextView) photo.findViewById(R.id.text_username)).getText().toString());
        TextView count = (TextView) photo.findViewById(R.id.text_like_count);
        ImageView like = (ImageView) photo.findViewById(R.id.image_like);
        // Before any change, the count shows the server's like count and the icon is the grey one.
        assertEquals(String.valueOf(likes), count.getText().toString());
        assertEquals(R.mipmap.unlikegrey, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The banner is visible here. The expired-token test sets AppController.mIsPremium and
        // finds the banner gone.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.startAppBanner).getVisibility());

        like.performClick();
        // The count and icon change at once. The toast and the server's count follow only when the
        // request returns, hence the wait before checking the server.
        assertEquals(String.valueOf(likes + 1), count.getText().toString());
        assertEquals(R.mipmap.likered, shadowOf(like.getDrawable()).getCreatedFromResId());
        TestSupport.idleUntil(() -> "Like :)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes + 1, StandIns.instagram.likes(media.getId()));

        like.performClick();
        assertEquals(String.valueOf(likes), count.getText().toString());
        TestSupport.idleUntil(() -> "Unlike :(".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes, StandIns.instagram.likes(media.getId()));

        photo.findViewById(R.id.floating_share).performClick();
        // The share starts a chooser, and the send intent inside it carries the media link as its
        // text.
        Intent share = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(media.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));

        ((android.support.v7.widget.Toolbar) photo.findViewById(R.id.toolbar_back)).getChildAt(0).performClick();
        assertTrue(photo.isFinishing());
        // The result carries the media as JSON under EXTRA_MEDIA_ID. After a like and an unlike it
        // is back to not liked.
        Media back = new Gson().fromJson(shadowOf(photo).getResultIntent().getStringExtra(InstagramPhotoActivity.EXTRA_MEDIA_ID), Media.class);
        assertEquals(media.getId(), back.getId());
        assertFalse(back.isUserHasLiked());
    }

    @Test
    public void expiredTokenOnLikeAsksToLogInAgain() throws Exception {
        TestSupport.storeToken("good-token");
        Media media = grid(discover()).get(1);
        // The grid was loaded with the good token, so only the like request meets the expired one.
        TestSupport.storeToken("expired-token");
        AppController.mIsPremium = true;
        // Only the id is passed, so the screen must find the media among those already loaded;
        // aPhotoNoLongerLoadedClosesItsScreen covers the case where it can't.
        Intent open = new Intent().putExtra(InstagramPhotoActivity.EXTRA_MEDIA_ID, media.getId());
        InstagramPhotoActivity photo = Robolectric.buildActivity(InstagramPhotoActivity.class, open).setup().get();
        assertEquals(View.GONE, photo.findViewById(R.id.startAppBanner).getVisibility());

        TextView count = (TextView) photo.findViewById(R.id.text_like_count);
        String likes = count.getText().toString();
        photo.findViewById(R.id.image_like).performClick();
        // The rejected like opens the login dialog under the tag INSTAGRAM_LOGIN_DIALOG.
        TestSupport.idleUntil(() -> photo.getSupportFragmentManager().findFragmentByTag("INSTAGRAM_LOGIN_DIALOG") != null);
        // the like the server refused is taken back
        assertEquals(likes, count.getText().toString());
        // The grid's own Media object is checked, so the revert has to reach the loaded data, not
        // just the screen.
        assertFalse(media.isUserHasLiked());
    }

    @Test
    public void aPhotoNoLongerLoadedClosesItsScreen() {
        // Nothing has been loaded in this test, so m1 is not found and the screen finishes during
        // setup.
        Intent open = new Intent().putExtra(InstagramPhotoActivity.EXTRA_MEDIA_ID, "m1");
        assertTrue(Robolectric.buildActivity(InstagramPhotoActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void aRecreatedScreenClosesTheLoginDialogAndLoadsAgain() throws Exception {
        // Built without an intent and with no token, so the login button shows.
        ActivityController<DiscoverActivity> controller = Robolectric.buildActivity(DiscoverActivity.class).setup();
        controller.get().findViewById(R.id.button_instagram_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, no login dialog is left in the new instance's fragment manager.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("INSTAGRAM_LOGIN_DIALOG"));

        // recreated again while the first load runs
        TestSupport.storeToken("good-token");
        controller.recreate();
        // Two quick recreations while the first load runs still end with 36 items in the final
        // instance, not 72 and not an empty grid.
        controller.recreate();
        assertEquals(36, grid(controller.get()).getItemCount());
    }
}

/*
 * Robolectric tests of the Instagram helper's login, like and unlike, and media calls, made the
 * way a caller makes them. Every listener turns its callback into a string and appends it to
 * outcomes. outcome() waits for the oldest string and removes it, so each test checks results in
 * arrival order and then checks that the list is empty, which means no extra callbacks arrived.
 * setUp clears the stored token; each test then stores "good-token", "expired-token" or null to
 * choose the path it expects. like counts are read back through StandIns.instagram.
 */
package com.melberio.instagramhelper;

import android.support.v4.app.FragmentActivity;

import com.melberio.giddylizer.TestSupport;
import com.melberio.instagramhelper.entitiy.Media;
import com.melberio.instagramhelper.listener.LikeListener;
import com.melberio.instagramhelper.listener.MediaListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Instagram helper's calls, as a caller makes them, on the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    /**
     * The singleton under test. Its login state is driven through TestSupport.storeToken rather
     * than through calls on this field.
     */
    private final Instagram instagram = Instagram.getInstance();
    /**
     * A first-in, first-out list: listeners add to the end, and outcome() removes from the front.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.instagramData();
        TestSupport.storeToken(null);
    }

    private String outcome() throws Exception {
        // Waits for at least one callback, because the helper reports asynchronously.
        TestSupport.idleUntil(() -> !outcomes.isEmpty());
        return outcomes.remove(0);
    }

    /**
     * A success is recorded as "token " plus the token, so it cannot be mistaken for a failure
     * message.
     */
    private final LoginDialog.LoginListener loginListener = new LoginDialog.LoginListener() {
        @Override
        public void onSuccess(String token) {
            outcomes.add("token " + token);
        }

        @Override
        public void onFailure(String error) {
            outcomes.add(error);
        }
    };

    /**
     * The three callbacks map to "done", "log in again" and the error's message, so each outcome
     * can be told apart from the others.
     */
    private final LikeListener likeListener = new LikeListener() {
        @Override
        public void onSuccess() {
            outcomes.add("done");
        }

        @Override
        public void onOAuthException() {
            outcomes.add("log in again");
        }

        @Override
        public void onFailure(Throwable error) {
            outcomes.add(error.getMessage());
        }
    };

    @Test
    public void loginStoresTheTokenAndLogoutForgetsIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        instagram.login(host.getSupportFragmentManager(), loginListener);
        // redirectLogin returns the address the dialog opened and then answers with the given
        // redirect. Here the access_token sits in the fragment after #.
        String opened = TestSupport.redirectLogin(host, "http://localhost/giddylizer-auth#access_token=good-token");
        // The authorization address must carry client_id, redirect_uri, response_type=token and
        // scope=likes, in that order.
        assertEquals("https://instagram.com/oauth/authorize/?client_id=giddylizer-client"
                + "&redirect_uri=http://localhost/giddylizer-auth&response_type=token&scope=likes", opened);
        assertEquals("token good-token", outcome());
        assertTrue(instagram.isLogin());
        // Exactly one callback is allowed per login.
        assertTrue(outcomes.isEmpty());

        instagram.logout();
        assertFalse(instagram.isLogin());

        instagram.login(host.getSupportFragmentManager(), loginListener);
        // The redirect now carries error=access_denied in its query, which must be reported as
        // "User denied." with no token stored.
        TestSupport.redirectLogin(host, "http://localhost/giddylizer-auth?error=access_denied");
        assertEquals("User denied.", outcome());
        assertTrue(outcomes.isEmpty());
        assertFalse(instagram.isLogin());
    }

    @Test
    public void likeAndUnlikeReportTheirThreeOutcomes() throws Exception {
        TestSupport.storeToken("good-token");
        // The baseline count, so like must raise it by 1 and unlike must bring it back.
        int likes = StandIns.instagram.likes("m3");
        instagram.like("m3", likeListener);
        assertEquals("done", outcome());
        assertEquals(likes + 1, StandIns.instagram.likes("m3"));
        instagram.unlike("m3", likeListener);
        assertEquals("done", outcome());
        assertEquals(likes, StandIns.instagram.likes("m3"));

        // An unknown media id must reach onFailure, not onOAuthException.
        instagram.like("no-such-media", likeListener);
        assertEquals("invalid media id", outcome());

        TestSupport.storeToken("expired-token");
        // With the expired token, unlike must go to onOAuthException.
        instagram.unlike("m3", likeListener);
        assertEquals("log in again", outcome());
    }

    @Test
    public void mediaCallsLoadPagesAndFindLoadedMedia() throws Exception {
        TestSupport.storeToken("good-token");
        List<List<Media>> pages = new ArrayList<>();
        MediaListener listener = new MediaListener() {
            @Override
            public void onSuccess(ArrayList<Media> media, String nextMediaId) {
                pages.add(media);
                outcomes.add("media " + nextMediaId);
            }

            @Override
            public void onFailure(Throwable error) {
                outcomes.add(error.getMessage());
            }
        };
        instagram.getGiddylizer(listener);
        // "media null" means nextMediaId was null. The one page delivered holds 45 items.
        assertEquals("media null", outcome());
        assertEquals(45, pages.get(0).size());

        // The synchronous call must return 40 items. getMedia must then find m39 but not m40.
        assertEquals(40, instagram.getGiddylizerSync().size());
        assertNotNull(instagram.getMedia("m39"));
        assertNull(instagram.getMedia("m40"));

        TestSupport.storeToken(null);
        // With no token stored, the anonymous call must still return 40 items, with m39 at index
        // 39.
        List<Media> anonymous = instagram.getGiddylizerAnonymousSync();
        assertEquals(40, anonymous.size());
        assertEquals("m39", anonymous.get(39).getId());

        TestSupport.storeToken("expired-token");
        // For media, the expired token is reported through onFailure with the server's message,
        // unlike the like calls, which use onOAuthException.
        instagram.getGiddylizer(listener);
        assertEquals("The access_token provided is invalid.", outcome());
    }
}

/*
 * Process-wide singleton around an Instagram API client. initialize stores the app's client id,
 * redirect URI and a private preferences store, and must run before any token access or any
 * LoginDialog is built, since both read these values. login shows the OAuth dialog and saves the
 * returned token, and logout and isLogin work on that stored token. The sync fetches refill one
 * shared list, which getMedia later searches by id, so a lookup sees only the latest fetch. Like
 * and unlike report through LikeListener, splitting success, meta code 400 and other errors.
 */
package com.melberio.instagramhelper;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.loopj.android.http.AsyncHttpClient;
import com.melberio.instagramhelper.entitiy.Media;
import com.melberio.instagramhelper.entitiy.Type;
import com.melberio.instagramhelper.listener.LikeListener;
import com.melberio.instagramhelper.listener.MediaListener;
import com.melberio.instagramhelper.response.EmptyResponse;
import com.melberio.instagramhelper.response.MediaResponse;
import com.melberio.instagramhelper.util.PrefStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Instagram {
    private static final String PREF_INSTAGRAM = "PREF_INSTAGRAM";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * Created lazily by getInstance; every caller shares it and its fields.
     */
    private static Instagram instance;
    private AsyncHttpClient client = new AsyncHttpClient();
    private String clientId, redirectUri;
    private Context context;
    private PrefStorage storage;
    private Api api;

    /**
     * Refilled in place by the sync fetches, which return this same list, so a reference kept from
     * an earlier fetch changes on the next one.
     */
    private ArrayList<Media> giddies;

    /**
     * The Retrofit API is built once against the v1 endpoint, or the one the setting
     * instagram.endpoint gives; giddies starts empty.
     */
    private Instagram() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("instagram.endpoint", "https://api.instagram.com/v1"))
                .build();
        api = restAdapter.create(Api.class);
        giddies = new ArrayList<>();
    }

    public static Instagram getInstance() {
        if (instance == null)
            instance = new Instagram();
        return instance;
    }

    /**
     * Works in place: videos are dropped, the list is cut to its first 36 remaining items in
     * received order, and only those are ordered by like count, highest first. Example: 40 images
     * and 3 videos lose the 3 videos, then the last 4 images, and the remaining 36 are sorted.
     * Collections.sort is stable, so equal counts keep their received order.
     */
    public static void sort(ArrayList<Media> medias) {
        // Remove any video
        Iterator<Media> iterator = medias.iterator();
        while (iterator.hasNext()) {
            Media giddy = iterator.next();
            if (giddy.getType() == Type.VIDEO) {
                iterator.remove();
            }
        }
        // Take the first 36
        while (medias.size() > 36) {
            medias.remove(medias.size() - 1);
        }
        // Then sort (descend)
        Collections.sort(medias, new Comparator<Media>() {
            @Override
            public int compare(Media lhs, Media rhs) {
                if (lhs.getLikes().getCount() > rhs.getLikes().getCount())
                    return -1;
                else if (lhs.getLikes().getCount() < rhs.getLikes().getCount())
                    return 1;
                else return 0;
            }
        });
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Null when no token is stored, which isLogin relies on; storage stays null until initialize
     * runs.
     */
    public String getToken() {
        return storage.getString(KEY_TOKEN);
    }

    /**
     * A null token removes the key instead of storing null, so getToken reads null again
     * afterwards.
     */
    private void setToken(String token) {
        if (token == null)
            storage.remove(KEY_TOKEN);
        else storage.put(KEY_TOKEN, token);
    }

    /**
     * Must run before getToken, login or any LoginDialog, because they read storage, clientId and
     * redirectUri.
     */
    public void initialize(String clientId, String redirectUri, Context context) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.context = context;
        this.storage = new PrefStorage(context, PREF_INSTAGRAM);
    }

    /**
     * The wrapper saves the token before passing it on, so the caller's onSuccess already sees
     * isLogin true; failures are only forwarded.
     */
    public void login(FragmentManager fragmentManager, final LoginDialog.LoginListener listener) {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.setListener(new LoginDialog.LoginListener() {
            @Override
            public void onSuccess(String token) {
                setToken(token);
                listener.onSuccess(token);
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(message);
            }
        });
        loginDialog.show(fragmentManager, "INSTAGRAM_LOGIN_DIALOG");
    }

    public void logout() {
        setToken(null);
    }

    public boolean isLogin() {
        return getToken() != null;
    }

    /**
     * Asks for up to 50 items with the stored token; the result is neither sorted nor put into
     * giddies, and nextMediaId is always null.
     */
    @Deprecated
    public void getGiddylizer(final MediaListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", getToken());
        map.put("count", String.valueOf(50));
        api.getRecentMediaWithTag("giddylizer", map, new Callback<MediaResponse>() {
            @Override
            public void success(MediaResponse mediaResponse, Response response) {
                // A reply that parses but carries a non-200 meta code becomes a failure with the
                // server's error message.
                if (mediaResponse.isSuccess())
                    listener.onSuccess(mediaResponse.getData(), null);
                else
                    listener.onFailure(new Throwable(mediaResponse.getMeta().getError_message()));
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure(error.getCause());
            }
        });
    }

    /**
     * Blocking; exactly two pages are fetched, the second keyed by the first page's
     * next_max_tag_id. The shared list is refilled with them on every call.
     */
    public ArrayList<Media> getGiddylizerSync() {
        MediaResponse response = api.getRecentMediaWithTagSync("giddylizer", getToken(), null);
        MediaResponse nextPage = api.getRecentMediaWithTagSync("giddylizer", getToken(), response.getPagination().next_max_tag_id);
        giddies.clear();
        giddies.addAll(response.getData());
        giddies.addAll(nextPage.getData());
        return giddies;
    }

    /**
     * Anonymous variant using client_id instead of the token; same two-page fetch, and giddies is
     * refilled the same way.
     */
    public ArrayList<Media> getGiddylizerAnonymousSync() {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", clientId);
        MediaResponse response = api.getRecentMediaWithTagSync("giddylizer", map);
        // Here the next page is keyed by next_max_id, and the same map is reused with client_id
        // still in it.
        map.put("max_tag_id", response.getNextMaxId());
        MediaResponse nextPage = api.getRecentMediaWithTagSync("giddylizer", map);
        giddies.clear();
        giddies.addAll(response.getData());
        giddies.addAll(nextPage.getData());
        return giddies;
    }

    /**
     * Meta code 200 means success and 400 goes to onOAuthException; any other code goes to
     * onFailure with the error message, and transport errors pass the error's cause.
     */
    public void like(String mediaId, final LikeListener listener) {
        api.like(mediaId, getToken(), new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                if (emptyResponse.isSuccess())
                    listener.onSuccess();
                else if (emptyResponse.getMeta().getCode() == 400)
                    listener.onOAuthException();
                else
                    listener.onFailure(new Throwable(emptyResponse.getMeta().getError_message()));
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure(error.getCause());
            }
        });
    }

    /**
     * Same result mapping as like: 200 is success, 400 is onOAuthException, and other codes and
     * transport errors go to onFailure.
     */
    public void unlike(String mediaId, final LikeListener listener) {
        api.unlike(mediaId, getToken(), new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                if (emptyResponse.isSuccess())
                    listener.onSuccess();
                else if (emptyResponse.getMeta().getCode() == 400)
                    listener.onOAuthException();
                else
                    listener.onFailure(new Throwable(emptyResponse.getMeta().getError_message()));
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure(error.getCause());
            }
        });
    }

    /**
     * Linear search of the last fetched list by id; null when the id is absent or before any sync
     * fetch.
     */
    public Media getMedia(String mediaId) {
        for (Media media : giddies) {
            if (media.getId().equals(mediaId)) return media;
        }
        return null;
    }
}

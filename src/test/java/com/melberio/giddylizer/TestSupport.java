package com.melberio.giddylizer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.melberio.giddylizer.util.StoreData;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.LoginDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the tests share. The app's singletons outlive one test here, as they would outlive an
 * activity in a process: fresh() makes them start as after an install.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void fresh() throws Exception {
        Field storeData = StoreData.class.getDeclaredField("storeData");
        storeData.setAccessible(true);
        storeData.set(null, null);
        Field giddies = Instagram.class.getDeclaredField("giddies");
        giddies.setAccessible(true);
        ((List<?>) giddies.get(Instagram.getInstance())).clear();
        // The FileProvider keeps the storage folders it read; each test has new ones.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        AppController.mIsPremium = false;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A photo of one colour, written as the crop screen writes its result; its URI string. */
    public static String photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** True when a TextView in the tree shows the text, as a snackbar or a dialog does. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The messages of the dialogs shown so far. */
    public static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            messages.add(message == null ? null : message.getText().toString());
        }
        return messages;
    }

    /** Stores the Instagram token as a login would have stored it; null forgets it. */
    public static void storeToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_INSTAGRAM", 0).edit()
                .putString("KEY_TOKEN", token).commit();
    }

    /**
     * Sends the WebView of the login dialog that the activity shows to the given address, as the
     * sign-in page would; returns the address the dialog opened first.
     */
    public static String redirectLogin(FragmentActivity activity, String url) {
        shadowOf(Looper.getMainLooper()).idle();
        LoginDialog dialog = (LoginDialog) activity.getSupportFragmentManager().findFragmentByTag("INSTAGRAM_LOGIN_DIALOG");
        WebView web = (WebView) dialog.getView();
        String opened = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * The stand-in Instagram's data, given once a process: 45 media with 0 to 88 likes, every
     * tenth a video, and the token "good-token".
     */
    public static void instagramData() {
        if (StandIns.instagram.likes("m0") < 0) {
            for (int i = 0; i < 45; i++) {
                StandIns.instagram.addMedia("m" + i, i % 10 == 9, (i * 37) % 89);
            }
            StandIns.instagram.addToken("good-token");
        }
    }
}

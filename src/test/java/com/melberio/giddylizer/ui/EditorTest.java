/*
 * Runs the photo editor end to end. editor() starts at the splash screen, answers its add-photo
 * request with a JPEG made by TestSupport.photo, and opens MainActivity with the imageUri that
 * follows, waiting until the photo is drawn. Stickers are added by posting ImageResEvent on the
 * BusProvider bus. Save and share are started by clicking their buttons, then waiting for the
 * toast or the chooser. GraphicsMode NATIVE gives bitmaps real pixels, which the size checks and
 * pixel reads rely on. assertColor allows 12 per channel for JPEG compression.
 */
package com.melberio.giddylizer.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageResEvent;
import com.melberio.giddylizer.custom.sticker.SingleFingerView;
import com.melberio.giddylizer.util.StoreData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor, save and share (with the interstitial). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        StoreData.getInstance(app).setIsFirstTime();
    }

    /** From the splash screen, as a user gets there: the crop result opens the editor. */
    private MainActivity editor(String photoUri) throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.image_btn).performClick();
        ShadowActivity.IntentForResult addPhoto = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).receiveResult(addPhoto.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_URI", photoUri));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash screen passes the URI on unchanged, but under imageUri instead of IMAGE_URI.
        assertEquals(photoUri, next.getStringExtra("imageUri"));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The panel has no drawable right after setup, so this waits until the photo is set.
        TestSupport.idleUntil(() -> photoPanel(editor).getDrawable() != null);
        return editor;
    }

    private static ImageView photoPanel(Activity editor) {
        return (ImageView) editor.findViewById(R.id.img_panel);
    }

    private static FrameLayout canvas(Activity editor) {
        return (FrameLayout) editor.findViewById(R.id.canvas);
    }

    private static Bitmap shown(Activity editor) {
        return ((BitmapDrawable) photoPanel(editor).getDrawable()).getBitmap();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void photoIsFittedIntoTheCanvasAndReplacedByAddPhoto() throws Exception {
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        int width = canvas(editor).getWidth();
        // The 400 by 200 photo is scaled to the canvas width with its 2:1 ratio kept. The 100 by
        // 1000 photo below is scaled to the canvas height, with a width a tenth of it.
        assertEquals(width, shown(editor).getWidth());
        assertEquals(width / 2, shown(editor).getHeight());

        BusProvider.getInstance().post(new ImageResEvent(R.drawable.block_blue, "Blocks", "block_blue.png"));
        // The canvas holds the photo panel plus one child per sticker.
        assertEquals(2, canvas(editor).getChildCount());

        editor.findViewById(R.id.add_photo_btn).performClick();
        ShadowActivity.IntentForResult addPhoto = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddPhotoActivity.class.getName(), addPhoto.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(addPhoto.intent, Activity.RESULT_OK,
                new Intent().putExtra("IMAGE_URI", TestSupport.photo("tall.jpg", 100, 1000, Color.GREEN)));
        int height = canvas(editor).getHeight();
        assertEquals(height, shown(editor).getHeight());
        assertEquals(height / 10, shown(editor).getWidth());
        // A new photo removes the stickers and leaves only the panel.
        assertEquals(1, canvas(editor).getChildCount());
    }

    @Test
    public void saveNeedsTheWritePermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // File.list() returns null when the folder does not exist, so nothing was written without
        // the permission.
        assertNull(new File(android.os.Environment.getExternalStorageDirectory(), "Giddylizer").list());
    }

    @Test
    public void saveWritesThePhotoWithItsStickersAtFullSize() throws Exception {
        grantStorage();
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        BusProvider.getInstance().post(new ImageResEvent(R.drawable.block_blue, "Blocks", "block_blue.png"));
        // Waits until the sticker has been laid out before saving.
        TestSupport.idleUntil(() -> canvas(editor).getChildAt(1).getWidth() > 0);

        editor.findViewById(R.id.save_btn).performClick();
        String done = app.getString(R.string.save_complete);
        TestSupport.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Giddylizer").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("giddylizer_\\d+\\.jpg"));
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image is 1000 by 500 from the 400 by 200 source, keeping 2:1. A pixel near the
        // corner is the photo's red. The centre, where a new sticker is placed, has the asserted
        // colour.
        assertEquals(1000, result.getWidth());
        assertEquals(500, result.getHeight());
        assertColor(Color.RED, result.getPixel(20, 20));
        assertColor(0xFF1E88E5, result.getPixel(500, 250));
        // The save ends by asking the media scanner to index the new file, and the save count in
        // StoreData reaches 1.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(1, StoreData.getInstance(app).getSaveTime());
    }

    @Test
    public void aFailedSaveSaysSoAndSharesNothing() throws Exception {
        grantStorage();
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        // A file where the folder goes: the JPEG can't be written.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Giddylizer").createNewFile());
        // Clearing earlier toasts and started activities leaves only the share's to be seen.
        ShadowToast.reset();
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.share_btn).performClick();
        TestSupport.idleUntil(() -> "Something went wrong please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and the extra idle give any late toast or chooser time to appear before the
        // test checks for exactly one toast and no started activity.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aPickedFileThatIsNoImageLeavesThePhoto() throws Exception {
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        Bitmap photo = shown(editor);
        File note = new File(android.os.Environment.getExternalStorageDirectory(), "note.txt");
        Files.write(note.toPath(), "not a photo".getBytes());
        // The URI points at a text file through the app's FileProvider.
        Uri shared = FileProvider.getUriForFile(app, "com.melberio.giddylizer.app.provider", note);
        editor.findViewById(R.id.add_photo_btn).performClick();
        ShadowActivity.IntentForResult addPhoto = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(addPhoto.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_URI", shared.toString()));
        // The same Bitmap object is still shown, so the failed decode leaves the photo untouched.
        // The sticker button still opens StickerActivity afterwards.
        assertSame(photo, shown(editor));
        editor.findViewById(R.id.add_sticker_btn).performClick();
        assertEquals(StickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWideStickerTurnedByItsHandleIsSavedWhereTheEditorShowsIt() throws Exception {
        grantStorage();
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        Bitmap bar = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        bar.eraseColor(Color.GREEN);
        BusProvider.getInstance().post(new ImageResEvent(bar, "Text", "bar"));
        TestSupport.idleUntil(() -> canvas(editor).getChildAt(1).getWidth() > 0);
        ImageView sticker = ((SingleFingerView) canvas(editor).getChildAt(1)).getPhoto();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        // The centre of the sticker in canvas coordinates, from its margins and layout size.
        float centerX = place.leftMargin + place.width / 2f;
        float centerY = place.topMargin + place.height / 2f;

        // The handle on the lower right corner goes a quarter turn round the centre.
        float cornerX = place.width / 2f, cornerY = place.height / 2f;
        touch(editor, MotionEvent.ACTION_DOWN, centerX + cornerX, centerY + cornerY);
        // The offset (w/2, h/2) goes to (-h/2, w/2). That is the same distance from the centre, so
        // there is no scaling, and a clockwise quarter turn on screen, matching Android's rotation
        // of +90.
        touch(editor, MotionEvent.ACTION_MOVE, centerX - cornerY, centerY + cornerX);
        touch(editor, MotionEvent.ACTION_UP, centerX - cornerY, centerY + cornerX);
        assertEquals(90f, sticker.getRotation(), 0.5f);

        editor.findViewById(R.id.save_btn).performClick();
        String done = app.getString(R.string.save_complete);
        TestSupport.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Giddylizer").listFiles()[0];
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // Maps canvas coordinates to the saved image: subtract the panel's position, then scale by
        // saved width over shown width.
        float scale = 1000f / shown(editor).getWidth();
        ImageView photo = photoPanel(editor);
        assertColor(Color.GREEN, result.getPixel(Math.round((centerX - photo.getX()) * scale),
                Math.round((centerY - photo.getY()) * scale)));
    }

    private static void touch(Activity editor, int action, float x, float y) {
        // Sent to the canvas rather than the sticker, so the touch reaches the sticker through
        // normal dispatch.
        canvas(editor).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void shareSavesFirstAndAgainAfterANewSticker() throws Exception {
        grantStorage();
        MainActivity editor = editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        String first = share(editor);
        assertTrue(new File(first).exists());
        // The first share for a non-premium user loads an interstitial, which leaves logs under
        // InterstitialAd.
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        BusProvider.getInstance().post(new ImageResEvent(R.drawable.block_blue, "Blocks", "block_blue.png"));
        TestSupport.idleUntil(() -> canvas(editor).getChildAt(1).getWidth() > 0);
        // A new sticker makes the next share save again, into a different file.
        assertNotEquals(first, share(editor));
    }

    /** Shares the canvas; returns the path of the JPEG the chooser carries. */
    private static String share(MainActivity editor) throws Exception {
        // Clearing first lets the wait below see only this share's chooser.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.share_btn).performClick();
        // The chooser starts only after saving ends, so this waits for it.
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#giddylizer", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI's path is the JPEG's file path, which callers check with File.exists.
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    @Test
    public void premiumUsersSeeNoInterstitial() throws Exception {
        grantStorage();
        // Premium status stored in StoreData turns off the interstitial on share.
        StoreData.getInstance(app).setUserStatus(true);
        share(editor(TestSupport.photo("wide.jpg", 400, 200, Color.RED)));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void saveWithoutPhotoAsksForOne() throws Exception {
        grantStorage();
        // Opened without an imageUri, so there is no photo to save.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        editor.findViewById(R.id.save_btn).performClick();
        // The message is searched for under the window's decor view through TestSupport.shows.
        TestSupport.idleUntil(() -> TestSupport.shows(editor.getWindow().getDecorView(), "Please add your photo."));
    }
}

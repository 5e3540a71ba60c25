/*
 * Drives AddPhotoActivity through its storage-permission flow, its gallery and camera requests and
 * the uCrop step. Robolectric shadows grant or deny permissions, set the rationale flag, capture
 * started activities and feed results back. The picker card's visibility shows whether both
 * storage permissions are held. answer() replies to the latest permission request. assertCrops()
 * checks that a picked or shot image goes to UCropActivity and returns that request, so the test
 * can answer the crop.
 */
package com.melberio.giddylizer.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.TestSupport;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage permissions, gallery and camera, the crop and its result. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotoActivityTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    private AddPhotoActivity open() {
        return Robolectric.buildActivity(AddPhotoActivity.class).setup().get();
    }

    private static int card(Activity activity) {
        return activity.findViewById(R.id.card_view).getVisibility();
    }

    /**
     * Fails unless the last request asked for both permissions in STORAGE's order, then delivers
     * the same result for each.
     */
    private static void answer(AddPhotoActivity activity, int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant, grant});
    }

    @Test
    public void pickerCardShowsOnlyWithBothPermissions() {
        shadowOf(app).grantPermissions(STORAGE);
        assertEquals(View.VISIBLE, card(open()));

        // Denying before the second open makes it request the permissions and hide the card until
        // the result comes.
        shadowOf(app).denyPermissions(STORAGE);
        AddPhotoActivity asked = open();
        assertEquals(View.GONE, card(asked));
        answer(asked, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, card(asked));
    }

    @Test
    public void refusalShowsDeniedOrNeverAskToast() {
        String message = app.getString(R.string.photo_permission_message);
        // With the rationale flag false, a denial counts as "never ask again". Both kinds of
        // refusal show the same photo_permission_message toast and keep the card hidden.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        AddPhotoActivity neverAsk = open();
        answer(neverAsk, PackageManager.PERMISSION_DENIED);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card(neverAsk));

        // The reset keeps the second check from passing on the first activity's toast.
        ShadowToast.reset();
        AddPhotoActivity denied = open();
        // The flag is set only after opening. With it true at open, the activity shows a dialog
        // instead of requesting, as the next test shows, so here the request is made and the
        // refusal is handled with the flag true.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(denied, PackageManager.PERMISSION_DENIED);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card(denied));
    }

    @Test
    public void rationaleOkAsksAgainAndCancelShowsDenied() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        AddPhotoActivity activity = open();
        // With the rationale flag true, opening shows a dialog and requests nothing until OK is
        // pressed.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, including the permission request, before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, card(activity));

        open();
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the second activity's dialog ends in the same denied toast.
        assertEquals(app.getString(R.string.photo_permission_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAndCameraGoThroughCropToTheResult() {
        shadowOf(app).grantPermissions(STORAGE);
        AddPhotoActivity activity = open();

        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The request codes are 11 for the gallery, 13 for the camera and
        // AddPhotoActivity.REQUEST_CODE for the crop.
        assertEquals(11, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // assertCrops consumes the crop request here, so the next started activity read below is
        // the camera's.
        assertCrops(activity, picked);

        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(13, camera.requestCode);
        // The camera writes into this FileProvider URI, and its result below carries no data, so
        // the activity has to keep the URI itself.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melberio.giddylizer.app.provider", shot.getAuthority());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = assertCrops(activity, shot);

        Uri cropped = Uri.fromFile(new File(app.getCacheDir(), "SampleCropImage.jpeg"));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // A crop result finishes the activity with RESULT_OK and the output URI as a string.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(cropped.toString(), shadowOf(activity).getResultIntent().getStringExtra(AddPhotoActivity.IMAGE_URI));
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<AddPhotoActivity> controller = Robolectric.buildActivity(AddPhotoActivity.class).setup();
        controller.get().findViewById(R.id.btn_camera).performClick();
        Uri shot = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop after recreation still uses the same URI, so the camera output URI carries over
        // into the new instance.
        controller.recreate();
        // This is called directly on the new instance, with the camera's request code 13 and no
        // data.
        controller.get().onActivityResult(13, Activity.RESULT_OK, null);
        assertCrops(controller.get(), shot);
    }

    private static ShadowActivity.IntentForResult assertCrops(AddPhotoActivity activity, Uri source) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(AddPhotoActivity.REQUEST_CODE, crop.requestCode);
        assertEquals(source, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop;
    }

    @Test
    public void tapOnTheRootClosesWithoutResult() {
        AddPhotoActivity activity = open();
        activity.findViewById(R.id.root).performClick();
        assertTrue(activity.isFinishing());
        // Tapping outside the card closes the screen with RESULT_CANCELED and no URI.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

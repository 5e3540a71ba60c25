/*
 * Lets the user pick a photo from the gallery or the camera, crops it with UCrop, and hands the
 * cropped image's URI string back to whoever started the screen. On creation the picker card stays
 * hidden while the generated permissions dispatcher checks both storage permissions, and only
 * launchPhotoPicker reveals it. A button click stores a FileProvider URI in photoFromCameraUri and
 * then starts the camera (request 13) or the gallery (request 11). onActivityResult sends either
 * result into launchCropPage, and the crop result, matched on REQUEST_CODE, finishes the activity
 * with RESULT_OK.
 */
package com.melberio.giddylizer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.util.Helper;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AddPhotoActivity extends AppCompatActivity {

    /**
     * Extra key for the returned cropped-image URI string.
     */
    public static final String IMAGE_URI = "IMAGE_URI";
    /**
     * Used both for starting this activity and for recognising the crop result in
     * onActivityResult, so it must equal the request code that UCrop.start uses.
     */
    public static final int REQUEST_CODE = 69;
    @InjectView(R.id.btn_gallery)
    TextView mBtnGallery;
    @InjectView(R.id.btn_camera)
    TextView mBtnCamera;
    @InjectView(R.id.card_view)
    CardView mCardView;
    /**
     * Rewritten on every picker click, before either branch runs. It is read back when the camera
     * result (request 13) arrives, because the crop must start from the file the camera was told
     * to write, so it is kept in the saved state.
     */
    private Uri photoFromCameraUri;

    /**
     * Starts this screen for a result under REQUEST_CODE, so the caller's onActivityResult
     * receives the IMAGE_URI extra.
     */
    public static void start(Activity activity){

        ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);

        Intent starter = new Intent(activity, AddPhotoActivity.class);
        // The startActivityForResult overload that takes an options bundle exists only from Jelly
        // Bean, so older devices start without the scene transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.startActivityForResult(starter,REQUEST_CODE, option.toBundle());
        }else{
            activity.startActivityForResult(starter, REQUEST_CODE);
        }
    }

    /**
     * The fragment variant uses no transition, and the result goes to the fragment's own
     * onActivityResult.
     */
    public static void start(Fragment fragment){
        Intent starter = new Intent(fragment.getActivity(), AddPhotoActivity.class);
        fragment.startActivityForResult(starter, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFromCameraUri = savedInstanceState.getParcelable("photoFromCameraUri");
        }
        overridePendingTransition(R.anim.fade_in,R.anim.hold);
        setContentView(R.layout.activity_add_photo);
        ButterKnife.inject(this);

        // Hidden until the storage permissions are granted, so neither picker button can be used
        // before then.
        mCardView.setVisibility(View.GONE);
        // Either shows the card at once, shows the rationale dialog, or asks the system for the
        // permissions and resolves later through onRequestPermissionsResult.
        AddPhotoActivityPermissionsDispatcher.launchPhotoPickerWithCheck(this);
    }

    /**
     * Only reveals the buttons; the actual picking starts from onPhotoPickerClick.
     */
    @NeedsPermission({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void launchPhotoPicker(){
        mCardView.setVisibility(View.VISIBLE);
    }

    @OnShowRationale({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showRationaleForCamera(PermissionRequest request) {
        // NOTE: Show a rationale to explain why the permission is needed, e.g. with a dialog.
        // Call proceed() or cancel() on the provided PermissionRequest to continue or abort
        new AlertDialog.Builder(this)
                .setMessage(R.string.photo_permission_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks the system for the permissions again, and the answer comes back
                        // through onRequestPermissionsResult.
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Routes to showDeniedForCamera through the dispatcher's request object.
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showDeniedForCamera() {
        Toast.makeText(this, R.string.photo_permission_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the user has previously denied the Permission Request but checked the "Never Ask Again" Checkbox
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showNeverAskForCamera() {
        Toast.makeText(this, R.string.photo_permission_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        AddPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoFromCameraUri", photoFromCameraUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick, leaves the screen open with no action.
        if (resultCode == RESULT_OK) {
            // A gallery pick returns the chosen image as the intent data, so a null intent is
            // skipped.
            if (requestCode == 11 && data != null) {
                Uri selectedImage = data.getData();

                launchCropPage(selectedImage);
            }else if(requestCode == 13){
                launchCropPage(photoFromCameraUri);
            }else if(requestCode == REQUEST_CODE){
                // If reading the crop output fails, the trace is printed and the activity stays
                // open without a result.
                try {
                    final Uri resultUri = UCrop.getOutput(data);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(IMAGE_URI,resultUri.toString());

                    setResult(RESULT_OK,returnIntent);
                    finish();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }else if(resultCode == UCrop.RESULT_ERROR){
            Log.e("oakTag", "onActivityResult: "+data.getExtras().getSerializable("com.yalantis.ucrop.Error").toString());
        }
    }

    /**
     * The crop is always written to the same cache file, so each crop overwrites the previous one.
     */
    private void launchCropPage( Uri selectedImage) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarWidgetColor(getResources().getColor(R.color.black));
        options.setToolbarColor(getResources().getColor(R.color.white));
        options.setStatusBarColor(getResources().getColor(R.color.status_bar));
        options.setToolbarTitle("Crop");

        UCrop.of(selectedImage, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg")))
                .withOptions(options)
                .start(this);
    }


    @OnClick({R.id.btn_gallery, R.id.btn_camera})
    public void onPhotoPickerClick(View view) {
        // Built for both buttons, so a new output file is prepared even for a gallery pick. The
        // authority must match a provider declared for the app, or getUriForFile throws.
        photoFromCameraUri = FileProvider.getUriForFile(this, "com.melberio.giddylizer.app.provider", Helper.getOutputMediaFile());
        switch(view.getId()){

            case R.id.btn_camera:

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCameraUri);

                startActivityForResult(intent, 13);
                break;

            case R.id.btn_gallery:

                Intent intentGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentGallery, 11);
                break;
            default: break;
        }
    }


    /**
     * A tap on the root view closes the screen without a result.
     */
    @OnClick(R.id.root)
    public void onClick() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including after a successful crop, so each close fades out.
        overridePendingTransition(R.anim.hold,R.anim.fade_out);
    }
}

/*
 * Shows a photo scaled to fit a canvas, layers stickers over it, and saves or shares the result.
 * An image URI comes from the newInstance arguments or from AddPhotoActivity's result.
 * convertUriToImage decodes it into originalImage, and mapImgToCanvas scales it into imgPanel and
 * clears all stickers. Stickers arrive as ImageResEvent on the event bus, which is registered only
 * while the view exists. Save draws the canvas in the background and reports a path into
 * imageResultPath; share reuses that path until a new sticker clears it.
 */
package com.melberio.giddylizer.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageResEvent;
import com.melberio.giddylizer.custom.sticker.SingleFingerView;
import com.melberio.giddylizer.util.AdsManager;
import com.melberio.giddylizer.util.Animation;
import com.melberio.giddylizer.util.Helper;
import com.melberio.giddylizer.util.Save;
import com.melberio.giddylizer.util.StoreData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MainFragment extends Fragment {

    public static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage.jpeg";
    public static final int REQUEST_LOAD_IMG = 11;

    private String imgDecodableString;
    /**
     * Path of the last saved image. It is null until a save succeeds and is set back to null when
     * a sticker is added, so share saves again after the canvas changes.
     */
    private String imageResultPath;

    private Uri photoFromCameraUri;

    @InjectView(R.id.img_panel)
    ImageView imgPanel;
    @InjectView(R.id.add_photo_btn)
    ImageView addPhoto;
    @InjectView(R.id.canvas)
    FrameLayout canvas;
    @InjectView(R.id.add_sticker_btn)
    ImageView addStickerBtn;
    @InjectView(R.id.save_btn)
    ImageView saveBtn;
    @InjectView(R.id.share_btn)
    ImageView shareBtn;
    @InjectView(R.id.tool_bar)
    Toolbar toolBar;

    private String imgUri;
    /**
     * Full-size decoded photo before scaling. Null means no photo yet, which editPhoto and
     * saveManager both check.
     */
    private Bitmap originalImage;


    private Animation.SlideVerticalUp slideUp;
    private Animation.SlideVerticalDown slideDown;
    private Animation.FadeIn fadeIn, fadeInStickerButton;
    private Animation.FadeOut fadeOut, fadeOutStickerButton;


    /**
     * The URI is stored under "URI" and read back in onCreate; a null URI means nothing is loaded
     * at first layout.
     */
    public static MainFragment newInstance(String uri){
        MainFragment mainFragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("URI",uri);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so the fragment is expected to be created through
        // it.
        imgUri = getArguments().getString("URI");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.inject(this, rootView);
        // Registered here and unregistered in onDestroyView, so onInsertSticker runs only while
        // the canvas exists.
        BusProvider.getInstance().register(this);

        // Load the initial image once the canvas has its size
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first stops later layout passes from reloading the image, which
                // would also wipe stickers added since.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (imgUri != null){
                    try {
                        // Failures are only printed; the panel stays empty and originalImage stays
                        // null.
                        convertUriToImage(Uri.parse(imgUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        ((MainActivity) getActivity()).setSupportActionBar(toolBar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        // The interstitial is prepared here so that share can show it later.
        AdsManager.getInstance().initInterstitial(getContext());

        return rootView;
    }

    public boolean isStickerPanelShow = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        ButterKnife.reset(this);
    }

    @OnClick(R.id.add_photo_btn)
    public void addPhoto(){
        AddPhotoActivity.start(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            // AddPhotoActivity returns the picked image under IMAGE_URI.
            if (requestCode == AddPhotoActivity.REQUEST_CODE) {
                String uriPath = data.getStringExtra(AddPhotoActivity.IMAGE_URI);
                if (uriPath != null) {
                    try {
                        convertUriToImage(Uri.parse(uriPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @OnClick(R.id.add_sticker_btn)
    public void editPhoto(){
        if(originalImage == null){
            Helper.snackbar(getActivity(), "Please add your photo.");
        }
        else {
            Intent intent = new Intent(getActivity(), StickerActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.save_btn)
    public void savePhoto(){
        saveManageWrapper(false);
        // The time is recorded on each tap, before the asynchronous save has finished.
        StoreData.getInstance(getActivity()).setSaveTime();
    }

    @OnClick(R.id.explore_btn)
    public void explore(){
        startActivity(new Intent(getActivity(), DiscoverActivity.class));
    }

    @OnClick(R.id.share_btn)
    public void share(){
        // With a saved path the file is shared at once, after an interstitial for non-premium
        // users. Without one the canvas is saved first, and saveCompleted calls share again, which
        // then takes this branch.
        if (imageResultPath != null){
            if(!AppController.mIsPremium) {
                AdsManager.getInstance().show();
            }
            doShare();
        }
        else {
            saveManageWrapper(true);
        }
    }

    private void doShare(){
        Intent shareIntent   = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+imageResultPath));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#giddylizer");
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }


    private void saveManageWrapper(final boolean isShare){
        // The runtime check applies only from API 23. Without the grant, the permission is
        // requested with code 12345 and nothing is saved on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12345);
            }
            else{
                saveManager(isShare);
            }
        }
        else {
            saveManager(isShare);
        }
    }
    private void saveManager(final boolean isShare){
        if(originalImage == null){
            Helper.snackbar(getActivity(), "Please add your photo.");
        }
        else {
            // The dialog is dismissed in saveCompleted, both on success and on a null path.
            final ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), null, "Saving...", true);
            ringProgressDialog.setCancelable(true);

            Save save = new Save(canvas, imgPanel, originalImage,getActivity());
            save.setOnSaveCompletedListener(new Save.OnSaveCompleted() {
                @Override
                public void saveCompleted(String path) {
                    // A null path means writing failed, which Save has told; nothing is shared.
                    if (path == null) {
                        ringProgressDialog.dismiss();
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.save_complete),Toast.LENGTH_SHORT).show();
                    // The path is set before share() so that share finds it and does not start
                    // another save.
                    imageResultPath = path;

                    if (isShare) {
                        share();
                    }

                    ringProgressDialog.dismiss();
                }
            }).execute();
        }
    }

    /**
     * Loads the image by file path when the provider gives one, and otherwise by stream from the
     * content resolver. Sets originalImage and redraws the canvas; an image that cannot be
     * decoded throws and leaves both as they were.
     */
    private void convertUriToImage(Uri uri) throws IOException {
        // Gives the MediaStore file path when the provider has one, otherwise the URI's own path,
        // or null when the query throws.
        String path = getPath(uri);

        if(path == null){
            InputStream is = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bp = BitmapFactory.decodeStream(is);
            is.close();
            // A failed decode becomes an IOException, so originalImage keeps its old value.
            if (bp == null) throw new IOException("Not an image: " + uri);
            originalImage = bp;
            mapImgToCanvas(originalImage);
        }
        else {
            // The file path is tried first; if it will not decode, the same string is tried again
            // as a content URI.
            Bitmap bp = BitmapFactory.decodeFile(path);
            InputStream is;
            if (bp == null) {
                is = getActivity().getContentResolver().openInputStream(Uri.parse(path));
                bp = BitmapFactory.decodeStream(is);
                is.close();
            }
            if (bp == null) throw new IOException("Not an image: " + path);
            originalImage = bp;
            mapImgToCanvas(bp);
        }
    }



    /**
     * Scales the bitmap to fill the canvas along one side and keep its aspect ratio, then clears
     * the stickers.
     */
    private void mapImgToCanvas(Bitmap bp){
        Bitmap bitmap;
        FrameLayout.LayoutParams params;
        float canvasRatio = (float) canvas.getWidth() / (float) canvas.getHeight();
        float imgRatio = (float) bp.getWidth() / (float) bp.getHeight();
        // When the image is at least as wide, relative to its height, as the canvas, it is fitted
        // to the width. Canvas 1080x1620 (0.67) and image 4000x3000 (1.33) give 1080x810.
        // Otherwise it is fitted to the height: an image of 1000x2000 gives 810x1620.
        if(canvasRatio <= imgRatio){
            int canvasWidth = canvas.getWidth();
            int imgWidth = bp.getWidth();
            int imgHeight = bp.getHeight();
            int width = canvasWidth;
            int height = imgHeight * canvasWidth / imgWidth;
            bitmap = Bitmap.createScaledBitmap(bp,width,height,false);
            params = new FrameLayout.LayoutParams(canvasWidth,bitmap.getHeight()*canvasWidth/bitmap.getWidth());

        }
        else {
            int canvasHeight = canvas.getHeight();
            int imgWidth = bp.getWidth();
            int imgHeight = bp.getHeight();
            int height = canvasHeight;
            int width = imgWidth * canvasHeight / imgHeight;
            bitmap = Bitmap.createScaledBitmap(bp,width,height,false);
            params = new FrameLayout.LayoutParams(bitmap.getWidth() * canvasHeight / bitmap.getHeight(),canvasHeight);
        }

        // The width becomes WRAP_CONTENT, so the panel takes the scaled bitmap's width and keeps
        // the computed height, centred in the canvas.
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        imgPanel.setScaleType(ImageView.ScaleType.CENTER);
        imgPanel.setImageBitmap(bitmap);
        imgPanel.setLayoutParams(params);
        // Remove all stickers, keeping only the image panel
        int childCount = canvas.getChildCount();
        // Child 0 is the image panel. Removing from the end keeps the remaining indices valid.
        if(childCount > 1){
            for (int i= childCount-1; i >= 1; i--){

                canvas.removeViewAt(i);
            }
        }
    }

    /**
     * Reads the DATA column for the URI. When the resolver returns no cursor, the URI's path
     * component is used instead.
     */
    public String getPath(Uri uri) {
        if( uri == null ) {
            return null;
        }
        try {

            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor =  getActivity().getContentResolver().query(uri, projection, null, null, null);
            if( cursor != null ){
                try {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    return cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }
        }
        catch(Exception e){
            return null;
        }

        return uri.getPath();
    }
    /**
     * Unlike convertUriToImage, shows the bitmap unscaled and leaves stickers in place; a failure
     * is logged.
     */
    private void handleImage(Uri selectedImage) {
        try{
            InputStream is = getActivity().getContentResolver().openInputStream(selectedImage);
            originalImage = BitmapFactory.decodeStream(is);
            imgPanel.setImageBitmap(originalImage);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("oakTag",e.getMessage());
        }

    }

    private boolean isMenuPage(){
        // True when the fragment back stack is empty.
        return getFragmentManager().getBackStackEntryCount() == 0;
    }


    @Subscribe
    public void onInsertSticker(ImageResEvent event){
        if(event.getBitmap() == null) {
            SingleFingerView newSticker = new SingleFingerView(getActivity());
            newSticker.setImage(event.getRes());
            canvas.addView(newSticker);
        }
        else {
            SingleFingerView newSticker = new SingleFingerView(getActivity());
            newSticker.setImage(event.getBitmap());
            newSticker.setTag(200);
            canvas.addView(newSticker);
        }
        // Logs the chosen sticker's name as a select-content analytics event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY , "Giddy");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "selectSubGiddy-" + event.getName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        // The canvas has changed, so the next share saves a new file.
        imageResultPath = null;
    }
}

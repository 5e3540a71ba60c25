/*
 * Draws the stickers placed over a photo onto a full-size copy of that photo and writes the result
 * as a JPEG, working off the main thread. doInBackground takes each sticker view from the panel
 * and converts its screen position and size into pixels of the output bitmap. It rotates the
 * sticker if needed and layers it onto the result built so far through getBitmapOverlay.
 * saveImageToGallery writes the file and stores its path in imageResultPath. onPostExecute then
 * hands that path to the listener, or null if writing failed.
 */
package com.melberio.giddylizer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melberio.giddylizer.custom.sticker.SingleFingerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Save extends AsyncTask<String, Void, String> {


    private Bitmap stickerBitmap;
    /**
     * Composite built so far; it stays null until the first sticker is drawn.
     */
    private Bitmap saveBitmap;
    private Bitmap myBitmap;
    private FrameLayout panel;
    private ImageView photo;

    private String imageResultPath;
    private ProgressDialog ringProgressDialog;

    /**
     * Source bitmap for the output; the loop may replace it with a resized copy.
     */
    private Bitmap originalPhoto;

    OnSaveCompleted onSaveCompleted;
    private Context context;

    /**
     * Returns this so the listener can be chained onto the constructor before execute.
     */
    public Save setOnSaveCompletedListener(OnSaveCompleted onSaveCompleted) {
        this.onSaveCompleted = onSaveCompleted;
        return this;
    }

    public interface OnSaveCompleted {
        public void saveCompleted(String imagePath);
    }

    /**
     * The casts in doInBackground require panel to hold the photo at child 0 and only
     * SingleFingerView children after it.
     */
    public Save(FrameLayout panel, ImageView photo, Bitmap originalPhoto, Context context) {
        this.panel = panel;
        this.photo = photo;
        this.originalPhoto = originalPhoto;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... param) {
        // The bitmap shown on screen; its size against originalPhoto gives the factor from view
        // pixels to output pixels.
        myBitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        // Child 0 is the photo itself; every further child is a sticker
        for (int i = 1; i < panel.getChildCount(); i++) {
            ImageView currentSticker = ((SingleFingerView) panel.getChildAt(i)).getPhoto();
            SingleFingerView stickerView = ((SingleFingerView) panel.getChildAt(i));
            int x, y;
            float scaleSize;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getPhoto().getLayoutParams();

            // Resizes so the longer side becomes 1000 pixels, keeping the aspect ratio with
            // integer division. For example, 800x600 becomes 1000x750 and 2000x800 becomes
            // 1000x400. This check repeats for every sticker.
            if (originalPhoto.getWidth() < 1000 || originalPhoto.getHeight() < 1000) {

                int width, height;
                if (originalPhoto.getWidth() > originalPhoto.getHeight()) {
                    height = originalPhoto.getHeight() * 1000 / originalPhoto.getWidth();
                    width = 1000;
                } else {
                    width = originalPhoto.getWidth() * 1000 / originalPhoto.getHeight();
                    height = 1000;
                }
                originalPhoto = Bitmap.createScaledBitmap(originalPhoto, width, height, false);
            }

            // The axis is chosen from the photo view's shape. For example, an output 1000 wide
            // over a displayed bitmap 500 wide gives scaleSize 2.0.
            if (photo.getWidth() >= photo.getHeight()) {
                scaleSize = (float) originalPhoto.getWidth() / myBitmap.getWidth();
            } else {
                scaleSize = (float) originalPhoto.getHeight() / myBitmap.getHeight();
            }

            // The sticker's distance from the photo view's origin is taken as positive and then
            // scaled; the sign is restored below. For example, leftMargin 150, photo X 50 and
            // scale 2 give x = 200.
            x = (int) (Math.abs((Math.abs(layoutParams.leftMargin - photo.getX()))) * scaleSize);
            y = (int) (Math.abs((Math.abs(layoutParams.topMargin - photo.getY()))) * scaleSize);

            // The sign flips when the margin is smaller than half the size difference between
            // photo and panel. For example, with photo 400, panel 600 and leftMargin 80, 80 - 100
            // < 0, so x becomes negative.
            if (layoutParams.leftMargin - Math.abs((photo.getWidth() - panel.getWidth())) / 2 < 0)
                x *= -1;
            if (layoutParams.topMargin - Math.abs((photo.getHeight() - panel.getHeight())) / 2 < 0)
                y *= -1;

            // The sticker's on-screen size is converted to output pixels and rounded.
            int scaleWidth = Math.round(currentSticker.getWidth() * scaleSize);
            int scaleHeight = Math.round(currentSticker.getHeight() * scaleSize);
            stickerBitmap = ((BitmapDrawable) currentSticker.getDrawable()).getBitmap();

            stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, scaleWidth, scaleHeight, true);

            int newX = x, newY = y;

            // Rotation turns the bitmap into the rotated bounding box, so the draw position moves by
            // half the change in size to keep the sticker centred.
            if (stickerView.getPhoto().getRotation() != 0) {
                float totalRotate = stickerView.getPhoto().getRotation() % 360;
                double rotation = Math.toRadians(totalRotate);
                double sinWidth = Math.abs(Math.sin(rotation));
                double cosWidth = Math.abs(Math.cos(rotation));

                // Bounding box of the rotated sticker
                int newWidth = (int) Math.round((scaleWidth * cosWidth) + (scaleHeight * sinWidth));
                int newHeight = (int) Math.round((scaleWidth * sinWidth) + (scaleHeight * cosWidth));

                Matrix matrix = new Matrix();
                matrix.setRotate(totalRotate);

                stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, scaleWidth, scaleHeight, true);
                stickerBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, scaleWidth, scaleHeight, matrix, true);

                // For a 100x50 sticker turned 90 degrees the box is 50x100, so newX = x + 25 and
                // newY = y - 25.
                newX = x - (newWidth - scaleWidth) / 2;
                newY = y - (newHeight - scaleHeight) / 2;
            }
            Log.d("myScale", newX + " " + newY + " " + x + " " + y);

            // The first sticker is drawn over originalPhoto and each later one over the previous
            // composite, with a new bitmap allocated every time.
            if (saveBitmap == null) {
                saveBitmap = getBitmapOverlay(originalPhoto, stickerBitmap, newX, newY);
            } else {
                saveBitmap = getBitmapOverlay(saveBitmap, stickerBitmap, newX, newY);
            }

        }

        // If the panel holds only the photo, the loop never runs, so the original is saved without
        // the 1000-pixel resize.
        if (saveBitmap != null) {
            saveImageToGallery(saveBitmap);
        } else {
            saveImageToGallery(originalPhoto);
        }

        saveBitmap = null;
        // onPostExecute receives this string but does not read it.
        return "Saving...";
    }

    @Override
    protected void onPostExecute(String result) {
        // imageResultPath stays null when writing failed; the failure is told here, on the main
        // thread.
        if (imageResultPath == null) {
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        }
        if (null != onSaveCompleted) {
            onSaveCompleted.saveCompleted(imageResultPath);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    /**
     * Writes into a folder under the external storage root, creating it if absent, at JPEG quality
     * 80. The file name uses the current milliseconds so successive saves get distinct names. The
     * broadcast asks the media scanner to index the file.
     */
    public void saveImageToGallery(Bitmap bmp) {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/Giddylizer");
            dir.mkdirs();
            String fileName = String.format("giddylizer_%d.jpg", System.currentTimeMillis());
            File outFile = new File(dir, fileName);
            FileOutputStream outStream = new FileOutputStream(outFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.close();
            // Set only after compress and close succeed, so any earlier failure leaves it null.
            imageResultPath = outFile.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(outFile));
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure the stream is not closed and imageResultPath stays null; onPostExecute
            // tells the user.
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (ringProgressDialog != null) {
                ringProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns a new bitmap with bmp1's size and config and bmp2 drawn at x, y. Parts of bmp2
     * outside the bounds, including at negative offsets, are clipped, and neither input is
     * changed.
     */
    public static Bitmap getBitmapOverlay(Bitmap bmp1, Bitmap bmp2, int x, int y) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp1, 0, 0, paint);
        canvas.drawBitmap(bmp2, x, y, paint);
        return bmOverlay;
    }

}

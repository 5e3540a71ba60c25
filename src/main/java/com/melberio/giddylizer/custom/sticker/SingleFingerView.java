/*
 * Draws and moves one sticker picture by tracking a single touch stream. A down is taken only on
 * the handle or inside the picture's unturned box, and in that case onTouchEvent saves the start
 * distance, angle, rotation and size. Each later move either resizes and turns the picture against
 * those saved values or shifts it by the step since the last event. Every change goes through
 * place, which writes the layout params and then re-aims the handle at the turned corner.
 */
package com.melberio.giddylizer.custom.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.util.Helper;

/**
 * A sticker on the editing canvas. It fills the canvas and holds the sticker's picture (photo) and
 * one handle on the picture's lower right corner. One finger on the picture drags it; on the
 * handle it turns and scales the picture around its centre. The picture's FrameLayout margins,
 * size and rotation are its place, size and turn, as util.Save reads them. A touch that misses
 * both goes on to the stickers below.
 */
public class SingleFingerView extends FrameLayout {

    private final ImageView photo;
    private final ImageView handle;
    private boolean turning;
    private boolean centred;
    private float lastX, lastY;
    private float startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public SingleFingerView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The picture starts at 0 by 0 and gets its real size from fitToImage once an image is
        // set; being added before the handle, it is drawn under it.
        addView(photo, new LayoutParams(0, 0));
        handle = new ImageView(context);
        handle.setImageResource(R.drawable.rotateicon);
        int size = (int) Helper.dipToPixels(context, 24);
        addView(handle, new LayoutParams(size, size));
    }

    public void setImage(int res) {
        photo.setImageResource(res);
        fitToImage();
    }

    public void setImage(Bitmap bitmap) {
        photo.setImageBitmap(bitmap);
        fitToImage();
    }

    public ImageView getPhoto() {
        return photo;
    }

    private void fitToImage() {
        LayoutParams params = (LayoutParams) photo.getLayoutParams();
        // Takes the drawable's own pixel size, so setImage must have set the drawable first.
        params.width = photo.getDrawable().getIntrinsicWidth();
        params.height = photo.getDrawable().getIntrinsicHeight();
        place(params);
    }

    /**
     * A new sticker starts in the middle of the canvas.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag lets only the first size change centre the picture, so later size changes keep
        // where the user put it; a 200 by 100 picture on a 1080 by 1920 canvas gets margins 440
        // and 910.
        if (!centred) {
            centred = true;
            LayoutParams params = (LayoutParams) photo.getLayoutParams();
            params.leftMargin = (w - params.width) / 2;
            params.topMargin = (h - params.height) / 2;
            place(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        LayoutParams params = (LayoutParams) photo.getLayoutParams();
        // The centre comes from the params before this event's change, so a turn rescales around
        // the same point it started from.
        float centerX = params.leftMargin + params.width / 2f;
        float centerY = params.topMargin + params.height / 2f;
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        // In degrees from -180 to 180; a jump of 360 when the finger crosses the left side adds a
        // full turn, which looks the same.
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested first because it overlaps the picture's corner.
                turning = hits((LayoutParams) handle.getLayoutParams(), x, y);
                if (!turning && !hits(params, x, y)) {
                    // Returning false on the down means this view gets no more of the gesture, so
                    // the touch goes to the stickers below.
                    return false;
                }
                startDistance = distance;
                startAngle = angle;
                startRotation = photo.getRotation();
                startWidth = params.width;
                startHeight = params.height;
                break;
            case MotionEvent.ACTION_MOVE:
                if (turning) {
                    // The size follows the finger's distance from the centre: starting 100 px out
                    // and now at 150 gives 1.5, so 200 by 100 becomes 300 by 150, recentred.
                    float scale = distance / startDistance;
                    params.width = Math.round(startWidth * scale);
                    params.height = Math.round(startHeight * scale);
                    params.leftMargin = Math.round(centerX - params.width / 2f);
                    params.topMargin = Math.round(centerY - params.height / 2f);
                    // The rotation is set before place below, so the handle follows the new turn.
                    photo.setRotation(startRotation + angle - startAngle);
                } else {
                    // Moves by the step since the previous event; lastX and lastY are also stored
                    // on the down, so the first move counts from there.
                    params.leftMargin += Math.round(x - lastX);
                    params.topMargin += Math.round(y - lastY);
                }
                place(params);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static boolean hits(LayoutParams params, float x, float y) {
        // Tests the unturned box from the margins and size, whatever the rotation.
        return x >= params.leftMargin && x <= params.leftMargin + params.width
                && y >= params.topMargin && y <= params.topMargin + params.height;
    }

    /**
     * Applies the picture's place and size, and moves the handle onto its turned corner.
     */
    private void place(LayoutParams params) {
        photo.setLayoutParams(params);
        double turn = Math.toRadians(photo.getRotation());
        float halfWidth = params.width / 2f;
        float halfHeight = params.height / 2f;
        // Turns the corner's offset from the centre by the rotation: at 0 degrees it lands at left
        // plus width and top plus height; at 90 it lands at centre x minus half the height and
        // centre y plus half the width.
        double cornerX = params.leftMargin + halfWidth + halfWidth * Math.cos(turn) - halfHeight * Math.sin(turn);
        double cornerY = params.topMargin + halfHeight + halfWidth * Math.sin(turn) + halfHeight * Math.cos(turn);
        LayoutParams handleParams = (LayoutParams) handle.getLayoutParams();
        // Centres the handle on that corner.
        handleParams.leftMargin = (int) Math.round(cornerX - handleParams.width / 2.0);
        handleParams.topMargin = (int) Math.round(cornerY - handleParams.height / 2.0);
        handle.setLayoutParams(handleParams);
    }
}

/*
 * Builds a movable sticker: this frame holds a full-size photo and three small corner handles, for
 * delete at top right, resize at bottom right and rotate at bottom left. Dragging the resize
 * handle grows or shrinks the frame's layout width and height by the same step, within size
 * limits. Dragging the rotate handle sets the frame's rotation from the finger's angle around the
 * photo centre. Clicking delete removes the sticker from its parent. The handles start hidden and
 * are toggled together by showButton and hideButton.
 */
package com.melberio.giddylizer.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.util.Helper;

public class StickerView extends FrameLayout{
    private Context mContext;
    private ImageView deleteBtn;
    private ImageView resizeBtn;
    private ImageView rotateBtn;
    private ImageView photo;
    private int _xDelta;
    private int _yDelta;
    private int layoutStickerH;
    private int layoutStickerW;
    /**
     * Alias for this, so the anonymous listeners can reach the sticker frame directly.
     */
    private FrameLayout frameLayout;
    private int tempW=0;
    private int tempH=0;
    /**
     * Every constructor stores the context before calling create, because create builds all child
     * views with mContext.
     */
    public StickerView(Context context) {
        super(context);
        mContext = context;
        this.frameLayout = this;
        create();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.frameLayout = this;
        create();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.frameLayout = this;
        create();
    }
    /**
     * Children are drawn in the order they are added, so the photo comes first and the handles are
     * drawn over it.
     */
    private void create(){

        photo = new ImageView(mContext);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL ;
        photo.setImageResource(R.drawable.ic_launcher);
        photo.setLayoutParams(layoutParams);
        addView(photo);

        deleteBtn = new ImageView(mContext);
        LayoutParams deleteParams = new LayoutParams(Helper.pxToDip(mContext, 20), Helper.pxToDip(mContext, 20));
        deleteParams.gravity = Gravity.RIGHT;
        deleteBtn.setLayoutParams(deleteParams);
        deleteBtn.setImageResource(R.drawable.deleteicon);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    Log.d("myTAG", "Delete");
                    // The handle's parent is this sticker, so the sticker is removed from its own
                    // parent, which must be a ViewGroup.
                    View removeview = (View)v.getParent();
                    ((ViewGroup) removeview.getParent()).removeView(removeview);
                }

        });
        addView(deleteBtn);

        resizeBtn = new ImageView(mContext);
        LayoutParams resizeParams = new LayoutParams(Helper.pxToDip(mContext, 20), Helper.pxToDip(mContext, 20));
        resizeParams.gravity = Gravity.RIGHT |Gravity.BOTTOM;
        resizeBtn.setLayoutParams(resizeParams);
        resizeBtn.setImageResource(R.drawable.resizeicon);
        resizeBtn.setOnTouchListener(new OnTouchListener(){
            // Gesture state is recorded on ACTION_DOWN and read on later ACTION_MOVE events of the
            // same drag.
            float startX;
            float startY;
            float startR;
            float startA;
            float startScale;
            float startRotation;
            float centerX;
            float centerY;
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                float newR;
                float newA;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layoutStickerW = frameLayout.getWidth();
                    layoutStickerH = frameLayout.getHeight();
                    centerX = (photo.getLeft() + photo.getRight()) / 2f;
                    centerY = (photo.getTop() + photo.getBottom()) / 2f;
                    // The anchor is chosen so that rawX - startX equals the handle's offset from
                    // the photo centre; startR and startA are therefore that offset's distance and
                    // angle.
                    startX = event.getRawX() - resizeBtn.getX() + centerX;
                    startY = event.getRawY() - resizeBtn.getY() + centerY;
                    startR = (float) Math.hypot(event.getRawX() - startX, event.getRawY()
                            - startY);
                    startA = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY,
                            event.getRawX() - startX));
                    startScale = frameLayout.getScaleX();
                    startRotation = frameLayout.getRotation();
                } // end if ACTION_DOWN
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    newR = (float) Math.hypot(event.getRawX() - startX, event.getRawY()
                            - startY);
                    newA = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY,
                            event.getRawX() - startX));
                    final float scale = newR / startR * startScale;
                    final float rotation = newA - startA + startRotation;
                    Log.d("myScale", " scale:" + scale + " ");

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

                    // Distance in pixels from the sticker's bottom-right corner to the finger, on
                    // each axis; the finger's screen position is taken into the parent's frame.
                    int[] parentOnScreen = new int[2];
                    ((View) frameLayout.getParent()).getLocationOnScreen(parentOnScreen);
                    int w = X - parentOnScreen[0] - Math.round(frameLayout.getX() + frameLayout.getWidth());
                    int h = Y - parentOnScreen[1] - Math.round(frameLayout.getY() + frameLayout.getHeight());

                    // The step grows with the square root of the finger's distance from the
                    // corner. For example, w=30 and h=40 give a distance of 50, then sqrt(50)/2 =
                    // 3.5, truncated to 3.
                    double distance = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
                    int d = (int) distance;

                    d = (int) (Math.sqrt(d)/2);
                    //check negative
                    if(w<0 || h<0)
                        d = d * -1;
                    Log.d("myTouch","w:" + w + "h:" + h + " d:" + d);

                    // resize only while the sticker stays within the size limits
                    if(params.width + d > Helper.pxToDip(mContext, 40) && params.height + d >Helper.pxToDip(mContext, 40)
                            && params.width+d <Helper.pxToDip(mContext, 180) && params.height+d<Helper.pxToDip(mContext, 180) ){


                        params.width = params.width+d;
                        params.height= params.height+d;
                        // Setting the params again is what triggers a new layout at the new size.
                        frameLayout.setLayoutParams(params);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                // Consuming the DOWN event is what keeps the following MOVE events of the gesture
                // coming to this listener.
                return true;
            }
        });


        rotateBtn = new ImageView(mContext);
        LayoutParams rotateBtnParam = new LayoutParams(Helper.pxToDip(mContext, 20),Helper.pxToDip(mContext, 20));
        rotateBtnParam.gravity = Gravity.LEFT |Gravity.BOTTOM;
        rotateBtn.setLayoutParams(rotateBtnParam);
        rotateBtn.setImageResource(R.drawable.rotateicon);
        rotateBtn.setOnTouchListener(new OnTouchListener(){
            float startX;
            float startY;
            float startR;
            float startA;
            float startScale;
            float startRotation;
            float centerX;
            float centerY;
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                float newR;
                float newA;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    centerX = (photo.getLeft() + photo.getRight()) / 2f;
                    centerY = (photo.getTop() + photo.getBottom()) / 2f;
                    // Uses the same anchor scheme as the resize handle, measured from the rotate
                    // handle's position.
                    startX = event.getRawX() - rotateBtn.getX() + centerX;
                    startY = event.getRawY() - rotateBtn.getY() + centerY;
                    startR = (float) Math.hypot(event.getRawX() - startX, event.getRawY()
                            - startY);
                    startA = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY,
                            event.getRawX() - startX));
                    startScale = photo.getScaleX();
                    startRotation = frameLayout.getRotation();
                } // end if ACTION_DOWN
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    newR = (float) Math.hypot(event.getRawX() - startX, event.getRawY()
                            - startY);
                    newA = (float) Math.toDegrees(Math.atan2(event.getRawY() - startY,
                            event.getRawX() - startX));
                    final float scale = startR * startScale / newR;
                    final float rotation = newA - startA + startRotation;
                    Log.d("myScale", " rotate" + rotation + " ");
                    // The new rotation is the rotation at touch-down plus how far the finger's
                    // angle has turned since then. For example, a start angle of 45°, a current
                    // angle of 90° and a start rotation of 10° give 55°.
                    frameLayout.setRotation(rotation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });
        frameLayout.addView(rotateBtn);

        // The resize handle is added last, so it is drawn above the other children.
        addView(resizeBtn);
        // The sticker starts with all handles hidden.
        this.hideButton();

    }
    /**
     * Replaces the photo's image matrix with a single rotation about the image origin, dropping
     * any earlier matrix.
     */
    void rotate(float degree)
    {
        Matrix matrix=new Matrix();
        matrix.postRotate(degree);
        photo.setImageMatrix(matrix);
    }
    /**
     * Changes only the photo; the handle icons stay the same.
     */
    public void setImageResource(int res){
        photo.setImageResource(res);
    }
    public ImageView getPhoto() {
        return photo;
    }

    public void showButton(){
        deleteBtn.setVisibility(View.VISIBLE);
        resizeBtn.setVisibility(View.VISIBLE);
        rotateBtn.setVisibility(View.VISIBLE);
    }
    public void hideButton(){

        deleteBtn.setVisibility(View.GONE);
        resizeBtn.setVisibility(View.GONE);
        rotateBtn.setVisibility(View.GONE);
    }

    /**
     * Checks only the delete handle, since showButton and hideButton always change all three
     * handles together.
     */
    public boolean isButtonShow(){
        if(deleteBtn.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }
}

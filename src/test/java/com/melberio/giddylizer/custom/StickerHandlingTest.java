/*
 * Exercises the two sticker views on a 400 by 400 FrameLayout inside a bare Robolectric activity.
 * SingleFingerView tests add a sticker with sticker(), drive it through gesture() and read the
 * photo's FrameLayout margins and size through place(). StickerView tests take the delete, rotate
 * and resize handles as children 1 to 3 and drive them the same way. Each touch sequence ends by
 * idling the main looper, so layout passes posted by the views have run before any size is read.
 */
package com.melberio.giddylizer.custom;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.custom.sticker.SingleFingerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moving, turning and scaling stickers by touch, and StickerView's handles. */
@RunWith(RobolectricTestRunner.class)
public class StickerHandlingTest {

    private Activity activity;
    private FrameLayout canvas;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new FrameLayout(activity);
        // The content view is 400 by 400, so a 96-pixel sticker starts centred at margins (400 -
        // 96) / 2 = 152.
        activity.setContentView(canvas, new ViewGroup.LayoutParams(400, 400));
    }

    private SingleFingerView sticker() {
        SingleFingerView sticker = new SingleFingerView(activity);
        sticker.setImage(R.drawable.block_blue);
        canvas.addView(sticker);
        // Idling lets the first layout pass run, so getWidth() on the photo no longer reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    /**
     * Coordinates come in x, y pairs in the target's own frame. The first pair is ACTION_DOWN, the
     * last is ACTION_UP and any pairs between are ACTION_MOVE. Callers repeat the final point so
     * that a move reaches it before the up. A single pair sends only a down.
     */
    private void gesture(View target, float... points) {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FrameLayout.LayoutParams place(SingleFingerView sticker) {
        return (FrameLayout.LayoutParams) sticker.getPhoto().getLayoutParams();
    }

    @Test
    public void oneFingerDragsTurnsAndScales() {
        SingleFingerView sticker = sticker();
        assertEquals(152, place(sticker).leftMargin);
        assertEquals(152, place(sticker).topMargin);
        assertEquals(96, sticker.getPhoto().getWidth());

        // The drag moves by (+30, -10), so the margins go from 152, 152 to 182, 142.
        gesture(canvas, 200, 200, 215, 195, 230, 190, 230, 190);
        assertEquals(182, place(sticker).leftMargin);
        assertEquals(142, place(sticker).topMargin);

        // the handle sits on the lower right corner, (278, 238); a quarter turn at twice the distance
        gesture(canvas, 278, 238, 134, 286, 134, 286);
        // The centre is (182 + 48, 142 + 48) = (230, 190). The finger's offset from it goes from
        // (+48, +48) to (-96, +96), a 90 degree turn at twice the length, so the side doubles to
        // 192. The margins become 230 - 96 = 134 and 190 - 96 = 94.
        assertEquals(90f, sticker.getPhoto().getRotation(), 0.5f);
        assertEquals(192, place(sticker).width);
        assertEquals(192, place(sticker).height);
        assertEquals(134, place(sticker).leftMargin);
        assertEquals(94, place(sticker).topMargin);
        assertEquals(192, sticker.getPhoto().getWidth());
    }

    @Test
    public void touchOffATopStickerReachesTheOneBelow() {
        SingleFingerView below = sticker();
        // below is dragged by -120 in x, to margins 32, 152. above then starts at 152, 152 and
        // covers 152 to 248, so the next gesture's (50, 200) lies only on below, which moves down
        // 50 to a top of 202.
        gesture(canvas, 200, 200, 80, 200, 80, 200);
        SingleFingerView above = sticker();
        gesture(canvas, 50, 200, 50, 250, 50, 250);
        assertEquals(32, place(below).leftMargin);
        assertEquals(202, place(below).topMargin);
        assertEquals(152, place(above).topMargin);
        // A down at (5, 5), off the top sticker's photo, is not consumed, which leaves the canvas
        // free to offer the touch to the sticker beneath it.
        assertFalse(above.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void stickerViewHandlesShowHideDeleteResizeAndRotate() {
        StickerView sticker = new StickerView(activity);
        canvas.addView(sticker, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = sticker.getChildAt(1);
        View rotate = sticker.getChildAt(2);
        View resize = sticker.getChildAt(3);

        // The handles start hidden, and showButton and hideButton switch all three together
        // between VISIBLE and GONE.
        assertFalse(sticker.isButtonShow());
        sticker.showButton();
        assertTrue(sticker.isButtonShow());
        for (View handle : new View[] {delete, rotate, resize}) {
            assertEquals(View.VISIBLE, handle.getVisibility());
        }
        sticker.hideButton();
        for (View handle : new View[] {delete, rotate, resize}) {
            assertEquals(View.GONE, handle.getVisibility());
        }

        // A 400-pixel drag of the resize handle leaves the sticker at 111 by 111, not 500. The
        // assertion pins what the resize rule yields for this drag, and width and height stay
        // equal.
        gesture(resize, 100, 100, 500, 500, 500, 500);
        assertEquals(111, sticker.getLayoutParams().width);
        assertEquals(111, sticker.getLayoutParams().height);

        gesture(rotate, 0, 80, 100, 80, 100, 80);
        // With a delta of 1, the check fails for any rotation within one degree of 0, so only a
        // real turn passes.
        assertNotEquals(0f, sticker.getRotation(), 1f);

        delete.performClick();
        // The delete handle removes the whole StickerView from its parent, not only itself.
        assertNull(sticker.getParent());
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void resizeHandleTakesTheFingerInTheStickersParent() {
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams offset = new FrameLayout.LayoutParams(200, 200);
        offset.leftMargin = 200;
        offset.topMargin = 200;
        canvas.addView(parent, offset);
        StickerView sticker = new StickerView(activity);
        parent.addView(sticker, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        int[] origin = new int[2];
        // The parent sits at margins 200, 200 in the canvas. The points are its on-screen origin
        // plus sticker-local positions: the sticker's corner (100, 100) moving to its middle (50,
        // 50).
        parent.getLocationOnScreen(origin);

        // from the lower right corner into the sticker: it shrinks
        gesture(sticker.getChildAt(3), origin[0] + 100, origin[1] + 100, origin[0] + 50, origin[1] + 50, origin[0] + 50, origin[1] + 50);
        assertTrue(sticker.getLayoutParams().width < 100);
    }
}

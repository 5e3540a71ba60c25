/*
 * Robolectric tests of adding stickers to the photo in MainActivity: the editor opens
 * StickerActivity, an item or a typed bubble is chosen there, and the result must appear as the
 * last child of the editor's canvas. setUp opens a fresh editor on a 400x200 photo for each test.
 * stickers() and click() wait for the photo and for list items to be bound before they click,
 * because both load asynchronously. Native graphics mode makes the sticker bitmaps hold real
 * pixels, which the tests then sample. The canvas holds one child before any sticker is added, so
 * two additions give a count of 3.
 */
package com.melberio.giddylizer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.TestSupport;
import com.melberio.giddylizer.custom.sticker.SingleFingerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture stickers and typed bubbles, from the sticker screen onto the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /**
     * Both fields are rebuilt in setUp, so each test starts with a new editor and canvas.
     */
    private MainActivity editor;
    private FrameLayout canvas;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        // The editor receives the photo from TestSupport.photo through the "imageUri" extra.
        Intent open = new Intent().putExtra("imageUri", TestSupport.photo("wide.jpg", 400, 200, Color.RED));
        editor = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        canvas = (FrameLayout) editor.findViewById(R.id.canvas);
    }

    /** Opens the sticker screen from the editor, on the collection at the given place. */
    private ActivityController<StickerActivity> stickers(int collection) throws Exception {
        // Waits until img_panel has a drawable, meaning the photo has loaded. Without a photo, the
        // button asks for one instead of opening the sticker screen, as the first test shows.
        TestSupport.idleUntil(() -> ((android.widget.ImageView) editor.findViewById(R.id.img_panel)).getDrawable() != null);
        editor.findViewById(R.id.add_sticker_btn).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StickerActivity> screen = Robolectric.buildActivity(StickerActivity.class, next).setup();
        // collection is an adapter position in head_list, which selects which set of stickers the
        // screen shows.
        click((RecyclerView) screen.get().findViewById(R.id.head_list), collection);
        return screen;
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // RecyclerView binds its items during a later layout pass. Until then
        // findViewHolderForAdapterPosition returns null, and the click on the next line would
        // throw.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap lastSticker() {
        // Relies on the newest sticker being the last child; the cast fails if the last child is
        // not a SingleFingerView.
        SingleFingerView sticker = (SingleFingerView) canvas.getChildAt(canvas.getChildCount() - 1);
        return ((BitmapDrawable) sticker.getPhoto().getDrawable()).getBitmap();
    }

    @Test
    public void addStickerWithoutPhotoAsksForOne() throws Exception {
        // Built without an intent, so no photo is loaded. The button must show the prompt and
        // start no activity.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        empty.findViewById(R.id.add_sticker_btn).performClick();
        TestSupport.idleUntil(() -> TestSupport.shows(empty.getWindow().getDecorView(), "Please add your photo."));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void pictureStickerFromEachCollectionLandsOnTheCanvas() throws Exception {
        // Each row is {collection position, item position, expected ARGB pixel}. For example, {1,
        // 2, 0xFF00897B} picks the third item of the second collection, and the sticker must have
        // that fully opaque colour at (48, 48).
        int[][] chosen = {{0, 0, 0xFFFFEB3B}, {1, 2, 0xFF00897B}};
        for (int[] choice : chosen) {
            ActivityController<StickerActivity> screen = stickers(choice[0]);
            click((RecyclerView) screen.get().findViewById(R.id.recycler_view), choice[1]);
            // Choosing an item must finish the sticker screen.
            assertTrue(screen.get().isFinishing());
            // Tears down the finished screen before the next round builds a new one.
            screen.pause().stop().destroy();
            assertEquals(choice[2], lastSticker().getPixel(48, 48));
        }
        // The 1 child that was there before, plus the 2 stickers just added, gives 3.
        assertEquals(3, canvas.getChildCount());

        SingleFingerView sticker = (SingleFingerView) canvas.getChildAt(2);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) sticker.getPhoto().getLayoutParams();
        // The drag is checked through the photo's margins in the canvas FrameLayout.
        int left = place.leftMargin;
        int top = place.topMargin;
        // Down at (left+5, top+5), then a move and up at (left+25, top+15): a delta of 20 by 10,
        // which must shift the margins by exactly that amount.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 5, top + 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 25, top + 15, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + 25, top + 15, 0));
        assertEquals(left + 20, place.leftMargin);
        assertEquals(top + 10, place.topMargin);
        // The log text also serves as the assertion message, so a failure shows what was logged.
        // The analytics entry must name the item chosen in the second round.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(logged, logged.contains("select_content") && logged.contains("selectSubGiddy-block_teal.png"));
    }

    @Test
    public void typedBubblesOfBothKindsLandOnTheCanvas() throws Exception {
        // Collections 2 and 4 are the two bubble kinds. Only collection 4 has the left and right
        // selectors tested here.
        for (int collection : new int[] {2, 4}) {
            ActivityController<StickerActivity> controller = stickers(collection);
            StickerActivity screen = controller.get();
            EditText text = (EditText) screen.findViewById(R.id.editText);
            if (collection == 4) {
                // After the right selector is clicked, the left selector's background must be a
                // plain ColorDrawable.
                screen.findViewById(R.id.selector_right_dialog).performClick();
                assertTrue(screen.findViewById(R.id.selector_left_dialog).getBackground() instanceof ColorDrawable);
            }
            text.setText("Hello there");
            // The field must wrap its content, so its width follows the typed text. The next line
            // waits for layout to give it a nonzero width before inserting.
            assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
            TestSupport.idleUntil(() -> text.getWidth() > 0);
            screen.findViewById(R.id.insert_btn).performClick();
            assertTrue(screen.isFinishing());
            // getTag returns an Object, so assertEquals compares it with the boxed Integer 200 by
            // equals.
            assertEquals(200, canvas.getChildAt(canvas.getChildCount() - 1).getTag());
            // The inserted bubble's bitmap must be exactly as wide as the sticker view measured on
            // the sticker screen.
            assertEquals(screen.findViewById(R.id.sticker).getWidth(), lastSticker().getWidth());
            controller.pause().stop().destroy();
        }
        assertEquals(3, canvas.getChildCount());
    }
}

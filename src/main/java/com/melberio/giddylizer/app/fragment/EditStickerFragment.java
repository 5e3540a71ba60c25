/*
 * Fragment for one page of sticker editing. It shows an editable text bubble whose background and
 * pointer drawables come from its arguments. Pressing the insert button captures the sticker
 * layout as a bitmap and posts it on the application event bus. newInstance packs the page, title
 * and the two drawable ids into the arguments bundle, and onCreate reads them back, so the
 * fragment must be built through newInstance or given the same arguments. The capture hides the
 * text cursor only while drawing.
 */
package com.melberio.giddylizer.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melberio.giddylizer.UILApplication;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.util.Helper;

public class EditStickerFragment extends Fragment {

    private int page;
    private String title;
    private Button insertBtn;
    private LinearLayout sticker;
    private EditText editText;
    private FrameLayout layoutGiddy;
    private int bg;
    private int arrow;

    /**
     * bg_color and arrow_color later go to setBackgroundResource, so they must be drawable
     * resource ids, not color values.
     */
    public static EditStickerFragment newInstance(int page, String title,int bg_color,int arrow_color) {
        EditStickerFragment fragment = new EditStickerFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putInt("bgColor",bg_color);
        args.putInt("arrowColor",arrow_color);
        args.putString("someTitle", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        // The defaults apply only when a key is missing; arguments from newInstance always contain
        // all four keys.
        bg = getArguments().getInt("bgColor",R.drawable.round_corner_orange);
        arrow = getArguments().getInt("arrowColor",R.drawable.triangle_orange);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_sticker, container, false);

        layoutGiddy = (FrameLayout) view.findViewById(R.id.giddy);
        insertBtn = (Button) view.findViewById(R.id.insert_btn);
        sticker = (LinearLayout) view.findViewById(R.id.sticker);
        editText = (EditText) view.findViewById(R.id.editText);

        View arrowGiddy = view.findViewById(R.id.arrowGiddy);

        layoutGiddy.setBackgroundResource(bg);
        // Horizontal padding of 42 dp and vertical padding of 22 dp, converted to pixels, are
        // applied after the background, because setting a background drawable that has its own
        // padding can replace the view's padding.
        layoutGiddy.setPadding((int) Helper.dipToPixels(getActivity(), 42), (int) Helper.dipToPixels(getActivity(), 22), (int) Helper.dipToPixels(getActivity(), 42), (int) Helper.dipToPixels(getActivity(), 22));
        arrowGiddy.setBackgroundResource(arrow);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, the hint becomes a single space and editText switches to
                // wrap_content in both dimensions, so the bubble sizes to the typed text. The new
                // params also drop any margins or gravity the layout gave editText.
                editText.setHint(" ");
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(param);
            }
        });

        insertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture is not returned to a caller; it is posted on the application's event
                // bus for its subscribers.
                UILApplication.getEventBus().post(createBitmapFromLayout());
            }
        });


        return view;
    }

    /**
     * Builds a new Bitmap from the sticker's drawing cache, then disables the cache. The cursor is
     * hidden first so it is not drawn into the image, then shown again afterwards.
     */
    private Bitmap createBitmapFromLayout() {
        editText.setCursorVisible(false);

        sticker.setDrawingCacheEnabled(true);
        Bitmap viewCapture = Bitmap.createBitmap(sticker.getDrawingCache());
        sticker.setDrawingCacheEnabled(false);

        editText.setCursorVisible(true);
        return viewCapture;
    }
}

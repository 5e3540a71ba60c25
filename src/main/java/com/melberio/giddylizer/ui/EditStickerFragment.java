/*
 * Edits a text sticker with a rounded bubble and an arrow. The bubble and arrow drawable ids come
 * from the fragment arguments, with orange drawables as defaults. Tapping the layout focuses the
 * text and toggles the keyboard. Insert captures the sticker LinearLayout as a Bitmap and posts it
 * on the bus as an ImageResEvent.
 */
package com.melberio.giddylizer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageResEvent;
import com.melberio.giddylizer.util.Helper;

public class EditStickerFragment extends Fragment{

    private String title;
    private int bg;
    private int arrow;
    private FrameLayout layoutGiddy;
    private FrameLayout insertBtn;
    private LinearLayout sticker;
    private EditText editText;

    /**
     * The bubble and arrow are drawable resource ids, set with setBackgroundResource.
     */
    public static EditStickerFragment newInstance(String title, int bubbleDrawable, int arrowDrawable) {
        EditStickerFragment fragment = new EditStickerFragment();
        Bundle args = new Bundle();
        args.putInt("bgColor", bubbleDrawable);
        args.putInt("arrowColor", arrowDrawable);
        args.putString("someTitle",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because newInstance always stores both keys, the orange defaults apply only when
        // arguments come from elsewhere. A fragment built without arguments throws here.
        bg = getArguments().getInt("bgColor", R.drawable.round_corner_orange);
        arrow = getArguments().getInt("arrowColor", R.drawable.triangle_orange);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_sticker, container, false);

        layoutGiddy = (FrameLayout) view.findViewById(R.id.giddy);

        insertBtn = (FrameLayout) view.findViewById(R.id.insert_btn);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.image_ic);


        sticker = (LinearLayout) view.findViewById(R.id.sticker);

        editText = (EditText) view.findViewById(R.id.editText);
        View arrowGiddy = view.findViewById(R.id.arrowGiddy);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);

        // SRC_ATOP keeps the icon's own shape and transparency and replaces its colour with
        // ios_icon_color.
        imageIcon.setColorFilter(getResources().getColor(R.color.ios_icon_color), PorterDuff.Mode.SRC_ATOP);

        // The background must be set before the padding, because setting a drawable background can
        // replace the view's padding with the drawable's own.
        layoutGiddy.setBackgroundResource(bg);
        // Sets 42dp on the sides and 22dp on the top and bottom. Each value is truncated by the
        // int cast, so a result of 84.6 becomes 84.
        layoutGiddy.setPadding((int)Helper.dipToPixels(getActivity(), 42f),
                (int)Helper.dipToPixels(getActivity(), 22f),
                (int)Helper.dipToPixels(getActivity(), 42f),
                (int)Helper.dipToPixels(getActivity(), 22f));

        arrowGiddy.setBackgroundResource(arrow);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After any edit the hint becomes a single space, so clearing the text shows no
                // placeholder.
                editText.setHint(" ");


                    // Reset to wrap-content with no gravity on each change, so the field follows
                    // its text size. This assumes its parent is a FrameLayout.
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    editText.setLayoutParams(param);


            }

        });

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles rather than only shows the keyboard, forcing it to appear when hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        insertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Helper.hideKeyboard(getActivity());
                // Here this is the anonymous click listener, not the fragment, and it is
                // unregistered right after the post. The bitmap is built while the post arguments
                // are evaluated.
                BusProvider.getInstance().register(this);
                BusProvider.getInstance().post(new ImageResEvent(createBitmapFromLayout(),"creator","creator"));
                BusProvider.getInstance().unregister(this);

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cursor is hidden so it stays out of the capture, and drawing cache is enabled first
     * because getDrawingCache builds only then. Both are restored after the copy is made.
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

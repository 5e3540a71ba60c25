/*
 * Edits a speech-bubble text sticker. The user types into an EditText whose background is a left
 * or right bubble drawable, chosen with two selector icons handled in onClick. Tapping the layout
 * focuses the text and toggles the keyboard. The Insert button hides the keyboard, captures the
 * sticker frame as a Bitmap and posts it on the bus as an ImageResEvent.
 */
package com.melberio.giddylizer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageResEvent;
import com.melberio.giddylizer.util.Helper;

public class EditSticker9PatchFragment extends Fragment implements View.OnClickListener {

    private String title;
    private int bg;
    private int arrow;
    private FrameLayout layoutGiddy;
    private FrameLayout insertBtn;
    private FrameLayout sticker;
    private EditText editText;
    private ImageView selectorLeftDialog;
    private ImageView selectorRightDialog;

    /**
     * Stores the title under "someTitle", the key that onCreate reads back.
     */
    public static EditSticker9PatchFragment newInstance(String title) {
        EditSticker9PatchFragment fragment = new EditSticker9PatchFragment();
        Bundle args = new Bundle();
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was built through newInstance; otherwise
        // this line throws.
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_sticker_9patch, container, false);

        insertBtn = (FrameLayout) view.findViewById(R.id.insert_btn);

        editText = (EditText) view.findViewById(R.id.editText);
        sticker = (FrameLayout) view.findViewById(R.id.sticker);
        selectorLeftDialog = (ImageView) view.findViewById(R.id.selector_left_dialog);
        selectorRightDialog = (ImageView) view.findViewById(R.id.selector_right_dialog);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);

        // Both selectors are dispatched by view id in this fragment's onClick.
        selectorLeftDialog.setOnClickListener(this);
        selectorRightDialog.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After any edit the hint becomes a single space, so clearing the text brings back
                // no placeholder.
                editText.setHint(" ");

                // Reset to wrap-content and centred on each change so the field sizes itself to
                // its text. This assumes editText's parent is a FrameLayout.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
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

                // The keyboard is hidden before the capture runs.
                Helper.hideKeyboard(getActivity());
                // Here this is the anonymous click listener, not the fragment. It is unregistered
                // right after the post, and the bitmap is built while the post arguments are
                // evaluated.
                BusProvider.getInstance().register(this);
                BusProvider.getInstance().post(new ImageResEvent(createBitmapFromLayout(), "creator", "creator"));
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
     * Hides the cursor so it is left out of the capture. getDrawingCache builds the cache only
     * while drawing cache is enabled, so enabling must come first; a null cache would make
     * createBitmap throw. The cache and the cursor are restored after the copy is taken.
     */
    private Bitmap createBitmapFromLayout() {
        editText.setCursorVisible(false);
        sticker.setDrawingCacheEnabled(true);

        Bitmap viewCapture = Bitmap.createBitmap(sticker.getDrawingCache());

        sticker.setDrawingCacheEnabled(false);
        editText.setCursorVisible(true);

        return viewCapture;
    }

    /**
     * Only the two selector ids are handled. Choosing one side sets the bubble drawable, marks
     * that selector with the circle and clears the other selector's background, so exactly one
     * appears selected.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.selector_left_dialog:

                editText.setBackgroundResource(R.drawable.pixel_bubble);
                selectorLeftDialog.setBackgroundResource(R.drawable.circle);
                selectorRightDialog.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;

            case R.id.selector_right_dialog:

                editText.setBackgroundResource(R.drawable.pixel_bubble_right);
                selectorRightDialog.setBackgroundResource(R.drawable.circle);
                selectorLeftDialog.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;
        }
    }
}

/*
 * Builds five collection heads, each paired with its page fragment, and shows them in a horizontal
 * list. Picking a head arrives as an ImageHeadEvent on the bus and swaps in that head's page.
 * Picking a sticker arrives as an ImageResEvent and closes the screen.
 */
package com.melberio.giddylizer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.adapter.ImageGridViewHeadAdapter;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageHeadEvent;
import com.melberio.giddylizer.bus.ImageResEvent;
import com.melberio.giddylizer.model.StickerHeadModel;

import java.util.ArrayList;

/**
 * The sticker screen: a row of collections above the page of the chosen one. It closes once a
 * sticker is chosen; MainFragment puts that sticker on the canvas.
 */
public class StickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        // Every page fragment is made up front and kept in its head, so going back to a head shows
        // the same fragment object again.
        ArrayList<StickerHeadModel> heads = new ArrayList<>();
        heads.add(new StickerHeadModel(R.drawable.dot_yellow, "Dots", StickerFragment.newInstance(R.array.stickers_dots, "Dots", 3)));
        heads.add(new StickerHeadModel(R.drawable.block_blue, "Blocks", StickerFragment.newInstance(R.array.stickers_blocks, "Blocks", 3)));
        heads.add(new StickerHeadModel(R.drawable.round_corner_orange, "Orange",
                EditStickerFragment.newInstance("Orange", R.drawable.round_corner_orange, R.drawable.triangle_orange)));
        heads.add(new StickerHeadModel(R.drawable.round_corner_ios, "Chat",
                EditStickerFragment.newInstance("Chat", R.drawable.round_corner_ios, R.drawable.triangle_ios)));
        heads.add(new StickerHeadModel(R.drawable.pixel_bubble, "Bubble", EditSticker9PatchFragment.newInstance("Bubble")));

        RecyclerView headList = (RecyclerView) findViewById(R.id.head_list);
        headList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headList.setAdapter(new ImageGridViewHeadAdapter(this, heads));

        // Only a fresh start shows the first collection; after recreation the fragment manager
        // puts back the page that was shown.
        if (savedInstanceState == null) {
            showPage(heads.get(0).fragment);
        }
        // Stays registered from here until onDestroy, so bus events reach this screen even while
        // it is paused.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onHeadSelected(ImageHeadEvent event) {
        showPage(event.getFragment());
    }

    @Subscribe
    public void onStickerSelected(ImageResEvent event) {
        // Every ImageResEvent closes this screen, whoever else handles it.
        finish();
    }

    private void showPage(Fragment page) {
        // The page is replaced, so only one collection's page sits in the container at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.sticker_page, page).commit();
    }
}

/*
 * Hosts the sticker pages in a swipeable pager with a tab strip above it. A GridviewAdapter,
 * backed by the fragment's child manager, supplies the pages, and the strip is linked to the pager
 * to show their titles.
 */
package com.melberio.giddylizer.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.melberio.giddylizer.adapter.GridviewAdapter;

public class StickerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker,container,false);
        ViewPager view = (ViewPager)rootView.findViewById(R.id.pager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);

        // The page fragments live in this fragment's own manager, so they go with its view.
        view.setAdapter(new GridviewAdapter(getChildFragmentManager()));
        // The strip reads page titles from the pager's adapter, so it is linked only after the
        // adapter is set.
        tabStrip.setViewPager(view);
        tabStrip.setTextColor(getResources().getColor(R.color.apptheme_color));

        return rootView;
    }

    @Override
    public void onResume() {
        // Adds nothing to the default resume behaviour.
        super.onResume();
    }
}

/*
 * Turns the entries of StickerData.stickerInfos into pager pages. The list size is the page count,
 * and each entry's name is its tab title. Positions 0 and 1 get an EditStickerFragment with their
 * own drawable pair, and every later position gets a GridviewFragment.
 */
package com.melberio.giddylizer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.melberio.giddylizer.StickerData;
import com.melberio.giddylizer.app.GridviewFragment;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.app.fragment.EditStickerFragment;

public class GridviewAdapter extends FragmentStatePagerAdapter {

    public GridviewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Position 0 uses the orange round-corner and triangle drawables and position 1 the ios
        // pair; position 2, for example, falls through to a GridviewFragment given index 2 and
        // that entry's name.
        return i == 0 ? EditStickerFragment.newInstance(i,
                StickerData.stickerInfos.get(i).name, R.drawable.round_corner_orange,
                R.drawable.triangle_orange)
                : i==1 ? EditStickerFragment.newInstance(i,
                StickerData.stickerInfos.get(i).name, R.drawable.round_corner_ios, R.drawable.triangle_ios)
                : GridviewFragment.newInstance(i, StickerData.stickerInfos.get(i).name);
    }

    @Override
    public int getCount() {
        return StickerData.stickerInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("oakTag",position+" "+StickerData.stickerInfos.get(position).name);
        return StickerData.stickerInfos.get(position).name;
    }
}

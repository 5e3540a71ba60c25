/*
 * Feeds a pager with tutorial pages from a list supplied by the caller, returning the stored
 * fragment instance for each index and the list size as the page count.
 */
package com.melberio.giddylizer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melberio.giddylizer.ui.tutorial.TutorialPage;

import java.util.ArrayList;

public class TutorialAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<TutorialPage> mTutorialPages;

    public TutorialAdapter(FragmentManager fm, ArrayList<TutorialPage> tutorialPages) {
        super(fm);
        mTutorialPages = tutorialPages;
    }

    @Override
    public Fragment getItem(int i) {
        return mTutorialPages.get(i);
    }

    @Override
    public int getCount() {
        return mTutorialPages.size();
    }
}

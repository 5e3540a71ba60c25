package com.melberio.giddylizer.bus;

import android.support.v4.app.Fragment;

/**
 * A sticker collection was chosen: the page to show and the collection's name.
 */
public class ImageHeadEvent {
    private final Fragment fragment;
    private final String name;

    public ImageHeadEvent(Fragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

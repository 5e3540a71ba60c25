/*
 * Describes one sticker collection head: its icon resource, its name and the fragment to show for
 * it.
 */
package com.melberio.giddylizer.model;

import android.support.v4.app.Fragment;

public class StickerHeadModel {

    public static final int STORE = 0;
    public static final int STICKER = 1;

    public String name;
    public Fragment fragment;
    public int resId;

    public StickerHeadModel(int resId,String name, Fragment fragment) {
        this.resId = resId;
        this.name = name;
        this.fragment = fragment;
    }

    public int getType() {
        // Name must not be null, since equals is called on it; only the exact name "store" gives
        // STORE.
        if(name.equals("store")) {
            return STORE;
        } else {
            return STICKER;
        }
    }
}

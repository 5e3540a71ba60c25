/*
 * Immutable pair of a res value and an index, set once in the constructor and read through
 * getters.
 */
package com.melberio.giddylizer.model;

public class StickerEvent {
    private int res, index;

    public StickerEvent(int res, int index) {
        this.res = res;
        this.index = index;
    }

    public int getRes() {
        return res;
    }

    public int getIndex() {
        return index;
    }
}

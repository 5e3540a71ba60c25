/*
 * Carries a chosen sticker image to bus subscribers, either as a resource id or as a bitmap,
 * together with a head and a name. Each constructor sets only one of the two, so the other stays 0
 * or null.
 */
package com.melberio.giddylizer.bus;

import android.graphics.Bitmap;

public class ImageResEvent {
    private int res;
    private Bitmap bitmap;
    private String head;
    private String name;

    public ImageResEvent(int res, String head,String name) {
        this.res = res;
        this.head = head;
        this.name = name;
    }

    public ImageResEvent(Bitmap bitmap, String head,String name) {
        this.bitmap = bitmap;
        this.head = head;
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }
}

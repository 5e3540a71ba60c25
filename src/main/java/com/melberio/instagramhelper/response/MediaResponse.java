/*
 * Envelope whose data is the list of Media items a tag query returns.
 */
package com.melberio.instagramhelper.response;

import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

public class MediaResponse extends Envelope {
    private ArrayList<Media> data;

    @Override
    public ArrayList<Media> getData() {
        return data;
    }
}

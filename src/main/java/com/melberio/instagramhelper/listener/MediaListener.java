package com.melberio.instagramhelper.listener;

import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

/**
 * nextMediaId may be null; the only caller passes null.
 */
public interface MediaListener {
    void onSuccess(ArrayList<Media> media, String nextMediaId);

    void onFailure(Throwable error);
}

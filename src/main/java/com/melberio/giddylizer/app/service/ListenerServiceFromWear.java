/*
 * Handles messages from a paired wearable. A message on the load path refills an in-memory media
 * list from the Instagram helper, sorts it by like count with the most liked first, and cuts it to
 * ten entries. Glide then fetches each remaining entry's low-resolution image as a bitmap, which
 * is only logged.
 */
package com.melberio.giddylizer.app.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.melberio.instagramhelper.Instagram;
import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListenerServiceFromWear extends WearableListenerService {

    private static final String HELLO_WORLD_WEAR_PATH = "/hello-world-wear";
    private static final  String LOAD_IG = "/load_ig";

    Instagram instagram = Instagram.getInstance();
    /**
     * Shared between loadInstagramMedia, which refills it, and postProcess, which sorts and trims
     * it in place.
     */
    private ArrayList<Media> giddies = new ArrayList<>();

    /**
     * Replaces the list with the newly loaded media; postProcess then sorts and trims it.
     */
    void loadInstagramMedia() {
       giddies.clear();
       giddies.addAll(instagram.getGiddylizerSync());
        postProcess();
    }

    void postProcess() {

        // most liked first
        Collections.sort(giddies, new Comparator<Media>()
        {
            public int compare(final Media object1, final Media object2)
            {
                // Compares rather than subtracts, so large counts cannot overflow. For example,
                // counts 5 and 12 return 1, which puts 12 first. Collections.sort is stable, so
                // equal counts keep their loaded order.
                return object1.getLikes().getCount() > object2.getLikes().getCount() ? -1 : (object1.getLikes().getCount() < object2.getLikes().getCount() ? 1 : 0 );
            }
        } );

        // keep only the top ten
        while(giddies.size() > 10){
            // After the descending sort, the end holds the least liked entries; a list of ten or
            // fewer is left unchanged.
            giddies.remove(giddies.size() - 1);
        }


        Log.d("oakTag", "giddies size: "+ giddies.size());

        for (Media giddy : giddies) {
            // Each image is requested at its reported low-resolution width and height.
            Glide.with(getApplicationContext())
                    .load(giddy.getImages().getLowResolution().getUrl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(giddy.getImages().getLowResolution().getWidth(),giddy.getImages().getLowResolution().getHeight()) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Log.d("oakTag", "giddy bitmap: "+ bitmap.toString());
                        }
                    });
        }

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only an exact path match triggers a reload; every other path is ignored.
        if (LOAD_IG.equals(messageEvent.getPath())) {
            loadInstagramMedia();
        }
    }

}

/*
 * Describes one media item as Gson reads it from the API's JSON. Nested Likes, Images and Image
 * hold the like count and the two picture sizes. Fields match the JSON keys exactly, so renaming
 * one would leave it unset.
 */
package com.melberio.instagramhelper.entitiy;

import java.util.ArrayList;

/**
 * A photo or video of the Instagram API; Gson fills it, so the fields keep the API's names.
 */
public class Media {
    private String id;
    private Type type;
    private String link;
    private Likes likes;
    private Images images;
    private User user;
    /**
     * False when the key is missing from the JSON.
     */
    private boolean user_has_liked;
    private ArrayList<UserInPhoto> users_in_photo;

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public Likes getLikes() {
        return likes;
    }

    public Images getImages() {
        return images;
    }

    public User getUser() {
        return user;
    }

    public boolean isUserHasLiked() {
        return user_has_liked;
    }

    /**
     * With setCount, the only setters here; they change only this object in memory.
     */
    public void setUserHasLiked(boolean userHasLiked) {
        this.user_has_liked = userHasLiked;
    }

    public static class Likes {
        /**
         * Zero when the reply has no count.
         */
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class Images {
        /**
         * Null when the reply lacks that size.
         */
        private Image low_resolution;
        private Image standard_resolution;

        public Image getLowResolution() {
            return low_resolution;
        }

        public Image getStandardResolution() {
            return standard_resolution;
        }
    }

    public static class Image {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

package com.melberio.instagramhelper.entitiy;

/**
 * The author of a media item, as the Instagram API names its fields.
 */
public class User {
    private String full_name;
    private String profile_picture;

    public String getFullName() {
        return full_name;
    }

    public String getProfilePicture() {
        return profile_picture;
    }
}

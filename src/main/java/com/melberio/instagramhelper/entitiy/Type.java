/*
 * Media kinds, mapped from JSON image and video; sort drops VIDEO.
 */
package com.melberio.instagramhelper.entitiy;

import com.google.gson.annotations.SerializedName;

public enum Type {
    @SerializedName("image")
    IMAGE,
    @SerializedName("video")
    VIDEO
}

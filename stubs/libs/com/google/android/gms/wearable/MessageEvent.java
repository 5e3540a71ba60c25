/*
 * Stand-in for the Wearable message (not served here; the watch is a device and not rebuilt).
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();
}

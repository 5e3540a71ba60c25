/*
 * Stand-in for Presage's ad event handler (not served here; ads are not rebuilt).
 */
package io.presage.utils;

public interface IADHandler {
    void onAdFound();

    void onAdNotFound();

    void onAdClosed();
}

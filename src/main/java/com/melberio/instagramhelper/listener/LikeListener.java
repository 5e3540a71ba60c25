/*
 * Like and unlike results: success, meta code 400, or any other failure.
 */
package com.melberio.instagramhelper.listener;

public interface LikeListener {
    void onSuccess();

    void onOAuthException();

    void onFailure(Throwable error);
}

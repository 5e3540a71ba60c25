/*
 * Envelope for calls with no payload, such as like; getData always returns null.
 */
package com.melberio.instagramhelper.response;

public class EmptyResponse extends Envelope {
    @Override
    public Object getData() {
        return null;
    }
}

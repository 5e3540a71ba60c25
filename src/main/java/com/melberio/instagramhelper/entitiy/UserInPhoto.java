/*
 * Read-only pair of a User and a Position, with no setters or constructor.
 */
package com.melberio.instagramhelper.entitiy;

public class UserInPhoto {
    private User user;
    private Position position;

    public User getUser() {
        return user;
    }

    public Position getPosition() {
        return position;
    }
}

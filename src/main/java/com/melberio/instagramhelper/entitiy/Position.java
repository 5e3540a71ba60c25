package com.melberio.instagramhelper.entitiy;

/**
 * Where a tagged user stands in a photo, from 0 to 1 across and down.
 */
public class Position {
    private double x;
    private double y;
}

/*
 * Holds one app permission name as a constant for use elsewhere.
 */
package com.melberio.giddylizer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melberio.giddylizer.app.permission.C2D_MESSAGE";
    }
}

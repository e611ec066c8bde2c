/*
 * Holds the permission name that senders of the push broadcast must hold.
 */
package com.landedor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landedor.permission.C2D_MESSAGE";
    }
}

/*
 * Holds a permission name string as a constant inside a nested permission class.
 */
package com.pelvotra.superlive10;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pelvotra.superxpro.permission.JPUSH_MESSAGE";
    }
}

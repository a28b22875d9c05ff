/*
 * Holds one permission name constant, JPUSH_MESSAGE, as a string.
 */
package com.zenmelia.dbdoctor;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenmelia.dbdoctor.permission.JPUSH_MESSAGE";
    }
}

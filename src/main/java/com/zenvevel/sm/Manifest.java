package com.zenvevel.sm;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with the app package prefix com.zenvevel.sm.
         */
        public static final String JPUSH_MESSAGE = "com.zenvevel.sm.permission.JPUSH_MESSAGE";
    }
}

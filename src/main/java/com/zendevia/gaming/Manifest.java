package com.zendevia.gaming;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string used for delivering JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.zendevia.gaming.permission.JPUSH_MESSAGE";
    }
}

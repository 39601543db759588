/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.obberel.service;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obberel.service.permission.JPUSH_MESSAGE";
    }
}

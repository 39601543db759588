package com.obberel.service;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

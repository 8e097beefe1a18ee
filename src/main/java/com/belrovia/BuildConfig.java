package com.belrovia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.lannenex.parking;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

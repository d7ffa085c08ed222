package com.jaldeza.apps.railyatra;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

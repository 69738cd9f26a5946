package com.welnorel.wearcam.safefirst;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

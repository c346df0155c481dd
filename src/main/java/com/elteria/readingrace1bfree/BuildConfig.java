package com.elteria.readingrace1bfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

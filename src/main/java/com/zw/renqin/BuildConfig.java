package com.zw.renqin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.belrero.zhgs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

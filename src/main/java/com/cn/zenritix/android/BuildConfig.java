package com.cn.zenritix.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

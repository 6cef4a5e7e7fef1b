package com.veltemex.bpressure;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

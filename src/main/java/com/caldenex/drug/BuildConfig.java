package com.caldenex.drug;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.tellarix.journali;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.zenmelia.dbdoctor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

package com.qualatra.funairport;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

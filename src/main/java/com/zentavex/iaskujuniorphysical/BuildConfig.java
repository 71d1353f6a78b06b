package com.zentavex.iaskujuniorphysical;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

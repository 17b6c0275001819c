package com.evtetec.na.itsasmallworld;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

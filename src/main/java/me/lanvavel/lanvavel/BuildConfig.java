package me.lanvavel.lanvavel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package net.ralnodor.myCola;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

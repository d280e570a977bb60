package jp.talveren.jackpot;

public final class BuildConfig {

    public static final boolean DEBUG = false;

}

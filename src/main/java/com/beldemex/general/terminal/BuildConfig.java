package com.beldemex.general.terminal;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.beldemex.general.terminal";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Prod";
    public static final int VERSION_CODE = 148;
    public static final String VERSION_NAME = "1.9.05";
    public static final int NETMODE = 2;
    public static final String POSMODE = "N5";
    public static final int terminalMode = 10;
}

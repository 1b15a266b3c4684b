package core;

/**
 * Build information of the core library.
 */
public final class CoreBuildInfo {
    /**
     * Main package name.
     */
    public static final String packageName = "com.cynovio.android.core";

    /**
     * Build type. (debug / release)
     */
    public static final String buildType = "release";

    /**
     * Flag whether build type is debug
     */
    public static final boolean debuggable = false;

    /**
     * Version name.
     */
    public static final String versionName = "1.2.0";
}

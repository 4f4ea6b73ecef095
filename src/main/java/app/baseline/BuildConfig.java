package app.baseline;

public final class BuildConfig {
    public static final boolean DEBUG         = false;
    public static final String APPLICATION_ID = "com.bloom.app";
    public static final String BUILD_TYPE     = "release";
    public static final int    VERSION_CODE   = 8;
    public static final String VERSION_NAME   = "1.0";

    public static final String API_BASE_URL = "https://backend.example/bloom/";
}

package com.valvinor.signageboard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valvinor.signageboard";
    public static final String BUILD_TYPE = "hotel";
    public static final int    VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.0.1";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BASE_API_URL = "api.board.example";
    public static final String CDN_BASE_URL = "https://cdn.board.example/store/media";
    public static final String MQTT_HOST = "broker.board.example";
    public static final int    MQTT_PORT = 443;
    public static final String MQTT_USER = "hotel";
    public static final String MQTT_PASSWORD = "MQTT_PASSWORD_PLACEHOLDER";
}

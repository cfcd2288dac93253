package com.taltator.sdk.androidlib;

/** @noinspection ALL*/
public final class R {
    private R() {}

    public static final class drawable {
        public static final int taltator_icon_notification = 0x7f07017e;
        private drawable() {}
    }

    public static final class string {
        public static final int com_crashlytics_android_build_id = 0x7f0f0082;
        public static final int com_google_firebase_crashlytics_unity_version = 0x7f0f0083;
        public static final int default_web_client_id = 0x7f0f00c4;
        public static final int fcm_fallback_notification_channel_label = 0x7f0f00da;
        public static final int firebase_database_url = 0x7f0f00db;
        public static final int game_services_project_id = 0x7f0f00dd;
        public static final int gcm_defaultSenderId = 0x7f0f00e0;
        public static final int google_api_key = 0x7f0f00e3;
        public static final int google_app_id = 0x7f0f00e4;
        public static final int google_crash_reporting_api_key = 0x7f0f00e5;
        public static final int google_storage_bucket = 0x7f0f00e8;
        public static final int project_id = 0x7f0f0151;
        private string() {}
    }
}

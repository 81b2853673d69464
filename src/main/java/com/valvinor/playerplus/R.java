package com.valvinor.playerplus;

/**
 * Resource IDs used by the playerplus module.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int download_notification_channel_name = 2131820620;
        public static int download_notification_channel_description = 2131820619;
    }

    public static final class layout {
        private layout() {}
        public static int playerplus_texture_player_view = 2131558519;
    }

    public static final class id {
        private id() {}
        public static int playerplus_internal_player_view = 2131362239;
    }
}

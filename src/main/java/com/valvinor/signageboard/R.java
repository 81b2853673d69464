package com.valvinor.signageboard;

public final class R {
    private R() {
    }


    public static final class drawable {
        public static int ic_launcher_background = 0x7f0800fa;

        public static int ic_launcher_foreground = 0x7f0800fb;

        public static int logo = 0x7f080105;

        public static int logo_brand = 0x7f080106;

        public static int logo_brand_dark = 0x7f080107;

        public static int logo_dark = 0x7f080108;

        public static int tv_banner = 0x7f080156;

        private drawable() {}
    }

    public static final class font {
        public static int hanken_grotesk = 0x7f090000;

        public static int hanken_grotesk_italic = 0x7f090001;

        public static int ibm_plex_mono_bold = 0x7f090002;

        public static int ibm_plex_mono_bold_italic = 0x7f090003;

        public static int ibm_plex_mono_extralight = 0x7f090004;

        public static int ibm_plex_mono_extralight_italic = 0x7f090005;

        public static int ibm_plex_mono_italic = 0x7f090006;

        public static int ibm_plex_mono_light = 0x7f090007;

        public static int ibm_plex_mono_light_italic = 0x7f090008;

        public static int ibm_plex_mono_medium = 0x7f090009;

        public static int ibm_plex_mono_medium_italic = 0x7f09000a;

        public static int ibm_plex_mono_regular = 0x7f09000b;

        public static int ibm_plex_mono_semibold = 0x7f09000c;

        public static int ibm_plex_mono_semibold_italic = 0x7f09000d;

        public static int ibm_plex_mono_thin = 0x7f09000e;

        public static int ibm_plex_mono_thin_italic = 0x7f09000f;

        public static int inter_tight = 0x7f090010;

        public static int inter_tight_italic = 0x7f090011;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_banner = 0x7f0f0000;

        public static int ic_launcher = 0x7f0f0001;

        public static int ic_launcher_background = 0x7f0f0002;

        public static int ic_launcher_foreground = 0x7f0f0003;

        public static int ic_launcher_monochrome = 0x7f0f0004;

        public static int ic_launcher_round = 0x7f0f0005;

        private mipmap() {}
    }

    public static final class string {
        public static int allow_permission = 0x7f11001b;

        public static int app_name = 0x7f11001f;

        public static int code_expires_in = 0x7f110033;

        public static int display_registered = 0x7f11004a;

        public static int error = 0x7f11004e;

        public static int generating_code = 0x7f11008c;

        public static int how_to_grant = 0x7f11008e;

        public static int pairing_eyebrow = 0x7f110143;

        public static int pairing_footer_hint = 0x7f110144;

        public static int pairing_heading_line1 = 0x7f110145;

        public static int pairing_heading_line2 = 0x7f110146;

        public static int pairing_scan_caption = 0x7f110147;

        public static int pairing_scan_hint = 0x7f110148;

        public static int pairing_status_awaiting = 0x7f110149;

        public static int permission_required_description = 0x7f11014f;

        public static int permission_required_instruction = 0x7f110150;

        public static int permission_required_title = 0x7f110151;

        public static int provisioning_id = 0x7f110153;

        public static int setting_things_up = 0x7f11015b;

        public static int skip = 0x7f11015e;

        public static int skip_warning = 0x7f11015f;

        public static int standby_connecting_subtitle = 0x7f110161;

        public static int standby_connecting_title = 0x7f110162;

        public static int standby_offline_subtitle = 0x7f110163;

        public static int standby_offline_title = 0x7f110164;

        public static int standby_ready_subtitle = 0x7f110165;

        public static int standby_ready_title = 0x7f110166;

        public static int welcome_eyebrow = 0x7f110173;

        private string() {}
    }

    public static final class style {
        public static int Theme_SignageBoard = 0x7f1202fb;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f140005;

        private xml() {}
    }
}

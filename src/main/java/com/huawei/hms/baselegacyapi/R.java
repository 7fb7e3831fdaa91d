package com.huawei.hms.baselegacyapi;

public final class R {

    /**
     * define string ids.
     *
     */
    public static final class string {
        public static int hms_apk_not_installed_hints = 2131886623;
        public static int hms_bindfaildlg_message = 2131886624;
        public static int hms_bindfaildlg_title = 2131886625;
        public static int hms_confirm = 2131886626;
        public static int hms_is_spoof = 2131886627;
        public static int hms_spoof_hints = 2131886629;

        private string() {
        }
    }

    /**
     * define layout ids.
     *
     */
    public static final class layout {
        public static int activity_endisable_service = 2131492894;

        private layout() {
        }
    }

    /**
     * define style ids.
     *
     */
    public static final class style {
        public static int Base_Translucent = 2131951905;

        private style() {
        }
    }

    /**
     * define color ids.
     *
     */
    public static final class color {
        public static int emui_color_gray_1 = 2131099846;
        public static int emui_color_gray_10 = 2131099847;
        public static int emui_color_gray_7 = 2131099848;

        private color() {
        }
    }

    /**
     * define id ids.
     *
     */
    public static final class id {
        public static int enable_service_text = 2131296679;

        private id() {
        }
    }

    private R() {
    }
}

package com.tradplus.unity.plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int tp_ad = 2131231480;

        private drawable() {
        }
    }

    public static final class id {
        public static int native_outer_view = 2131362672;
        public static int tp_ad_choices_container = 2131362795;
        public static int tp_layout_ad = 2131362853;
        public static int tp_ll_ad_choices = 2131362862;
        public static int tp_ll_nativebanner = 2131362865;
        public static int tp_mopub_native_main_image = 2131362867;
        public static int tp_native_ad_choice = 2131362868;
        public static int tp_native_cta_btn = 2131362869;
        public static int tp_native_icon_image = 2131362870;
        public static int tp_native_main_image = 2131362871;
        public static int tp_native_star = 2131362872;
        public static int tp_native_text = 2131362873;
        public static int tp_native_title = 2131362874;
        public static int tp_splash_container = 2131362881;
        public static int tp_star_container = 2131362883;
        public static int tp_star_score = 2131362884;

        private id() {
        }
    }

    public static final class layout {
        public static int tp_native_ad_list_item = 2131558782;
        public static int tp_native_banner_ad_unit = 2131558783;
        public static int tp_splash_activity = 2131558789;

        private layout() {
        }
    }

    public static final class raw {
        public static int keep = 2131820548;

        private raw() {
        }
    }
}

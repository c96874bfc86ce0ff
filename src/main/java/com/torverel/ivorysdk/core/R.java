package com.torverel.ivorysdk.core;

/** @noinspection all*/
public final class R {
    private R() { }

    public static final class color {
        private color() { }

        public static final int privacy_center_background = 2131100553;
        public static final int privacy_center_close_button = 2131100554;
        public static final int privacy_center_text = 2131100555;
    }

    public static final class drawable {
        private drawable() { }

        public static final int background_button = 2131230989;
        public static final int ic_close = 2131231219;
        public static final int ic_do_not_sell = 2131231233;
        public static final int ic_privacy_center = 2131231309;
        public static final int ic_privacy_policy = 2131231310;
        public static final int ic_privacy_prefs = 2131231311;
        public static final int ic_requests = 2131231325;
        public static final int ic_terms = 2131231355;
    }

    public static final class id {
        private id() { }

        public static final int button = 2131362101;
        public static final int buttonClose = 2131362102;
        public static final int glSurfaceViewID = 2131362383;
        public static final int icon = 2131362444;
        public static final int imagePrivacyLogo = 2131362458;
        public static final int layoutButtons = 2131362491;
        public static final int text = 2131363182;
        public static final int textSubtitle = 2131363200;
        public static final int textTitle = 2131363201;
        public static final int topBar = 2131363263;
        public static final int webView = 2131363421;
    }

    public static final class layout {
        private layout() { }

        public static final int ivorydebugfragment = 2131558501;
        public static final int layout_privacy_button = 2131558502;
        public static final int privacycenterfragment = 2131558730;
        public static final int webviewfragment = 2131558757;
    }

    public static final class string {
        private string() { }

        public static final int app_name = 2131951712;
    }
}

package com.lannevel.adx.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ad_splash_default_bg = 2131234560;
    }

    public static final class id {
        private id() {}

        public static int splash_image = 2131300096;
        public static int splash_jump_button = 2131300097;
        public static int video_cover = 2131300098;
        public static int video_player = 2131300099;
        public static int detail = 2131300100;
        public static int detail_icon = 2131300101;
        public static int detail_title = 2131300102;
        public static int detail_desc = 2131300103;
        public static int detail_action = 2131300104;
        public static int completion = 2131300105;
        public static int completion_action = 2131300106;
        public static int card = 2131300107;
        public static int card_app_icon = 2131300108;
        public static int card_app_name = 2131300109;
        public static int card_app_desc = 2131300110;
        public static int card_action = 2131300111;
        public static int card_close = 2131300112;
        public static int video_countdown = 2131300113;
        public static int video_close = 2131300114;
        public static int dialog_message = 2131300115;
        public static int dialog_confirm = 2131300116;
        public static int dialog_cancel = 2131300117;
    }

    public static final class layout {
        private layout() {}

        public static int ad_view_type_splash = 2131496704;
        public static int ad_video_item = 2131496705;
        public static int ad_dialog = 2131496706;
    }

    public static final class string {
        private string() {}

        public static int splash_ad_jump = 2131693312;
        public static int ad_video_countdown = 2131693313;
        public static int ad_close_confirm = 2131693314;
        public static int ad_close = 2131693315;
        public static int ad_continue = 2131693316;
        public static int ad_open_app = 2131693317;
        public static int ad_open = 2131693318;
        public static int ad_cancel = 2131693319;
        public static int ad_app_not_installed = 2131693320;
        public static int ad_action_download = 2131693321;
        public static int ad_action_detail = 2131693322;
    }
}

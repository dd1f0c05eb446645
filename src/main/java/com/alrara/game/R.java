package com.alrara.game;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int appbox_main_color = 2131099696;
        public static int appbox_theme_color = 2131099697;
        public static int black80 = 2131099703;
        public static int transparent = 2131100051;
        public static int white = 2131100061;
    }

    public static final class drawable {
        private drawable() {}

        public static int base_dialog_bg = 2131230910;
        public static int btn_exist = 2131230998;
        public static int comm_main_color_dialog_drawable = 2131231150;
        public static int dialog_notice_bg = 2131231178;
        public static int dialog_notice_title = 2131231179;
        public static int dialog_permission_desc = 2131231180;
        public static int ic_launcher = 2131231194;
        public static int ic_launcher_a = 2131231195;
        public static int launcher_desc = 2131231454;
        public static int logout_btn = 2131231458;
        public static int new_dow = 2131231644;
        public static int new_version = 2131231645;
        public static int notification_btn = 2131231773;
        public static int progress_aniim = 2131231883;
        public static int red_btn_shap = 2131231959;
        public static int shape_reward_hb_bg = 2131231965;
        public static int shape_reward_toast_bg = 2131231966;
        public static int shape_reward_toast_pic_bg = 2131231967;
        public static int share_img_red_pack = 2131231969;
        public static int splash_window_bg = 2131231995;
        public static int toast_hb = 2131231998;
        public static int wx_login_bg = 2131232036;
    }

    public static final class id {
        private id() {}

        public static int ad_banner = 2131296319;
        public static int ad_img = 2131296327;
        public static int bottom_ll = 2131296380;
        public static int bottom_tv = 2131296383;
        public static int btn_close = 2131296386;
        public static int btn_left = 2131296387;
        public static int btn_ok = 2131296388;
        public static int btn_right = 2131296389;
        public static int button_container = 2131296394;
        public static int content_text = 2131296620;
        public static int desc = 2131296639;
        public static int dialog_exist = 2131296653;
        public static int dialog_title_content = 2131296656;
        public static int express_container_banner = 2131296696;
        public static int express_container_img = 2131296697;
        public static int icon = 2131296731;
        public static int img_logo = 2131296742;
        public static int iv_notice_title = 2131296765;
        public static int lay_home = 2131297387;
        public static int layout_content = 2131297393;
        public static int pop_window_close = 2131297799;
        public static int pop_window_webview = 2131297800;
        public static int progress = 2131297803;
        public static int root_view = 2131298024;
        public static int splash_view = 2131298143;
        public static int title = 2131298184;
        public static int tv_btn = 2131298236;
        public static int tv_des = 2131298239;
        public static int tv_desc = 2131298240;
        public static int tv_notice = 2131298254;
        public static int tv_permission_content = 2131298255;
        public static int tv_permisstion_content = 2131298258;
        public static int tv_reward_gold = 2131298262;
        public static int tv_test_banner_ad = 2131298267;
        public static int tv_test_img = 2131298268;
        public static int tv_test_video_ad = 2131298269;
        public static int tv_title = 2131298271;
        public static int tv_wx_login = 2131298277;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int activity_native_express = 2131492893;
        public static int activity_splash = 2131492895;
        public static int center_toast = 2131492910;
        public static int dialog_anti = 2131492973;
        public static int dialog_notice_content_dialog = 2131492974;
        public static int dialog_permission_desc = 2131492975;
        public static int dialog_permission_never_ask = 2131492976;
        public static int dialog_show_left_and_right_btn = 2131492977;
        public static int music_notification_layout = 2131493228;
        public static int pop_window_web_layout = 2131493316;
        public static int toast_common = 2131493358;
        public static int toast_force_reward = 2131493359;
        public static int toast_force_reward_new = 2131493360;
        public static int toast_reward_hb = 2131493361;
        public static int wx_entry_activity = 2131493378;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558421;
        public static int ic_launcher_a = 2131558422;
        public static int progress_loading = 2131558427;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689556;
        public static int dialog_permission_content = 2131689612;
        public static int dialog_permission_desc_content = 2131689613;
        public static int dialog_permission_desc_title = 2131689614;
        public static int dialog_permission_left = 2131689615;
        public static int dialog_permission_main_content = 2131689616;
        public static int dialog_permission_right = 2131689617;
        public static int dialog_permission_title = 2131689618;
        public static int dialog_phone_permission_content = 2131689619;
        public static int permission_jump_failed = 2131689916;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2131755021;
        public static int AppSplash = 2131755022;
        public static int BaseDialog = 2131755212;
        public static int ProgressBarStyle = 2131755298;
    }

    public static final class xml {
        private xml() {}

        public static int gdt_file_path = 2131886084;
        public static int my_file_paths = 2131886089;
    }
}

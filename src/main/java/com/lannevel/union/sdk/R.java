package com.lannevel.union.sdk;

public final class R {
    private R() {}

    public static final class animator {
        private animator() {}

        public static int draw_video_detail_anim = 2130898944;
    }

    public static final class dimen {
        private dimen() {}

        public static int ad_logo_margin_bottom = 2131226624;
        public static int ad_logo_margin_right = 2131226625;
    }

    public static final class drawable {
        private drawable() {}

        public static int union_ad_action_bg = 2131292160;
    }

    public static final class id {
        private id() {}

        public static int lottery = 2131357696;
        public static int adInfoContainer = 2131357724;
        public static int ad_action = 2131357699;
        public static int ad_container = 2131357707;
        public static int ad_desc = 2131357698;
        public static int ad_group = 2131357706;
        public static int ad_group_image1 = 2131357703;
        public static int ad_group_image2 = 2131357704;
        public static int ad_group_image3 = 2131357705;
        public static int ad_large_image = 2131357701;
        public static int ad_logo = 2131357700;
        public static int ad_media = 2131357708;
        public static int ad_small_image = 2131357702;
        public static int ad_title = 2131357697;
        public static int ad_video_time = 2131357723;
        public static int btn_video_ad_action = 2131357715;
        public static int feed_dialog_close = 2131357729;
        public static int feed_dialog_container = 2131357728;
        public static int img_thumb = 2131357711;
        public static int iv_app_icon = 2131357717;
        public static int iv_close = 2131357721;
        public static int iv_head_icon = 2131357713;
        public static int layoutAction = 2131357726;
        public static int layoutTitle = 2131357725;
        public static int layout_container_ad = 2131357709;
        public static int ll_ad_detail = 2131357712;
        public static int pb_ad = 2131357722;
        public static int rl_ad_detail_card = 2131357716;
        public static int tv_ad_desc = 2131357727;
        public static int tv_app_desc = 2131357719;
        public static int tv_app_name = 2131357718;
        public static int tv_desc = 2131298240;
        public static int tv_video_ad_action = 2131357720;
        public static int user_nick_name = 2131357714;
        public static int video_layout = 2131357710;
    }

    public static final class layout {
        private layout() {}

        public static int listitem_ad_draw_video = 2131554304;
        public static int listitem_ad_group_pic = 2131554305;
        public static int listitem_ad_large_pic = 2131554306;
        public static int listitem_ad_small_pic = 2131554307;
        public static int listitem_ad_template_a = 2131554308;
        public static int listitem_ad_template_b = 2131554309;
        public static int listitem_ad_template_c = 2131554310;
        public static int listitem_ad_template_d = 2131554311;
        public static int listitem_gdt_ad_draw_video = 2131554312;
        public static int listitem_gdt_ad_group_pic = 2131554313;
        public static int listitem_gdt_ad_large_pic = 2131554314;
        public static int listitem_gdt_ad_small_pic = 2131554315;
        public static int listitem_gdt_ad_template_a = 2131554316;
        public static int listitem_gdt_ad_template_b = 2131554317;
        public static int listitem_gdt_ad_template_c = 2131554318;
        public static int listitem_gdt_ad_template_d = 2131554319;
        public static int listitem_gdt_ad_video = 2131554320;
        public static int listitem_tt_ad_draw_video = 2131554321;
        public static int union_feed_dialog = 2131554322;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int draw_video_ad_logo_icon = 2131619840;
    }

    public static final class string {
        private string() {}

        public static int ad_draw_reward_desc = 2131750912;
        public static int draw_ad_action_open = 2131750913;
        public static int feed_ad_action_download = 2131750914;
        public static int feed_ad_action_landing = 2131750915;
        public static int view_detail = 2131750916;
        public static int union_tips_click = 2131750917;
        public static int union_tips_countdown = 2131750918;
        public static int union_dialog_download_message = 2131750919;
        public static int union_dialog_cancel = 2131750920;
        public static int union_dialog_again_message = 2131750921;
        public static int union_dialog_watch_again = 2131750922;
        public static int union_dialog_get_direct = 2131750923;
        public static int union_dialog_close = 2131750924;
    }
}

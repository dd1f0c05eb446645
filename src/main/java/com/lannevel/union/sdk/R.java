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

    public static final class id {
        private id() {}

        public static int lottery = 2131357696;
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
    }
}

package com.melneza.thirdlib;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int aebAnimDurationMillis = 2130968610;
        public static int aebBlurBackground = 2130968611;
        public static int aebBlurRadius = 2130968612;
        public static int aebButtonElevation = 2130968613;
        public static int aebButtonGapDp = 2130968614;
        public static int aebEndAngleDegree = 2130968615;
        public static int aebIsSelectionMode = 2130968616;
        public static int aebMainButtonRotateAnimDurationMillis = 2130968617;
        public static int aebMainButtonRotateDegree = 2130968618;
        public static int aebMainButtonSizeDp = 2130968619;
        public static int aebMainButtonTextColor = 2130968620;
        public static int aebMainButtonTextSizeSp = 2130968621;
        public static int aebMaskBackgroundColor = 2130968622;
        public static int aebRippleColor = 2130968623;
        public static int aebRippleEffect = 2130968624;
        public static int aebStartAngleDegree = 2130968625;
        public static int aebSubButtonSizeDp = 2130968626;
        public static int aebSubButtonTextColor = 2130968627;
        public static int aebSubButtonTextSizeSp = 2130968628;
        public static int allowSingleTap = 2130968635;
        public static int animateOnClick = 2130968639;
        public static int borderNum = 2130968662;
        public static int border_color = 2130968664;
        public static int border_overlay = 2130968665;
        public static int border_width = 2130968666;
        public static int bordermargin = 2130968668;
        public static int bordersize = 2130968669;
        public static int bottomOffset = 2130968672;
        public static int coner = 2130968760;
        public static int coner_round = 2130968761;
        public static int content = 2130968764;
        public static int corner_radius = 2130968781;
        public static int cover_view_background = 2130968786;
        public static int demoHeight = 2130968789;
        public static int demoWidth = 2130968790;
        public static int direction = 2130968794;
        public static int direction_t = 2130968795;
        public static int gridInnerColor = 2130968857;
        public static int gridInnerStroke = 2130968858;
        public static int gridOutDistance = 2130968859;
        public static int gridOuterColor = 2130968860;
        public static int gridOuterStroke = 2130968861;
        public static int handle = 2130968862;
        public static int height_proportion = 2130968865;
        public static int inside_color = 2130968894;
        public static int max = 2130969124;
        public static int max_progress = 2130969129;
        public static int menu_animation_time = 2130969132;
        public static int menu_margin = 2130969133;
        public static int menu_open = 2130969134;
        public static int menu_radius = 2130969135;
        public static int menu_scr = 2130969136;
        public static int mrl_rippleAlpha = 2130969142;
        public static int mrl_rippleBackground = 2130969143;
        public static int mrl_rippleColor = 2130969144;
        public static int mrl_rippleDelayClick = 2130969145;
        public static int mrl_rippleDimension = 2130969146;
        public static int mrl_rippleDuration = 2130969147;
        public static int mrl_rippleFadeDuration = 2130969148;
        public static int mrl_rippleHover = 2130969149;
        public static int mrl_rippleInAdapter = 2130969150;
        public static int mrl_rippleOverlay = 2130969151;
        public static int mrl_ripplePadding = 2130969152;
        public static int mrl_ripplePaddingBottom = 2130969153;
        public static int mrl_ripplePaddingLeft = 2130969154;
        public static int mrl_ripplePaddingRight = 2130969155;
        public static int mrl_ripplePaddingTop = 2130969156;
        public static int mrl_ripplePersistent = 2130969157;
        public static int mrl_rippleRoundedCorners = 2130969158;
        public static int outside_color = 2130969174;
        public static int outside_radius = 2130969175;
        public static int progress = 2130969194;
        public static int progress_text_color = 2130969197;
        public static int progress_text_size = 2130969198;
        public static int progress_width = 2130969199;
        public static int roundColor = 2130969223;
        public static int roundProgressColor = 2130969224;
        public static int roundWidth = 2130969225;
        public static int rv_alpha = 2130969226;
        public static int rv_centered = 2130969227;
        public static int rv_color = 2130969228;
        public static int rv_framerate = 2130969229;
        public static int rv_rippleDuration = 2130969230;
        public static int rv_ripplePadding = 2130969231;
        public static int rv_type = 2130969232;
        public static int rv_zoom = 2130969233;
        public static int rv_zoomDuration = 2130969234;
        public static int rv_zoomScale = 2130969235;
        public static int setInnerGridMode = 2130969247;
        public static int setOuterGridMode = 2130969248;
        public static int show_back = 2130969257;
        public static int show_history = 2130969258;
        public static int show_reward_text = 2130969259;
        public static int show_search = 2130969260;
        public static int show_title = 2130969261;
        public static int standard = 2130969275;
        public static int startProgressDegree = 2130969276;
        public static int style = 2130969286;
        public static int textColor = 2130969346;
        public static int textIsDisplayable = 2130969351;
        public static int textSize = 2130969352;
        public static int textcolor = 2130969354;
        public static int textsize = 2130969355;
        public static int title = 2130969366;
        public static int topOffset = 2130969383;
        public static int width_proportion = 2130969391;

        private attr() {
        }
    }

    public static final class drawable {
        public static int shape_border_normal = 2131231963;
        public static int spinner_76_inner_holo = 2131231992;
        public static int spinner_76_outer_holo = 2131231993;
        public static int zhangyu_progress_large_holo = 2131232037;

        private drawable() {
        }
    }

    public static final class id {
        public static int FILL = 2131296258;
        public static int STROKE = 2131296262;
        public static int arc_left = 2131296354;
        public static int arc_right = 2131296355;
        public static int bottom = 2131296378;
        public static int bottomToTop = 2131296379;
        public static int doubleRipple = 2131296668;
        public static int left = 2131297397;
        public static int leftToRight = 2131297398;
        public static int line_left_bottom = 2131297406;
        public static int line_left_top = 2131297407;
        public static int line_right_bottom = 2131297411;
        public static int line_right_top = 2131297412;
        public static int off = 2131297777;
        public static int on = 2131297778;
        public static int rectangle = 2131297974;
        public static int right = 2131298008;
        public static int rightToLeft = 2131298009;
        public static int simpleRipple = 2131298125;
        public static int top = 2131298191;
        public static int topToBottom = 2131298193;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131689556;

        private string() {
        }
    }

    public static final class style {
        public static int Widget_ZhangyuTV_ProgressBar_Large = 2131755595;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AnimRippleView = {2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235};
        public static int AnimRippleView_rv_alpha = 0;
        public static int AnimRippleView_rv_centered = 1;
        public static int AnimRippleView_rv_color = 2;
        public static int AnimRippleView_rv_framerate = 3;
        public static int AnimRippleView_rv_rippleDuration = 4;
        public static int AnimRippleView_rv_ripplePadding = 5;
        public static int AnimRippleView_rv_type = 6;
        public static int AnimRippleView_rv_zoom = 7;
        public static int AnimRippleView_rv_zoomDuration = 8;
        public static int AnimRippleView_rv_zoomScale = 9;
        public static int[] ArcMenu = {2130969132, 2130969133, 2130969134, 2130969135, 2130969136};
        public static int ArcMenu_menu_animation_time = 0;
        public static int ArcMenu_menu_margin = 1;
        public static int ArcMenu_menu_open = 2;
        public static int ArcMenu_menu_radius = 3;
        public static int ArcMenu_menu_scr = 4;
        public static int[] CircleImageView = {2130968664, 2130968665, 2130968666, 2130968730, 2130968731, 2130968732, 2130968733, 2130968760, 2130968761};
        public static int CircleImageView_border_color = 0;
        public static int CircleImageView_border_overlay = 1;
        public static int CircleImageView_border_width = 2;
        public static int CircleImageView_civ_border_color = 3;
        public static int CircleImageView_civ_border_overlay = 4;
        public static int CircleImageView_civ_border_width = 5;
        public static int CircleImageView_civ_fill_color = 6;
        public static int CircleImageView_coner = 7;
        public static int CircleImageView_coner_round = 8;
        public static int[] CodeEditView = {2130968662, 2130968668, 2130968669, 2130969354, 2130969355};
        public static int CodeEditView_borderNum = 0;
        public static int CodeEditView_bordermargin = 1;
        public static int CodeEditView_bordersize = 2;
        public static int CodeEditView_textcolor = 3;
        public static int CodeEditView_textsize = 4;
        public static int[] CoverView = {2130968781, 2130968786};
        public static int CoverView_corner_radius = 0;
        public static int CoverView_cover_view_background = 1;
        public static int[] CustomTitleView = {2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969366};
        public static int CustomTitleView_show_back = 0;
        public static int CustomTitleView_show_history = 1;
        public static int CustomTitleView_show_reward_text = 2;
        public static int CustomTitleView_show_search = 3;
        public static int CustomTitleView_show_title = 4;
        public static int CustomTitleView_title = 5;
        public static int[] FiexedLayout = {2130968789, 2130968790, 2130969275};
        public static int FiexedLayout_demoHeight = 0;
        public static int FiexedLayout_demoWidth = 1;
        public static int FiexedLayout_standard = 2;
        public static int[] ImageCropView = {2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969247, 2130969248};
        public static int ImageCropView_gridInnerColor = 0;
        public static int ImageCropView_gridInnerStroke = 1;
        public static int ImageCropView_gridOutDistance = 2;
        public static int ImageCropView_gridOuterColor = 3;
        public static int ImageCropView_gridOuterStroke = 4;
        public static int ImageCropView_setInnerGridMode = 5;
        public static int ImageCropView_setOuterGridMode = 6;
        public static int[] MultiSlidingDrawer = {2130968635, 2130968639, 2130968672, 2130968764, 2130968794, 2130968862, 2130969383};
        public static int MultiSlidingDrawer_allowSingleTap = 0;
        public static int MultiSlidingDrawer_animateOnClick = 1;
        public static int MultiSlidingDrawer_bottomOffset = 2;
        public static int MultiSlidingDrawer_content = 3;
        public static int MultiSlidingDrawer_direction = 4;
        public static int MultiSlidingDrawer_handle = 5;
        public static int MultiSlidingDrawer_topOffset = 6;
        public static int[] ProportionImageView = {2130968865, 2130969391};
        public static int ProportionImageView_height_proportion = 0;
        public static int ProportionImageView_width_proportion = 1;
        public static int[] RippleView = {2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158};
        public static int RippleView_mrl_rippleAlpha = 0;
        public static int RippleView_mrl_rippleBackground = 1;
        public static int RippleView_mrl_rippleColor = 2;
        public static int RippleView_mrl_rippleDelayClick = 3;
        public static int RippleView_mrl_rippleDimension = 4;
        public static int RippleView_mrl_rippleDuration = 5;
        public static int RippleView_mrl_rippleFadeDuration = 6;
        public static int RippleView_mrl_rippleHover = 7;
        public static int RippleView_mrl_rippleInAdapter = 8;
        public static int RippleView_mrl_rippleOverlay = 9;
        public static int RippleView_mrl_ripplePadding = 10;
        public static int RippleView_mrl_ripplePaddingBottom = 11;
        public static int RippleView_mrl_ripplePaddingLeft = 12;
        public static int RippleView_mrl_ripplePaddingRight = 13;
        public static int RippleView_mrl_ripplePaddingTop = 14;
        public static int RippleView_mrl_ripplePersistent = 15;
        public static int RippleView_mrl_rippleRoundedCorners = 16;
        public static int[] RoundProgressBar = {2130969124, 2130969223, 2130969224, 2130969225, 2130969276, 2130969286, 2130969346, 2130969351, 2130969352};
        public static int RoundProgressBar_max = 0;
        public static int RoundProgressBar_roundColor = 1;
        public static int RoundProgressBar_roundProgressColor = 2;
        public static int RoundProgressBar_roundWidth = 3;
        public static int RoundProgressBar_startProgressDegree = 4;
        public static int RoundProgressBar_style = 5;
        public static int RoundProgressBar_textColor = 6;
        public static int RoundProgressBar_textIsDisplayable = 7;
        public static int RoundProgressBar_textSize = 8;
        public static int[] RoundProgressView = {2130968795, 2130968894, 2130969129, 2130969174, 2130969175, 2130969194, 2130969197, 2130969198, 2130969199};
        public static int RoundProgressView_direction_t = 0;
        public static int RoundProgressView_inside_color = 1;
        public static int RoundProgressView_max_progress = 2;
        public static int RoundProgressView_outside_color = 3;
        public static int RoundProgressView_outside_radius = 4;
        public static int RoundProgressView_progress = 5;
        public static int RoundProgressView_progress_text_color = 6;
        public static int RoundProgressView_progress_text_size = 7;
        public static int RoundProgressView_progress_width = 8;
        public static int[] SectorMenuButton = {2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628};
        public static int SectorMenuButton_aebAnimDurationMillis = 0;
        public static int SectorMenuButton_aebBlurBackground = 1;
        public static int SectorMenuButton_aebBlurRadius = 2;
        public static int SectorMenuButton_aebButtonElevation = 3;
        public static int SectorMenuButton_aebButtonGapDp = 4;
        public static int SectorMenuButton_aebEndAngleDegree = 5;
        public static int SectorMenuButton_aebIsSelectionMode = 6;
        public static int SectorMenuButton_aebMainButtonRotateAnimDurationMillis = 7;
        public static int SectorMenuButton_aebMainButtonRotateDegree = 8;
        public static int SectorMenuButton_aebMainButtonSizeDp = 9;
        public static int SectorMenuButton_aebMainButtonTextColor = 10;
        public static int SectorMenuButton_aebMainButtonTextSizeSp = 11;
        public static int SectorMenuButton_aebMaskBackgroundColor = 12;
        public static int SectorMenuButton_aebRippleColor = 13;
        public static int SectorMenuButton_aebRippleEffect = 14;
        public static int SectorMenuButton_aebStartAngleDegree = 15;
        public static int SectorMenuButton_aebSubButtonSizeDp = 16;
        public static int SectorMenuButton_aebSubButtonTextColor = 17;
        public static int SectorMenuButton_aebSubButtonTextSizeSp = 18;

        private styleable() {
        }
    }

}

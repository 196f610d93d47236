package huawei.widget.hwresources;

public final class R {
    public static final class color {
        public static final int emui_accent = 2131755045;
        public static final int emui_black = 2131755046;
        public static final int emui_color_1 = 2131755047;
        public static final int emui_color_10 = 2131755048;
        public static final int emui_color_11 = 2131755049;
        public static final int emui_color_2 = 2131755050;
        public static final int emui_color_3 = 2131755051;
        public static final int emui_color_4 = 2131755052;
        public static final int emui_color_5 = 2131755053;
        public static final int emui_color_6 = 2131755054;
        public static final int emui_color_7 = 2131755055;
        public static final int emui_color_8 = 2131755056;
        public static final int emui_color_9 = 2131755057;
        public static final int emui_color_gray_1 = 2131755058;
        public static final int emui_color_gray_10 = 2131755059;
        public static final int emui_color_gray_2 = 2131755060;
        public static final int emui_color_gray_3 = 2131755061;
        public static final int emui_color_gray_4 = 2131755062;
        public static final int emui_color_gray_5 = 2131755063;
        public static final int emui_color_gray_6 = 2131755064;
        public static final int emui_color_gray_7 = 2131755065;
        public static final int emui_color_gray_8 = 2131755066;
        public static final int emui_color_gray_9 = 2131755067;
        public static final int emui_functional_blue = 2131755068;
        public static final int emui_functional_green = 2131755069;
        public static final int emui_functional_red = 2131755070;
        public static final int emui_primary = 2131755072;
        public static final int emui_white = 2131755073;
    }

    public static final class dimen {
        public static final int download_bar_height = 2131493387;
        public static final int download_bar_item_icon_size = 2131493388;
        public static final int download_bar_item_min_text = 2131493389;
        public static final int download_bar_item_text = 2131493390;
        public static final int emui_master_body_1 = 2131493395;
        public static final int emui_master_body_2 = 2131493396;
        public static final int emui_master_caption_1 = 2131493397;
        public static final int emui_master_caption_2 = 2131493398;
        public static final int emui_master_display_1 = 2131493399;
        public static final int emui_master_display_2 = 2131493400;
        public static final int emui_master_display_3 = 2131493401;
        public static final int emui_master_display_4 = 2131493402;
        public static final int emui_master_display_5 = 2131493403;
        public static final int emui_master_subtitle = 2131493404;
        public static final int emui_master_title_1 = 2131493405;
        public static final int emui_master_title_2 = 2131493406;
        public static final int linespacing_l = 2131493526;
        public static final int linespacing_m = 2131493527;
        public static final int linespacing_s = 2131493528;
        public static final int margin_l = 2131493536;
        public static final int margin_m = 2131493537;
        public static final int margin_s = 2131493538;
        public static final int margin_xl = 2131493539;
        public static final int margin_xs = 2131493540;
        public static final int padding_l = 2131493581;
        public static final int padding_m = 2131493582;
        public static final int padding_s = 2131493583;
        public static final int padding_xl = 2131493584;
        public static final int padding_xs = 2131493585;
        public static final int radius_l = 2131493648;
        public static final int radius_m = 2131493649;
        public static final int radius_s = 2131493650;
    }
}

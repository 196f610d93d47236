package huawei.widget.hwsubtab;

public final class R {
    public static final class attr {
        public static final int hwSubTabBarStyle = 2130772023;
        public static final int hwSubTabIndicatorColor = 2130771994;
        public static final int hwSubTabIndicatorHeight = 2130771995;
        public static final int hwSubTabIndicatorPadding = 2130771998;
        public static final int hwSubTabItemBg = 2130771999;
        public static final int hwSubTabItemMargin = 2130771997;
        public static final int hwSubTabItemMinWidth = 2130772000;
        public static final int hwSubTabItemPadding = 2130771996;
        public static final int hwSubTabItemTextColor = 2130772002;
        public static final int hwSubTabItemTextSize = 2130772001;
        public static final int hwSubTabViewStyle = 2130772024;
    }

    public static final class color {
        public static final int hwsubtab_emui_accent = 2131755090;
        public static final int hwsubtab_title_emui = 2131755139;
    }

    public static final class dimen {
        public static final int hwsubtab_fading_margin = 2131493476;
        public static final int hwsubtab_function_view_width = 2131493477;
        public static final int hwsubtab_height = 2131493478;
        public static final int hwsubtab_indicator_height = 2131493479;
        public static final int hwsubtab_item_margin = 2131493480;
        public static final int hwsubtab_item_min_width = 2131493481;
        public static final int hwsubtab_margin = 2131493482;
        public static final int hwsubtab_padding = 2131493483;
        public static final int hwsubtab_text_size = 2131493484;
    }

    public static final class drawable {
        public static final int hwsubtab_item_bg = 2130837695;
        public static final int hwsubtab_item_shape = 2130837696;
        public static final int hwsubtab_underline = 2130837697;
    }

    public static final class id {
        public static final int hwSubTabViewContainer = 2131820832;
        public static final int hwsubtab_function_icon = 2131820833;
    }

    public static final class layout {
        public static final int hwsubtab_content = 2130903102;
    }

    public static final class string {
        public static final int app_name = 2131296271;
    }

    public static final class style {
        public static final int Widget_Emui_HwSubTabBar = 2131624001;
        public static final int Widget_Emui_HwSubTabBar_Dark = 2131624002;
        public static final int Widget_Emui_HwSubTabBar_Emphasize = 2131624003;
        public static final int Widget_Emui_HwSubTabContentView = 2131624009;
        public static final int Widget_Emui_HwSubTabView = 2131624004;
        public static final int Widget_Emui_HwSubTabView_Dark = 2131624005;
        public static final int Widget_Emui_HwSubTabView_Emphasize = 2131624006;
    }

    public static final class styleable {
        public static final int HwSubTabWidget_hwSubTabIndicatorColor = 0;
        public static final int HwSubTabWidget_hwSubTabIndicatorHeight = 1;
        public static final int HwSubTabWidget_hwSubTabIndicatorPadding = 4;
        public static final int HwSubTabWidget_hwSubTabItemBg = 5;
        public static final int HwSubTabWidget_hwSubTabItemMargin = 3;
        public static final int HwSubTabWidget_hwSubTabItemMinWidth = 6;
        public static final int HwSubTabWidget_hwSubTabItemPadding = 2;
        public static final int HwSubTabWidget_hwSubTabItemTextColor = 8;
        public static final int HwSubTabWidget_hwSubTabItemTextSize = 7;
        public static final int[] HwSubTabWidget = new int[]{2130771994, 2130771995, 2130771996, 2130771997,
                2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
        public static final int SubTab_hwSubTabBarStyle = 0;
        public static final int SubTab_hwSubTabViewStyle = 1;
        public static final int[] SubTab = new int[]{2130772023, 2130772024};
    }
}

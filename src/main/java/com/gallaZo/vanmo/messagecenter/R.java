package com.gallazo.vanmo.messagecenter;

public final class R {

    public static final class drawable {
        public static int ellipse = 2131230938;
        public static int ic_delete = 2131230981;
        public static int ic_launcher_background = 2131230992;
        public static int ic_launcher_foreground = 2131230993;
        public static int icon_filter = 2131231010;
        public static int icon_sort = 2131231014;
        public static int message_center_icon = 2131231053;
        public static int messagecenter_icon = 2131231055;
        public static int minus = 2131231058;
        public static int plus = 2131231122;

        private drawable() {
        }
    }

    private R() {
    }
}

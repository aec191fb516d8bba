package com.gallazo.vanmo.profileandsettings;

public final class R {

    public static final class drawable {
        public static int arrow_forward = 2131230857;
        public static int confirmation_icon = 2131230915;
        public static int ic_add_another_phone = 2131230968;
        public static int ic_checkmark = 2131230976;
        public static int ic_close_circle = 2131230979;
        public static int ic_phone_call = 2131231002;
        public static int ic_search = 2131231003;
        public static int icon_navigation_profile_64 = 2131231012;
        public static int icon_profile = 2131231013;
        public static int menu_icon = 2131231051;
        public static int menu_selected = 2131231052;
        public static int profile_icon = 2131231123;
        public static int radio_button = 2131231124;
        public static int radio_button_selected = 2131231125;
        public static int verifyphone = 2131231173;

        private drawable() {
        }
    }

    private R() {
    }
}

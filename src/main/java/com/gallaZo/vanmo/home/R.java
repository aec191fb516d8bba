package com.gallazo.vanmo.home;

public final class R {

    public static final class drawable {
        public static int deposit = 2131230921;
        public static int deposit_selected = 2131230922;
        public static int home = 2131230954;
        public static int home_background = 2131230955;
        public static int home_selected = 2131230956;
        public static int menu = 2131231050;
        public static int menu_selected = 2131231052;
        public static int messagecenter = 2131231054;
        public static int paytransfer = 2131231120;
        public static int paytransfer_selected = 2131231121;
        public static int wellsone_expense_manager = 2131231176;

        private drawable() {
        }
    }

    private R() {
    }
}

package com.gallazo.vanmo.authentication;

public final class R {
    private R() {}

    public static final class drawable {
        public static    int abstract_accounts=0x7f08007c;
        public static   int abstract_bottomnav=0x7f08007d;
        public static    int abstract_homepage=0x7f08007e;
        public static    int abstract_homepage_bottom=0x7f08007f;
        public static    int abstract_homepage_top=0x7f080080;
        public static    int abstract_topnav=0x7f080081;
        public static   int ach_instant_payments=0x7f080082;
        public static    int administration=0x7f080084;
        public static    int app_update_ceom=0x7f080085;
        public static    int app_update_vantage=0x7f080086;
        public static    int back=0x7f08008c;
        public static    int background=0x7f08008d;
        public static    int biometric_success=0x7f08008e;
        public static    int biometrics=0x7f08008f;
        public static    int ceom_logo=0x7f0800a0;
        public static    int chevron_left=0x7f0800a3;
        public static    int chevron_right=0x7f0800a4;
        public static    int close_x=0x7f0800ab;
        public static    int close_x_circle=0x7f0800ac;
        public static    int confirmation_icon=0x7f0800c3;
        public static    int credit_management=0x7f0800c5;
        public static    int default_nav_icon=0x7f0800c7;
        public static    int deposit=0x7f0800c9;
        public static    int deposit_selected=0x7f0800ca;
        public static    int exclamation=0x7f0800dc;
        public static    int external=0x7f0800de;
        public static    int foreign_exchange=0x7f0800e4;
        public static    int fraud_manager=0x7f0800e5;
        public static    int googleplay=0x7f0800e9;
        public static    int home=0x7f0800ea;
        public static    int home_background=0x7f0800eb;
        public static    int home_selected=0x7f0800ec;
        public static    int in_app=0x7f08012c;
        public static    int info=0x7f08012e;
        public static    int lending_management=0x7f080132;
        public static    int menu=0x7f08014a;
        public static    int menu_selected=0x7f08014c;
        public static    int messagecenter=0x7f08014e;
        public static    int messaging_confirm=0x7f080150;
        public static    int mobiletoken=0x7f080157;
        public static    int no_services=0x7f08017e;
        public static    int outline_receipt_24=0x7f08018c;
        public static    int password_hidden=0x7f08018d;
        public static    int password_visible=0x7f08018e;
        public static    int payment_manager=0x7f08018f;
        public static    int paytransfer=0x7f080190;
        public static    int paytransfer_selected=0x7f080191;
        public static    int profile_icon=0x7f080193;
        public static    int reload=0x7f080197;
        public static    int rsa_secureid=0x7f080199;
        public static    int sign_off_lock=0x7f08019c;
        public static    int signon_background=0x7f08019d;
        public static    int statements_and_notices=0x7f0801a0;
        public static    int switch_account=0x7f0801a2;
        public static    int transaction_search=0x7f0801a8;
        public static    int transfers_basic_banking=0x7f0801aa;
        public static    int treasury_info_reporting=0x7f0801ab;
        public static    int vantage_logo=0x7f0801c3;
        public static    int vsl_icon=0x7f0801c6;
        public static    int wellsone_expense_manager=0x7f0801c8;
        public static    int wellsoneicon=0x7f0801c9;
        public static    int whats_new_nocash1=0x7f0801ca;
        public static    int whats_new_nocash2=0x7f0801cb;
        public static    int whats_new_nocash3=0x7f0801cc;
        public static    int whats_new_screen1=0x7f0801cd;
        public static    int whats_new_screen2=0x7f0801ce;
        public static    int whats_new_screen3=0x7f0801cf;
        public static    int whats_new_screen4=0x7f0801d0;
        public static    int whats_new_ss1=0x7f0801d1;
        public static    int whats_new_ss2=0x7f0801d2;
        public static    int icon_multi_tab = 0x7f080123;
        public static    int iconproductach = 0x7f080127;
        public static    int iconproductcashvault = 0x7f080128;
        public static    int iconproductcheckdeposit = 0x7f080129;
        public static    int iconproductlockbox = 0x7f08012a;
        public static    int iconproductwire = 0x7f08012b;
        public static int ic_pages_icon = 0x7f080119;
        public static int ic_checkmark = 0x7f080100;

        private drawable() {}
    }

    public static final class dimen {
        public static   int appUpdateButtonMaxWidth=0x7f07005e;
        public static   int appUpdateLogoTopPadding=0x7f07005f;
        public static    int appUpdateTextMaxWidth=0x7f070060;
        public static    int appUpdate_updateRequiredPadding=0x7f070061;
        public static    int horizontal_gutter=0x7f0700af;
        public static    int mobtokenval_spaceby=0x7f07025c;
        public  static    int tokenVal_bottom_padding=0x7f07033a;
        public  static    int TokenValButtonMaxWidth=0x7f070000;

        private dimen() {}
    }

    public static final  class raw {
        public  static  int jcmandroidfips=0x7f110001;

        private raw() {}
    }

    public static final  class string {
        public static    int in_app=0x7f120443;
        public static   int access_suspended_message=0x7f12036e;
        public static   int access_suspended_title=0x7f12036f;
        public static    int all_you_need=0x7f120371;
        public static    int VMOB1039=0x7f120269;
        public static    int VMOB1040=0x7f12026a;
        public static    int VMOB1091=0x7f12028b;
        public static    int VMOB1092=0x7f12028c;
        public static    int VMOB1176=0x7f1202d1;
        public static    int VMOB1222=0x7f1202fd;
        public static    int VMOB1224=0x7f1202ff;
        public static    int _4_8_letters_or_numbers=0x7f12033a;
        public static    int bottomsheet_title_need_help=0x7f12039d;
        public static    int close=0x7f1203d1;
        public static    int confirmation=0x7f1203e7;
        public static    int contact_wells=0x7f1203e8;
        public static    int create_a_pin_to_use_with_your_rsa_securid_token=0x7f1203eb;
        public static    int create_pin=0x7f1203ec;
        public static   int desktop_or_external_browser=0x7f1203fd;
        public static    int mobile_token_setup_continue=0x7f1204b3;
        public static    int mobile_token_setup_is_complete=0x7f1204b4;
        public static    int mobile_token_val_VMOB1040=0x7f1204b5;
        public static    int mobile_token_val_VMOB1160=0x7f1204b6;
        public static    int mobile_token_val_VMOB1175=0x7f1204b7;
        public static    int mobile_token_val_VMOB7058=0x7f1204b8;
        public static    int mobile_token_val_description_pt1=0x7f1204b9;
        public static    int mobile_token_val_description_pt2=0x7f1204ba;
        public static    int mobile_token_val_description_pt3=0x7f1204bb;
        public static    int mobile_token_val_masked_code=0x7f1204bc;
        public static    int mobile_token_val_mobile=0x7f1204bd;
        public static    int mobile_token_val_need_help_description=0x7f1204be;
        public static    int mobile_token_val_pin_only=0x7f1204bf;
        public static    int mobile_token_val_support_message=0x7f1204c0;
        public static    int mobile_token_val_token_code=0x7f1204c1;
        public static    int mobile_token_val_verify_phystok_content=0x7f1204c2;
        public static    int pin_setup_failed=0x7f120516;
        public static    int re_enter_your_pin=0x7f12051f;
        public static    int screen_id_error=0x7f120529;
        public static    int screen_id_mobile_token_setup_success=0x7f12052a;
        public static    int screen_id_mobile_token_val=0x7f12052b;
        public static    int screen_id_mobile_token_val_need_help_bottom_sheet=0x7f12052c;
        public static    int screen_id_token_revalidation=0x7f120532;
        public static    int screen_id_token_val=0x7f120533;
        public static   int screen_id_token_val_need_help_bottom_sheet=0x7f120534;
        public static   int screen_title_enter_mobile_token_pin=0x7f12053b;
        public static   int screen_title_enter_passcode=0x7f12053c;
        public static   int sign_off=0x7f12054e;
        public static   int sign_off_to_view_token_code=0x7f12054f;
        public static   int test_tag_action=0x7f120561;
        public static   int test_tag_app=0x7f120564;
        public static   int test_tag_close=0x7f120566;
        public static   int test_tag_continue=0x7f120567;
        public static   int test_tag_create_pin=0x7f120568;
        public static   int test_tag_createpin=0x7f12056d;
        public static   int test_tag_description=0x7f120570;
        public static   int test_tag_dialphone=0x7f120576;
        public static   int test_tag_external=0x7f12057d;
        public static   int test_tag_icon=0x7f120584;
        public static   int test_tag_message=0x7f12058b;
        public static   int test_tag_mobile_token_val_feedback=0x7f12058c;
        public static   int test_tag_needhelp=0x7f12058d;
        public static   int test_tag_needhelp_description=0x7f12058e;
        public static   int test_tag_passcode=0x7f120590;
        public static   int test_tag_passcode_error=0x7f120591;
        public static   int test_tag_physicaltoken_icon=0x7f12059b;
        public static   int test_tag_physicaltoken_link=0x7f12059c;
        public static   int test_tag_pin=0x7f12059d;
        public static   int test_tag_pin_error=0x7f12059e;
        public static   int test_tag_pin_hint=0x7f12059f;
        public static   int test_tag_pin_icon=0x7f1205a0;
        public static   int test_tag_pin_showhide=0x7f1205a1;
        public static   int test_tag_pin_subtext=0x7f1205a2;
        public static   int test_tag_primary_button=0x7f1205a3;
        public static    int test_tag_sign_off=0x7f1205aa;
        public static   int test_tag_title=0x7f1205b5;
        public static   int test_tag_tokencode=0x7f1205ba;
        public static   int test_tag_verify=0x7f1205bb;
        public static   int test_tag_verifypin=0x7f1205bc;
        public static   int token_revalidation_cta=0x7f1205ca;
        public static   int token_revalidation_message=0x7f1205cb;
        public static   int token_revalidation_title=0x7f1205cc;
        public static   int token_val_VMOB1223=0x7f1205cd;
        public static   int token_val_VMOB7058=0x7f1205ce;
        public static   int token_val_description_pt1=0x7f1205cf;
        public static   int token_val_description_pt2=0x7f1205d0;
        public static   int token_val_description_pt3=0x7f1205d1;
        public static   int token_val_description_pt4=0x7f1205d2;
        public static   int token_val_general=0x7f1205d3;
        public static   int token_val_invalid_passcode_error=0x7f1205d4;
        public static   int token_val_need_help=0x7f1205d5;
        public static   int token_val_need_help_description_pt1=0x7f1205d6;
        public static   int token_val_need_help_description_pt2=0x7f1205d7;
        public static   int token_val_need_help_description_pt3=0x7f1205d8;
        public static   int token_val_passcode_label=0x7f1205d9;
        public static   int token_val_passcode_supporting_text=0x7f1205da;
        public static   int token_val_verify=0x7f1205db;
        public static   int transmit_auth_type_bind=0x7f1205df;
        public static   int transmit_auth_type_biometric=0x7f1205e0;
        public static   int transmit_auth_type_password=0x7f1205e1;
        public static   int transmit_fail=0x7f1205e2;
        public static  int transmit_success=0x7f1205e3;
        public static  int use_the_mobile_token=0x7f1205fa;
        public static  int verify_pin=0x7f1205fc;
        public static int phone_number_for_dialer_intent=0x7f120515;

        private string() {}
    }
}

package com.zalvono.sylibx.beestation.auth;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int region_select = 0x7f03000d;
        public static final int region_value = 0x7f03000e;

        private array() {
        }
    }

    public static final class bool {
        public static final int lib_bsauth_browser_light_state_bar = 0x7f050010;

        private bool() {
        }
    }

    public static final class color {
        public static final int AC4 = 0x7f06001c;
        public static final int lib_bsauth_progress = 0x7f060139;
        public static final int lib_bsauth_progress_mask = 0x7f06013a;
        public static final int lib_bsauth_webview_progressbar_bg = 0x7f06013b;
        public static final int lib_bsauth_webview_progressbar_fg = 0x7f06013c;

        private color() {
        }
    }

    public static final class dimen {
        public static final int lib_bsauth_button_bottom_margin = 0x7f070158;
        public static final int lib_bsauth_button_horizontal_margin = 0x7f070159;
        public static final int lib_bsauth_button_width = 0x7f07015a;
        public static final int lib_bsauth_launch_icon_size = 0x7f07015b;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int lib_bsauth_button_background_r16 = 0x7f08033e;
        public static final int lib_bsauth_button_background_r32 = 0x7f08033f;
        public static final int lib_bsauth_button_background_r32_lc15 = 0x7f080340;
        public static final int lib_bsauth_ic_account = 0x7f080341;
        public static final int lib_bsauth_ic_add = 0x7f080342;
        public static final int lib_bsauth_ic_avatar = 0x7f080343;
        public static final int lib_bsauth_ic_back = 0x7f080344;
        public static final int lib_bsauth_ic_browser_close = 0x7f080345;
        public static final int lib_bsauth_ic_browser_error = 0x7f080346;
        public static final int lib_bsauth_ic_browser_lock = 0x7f080347;
        public static final int lib_bsauth_ic_browser_warning = 0x7f080348;
        public static final int lib_bsauth_ic_cancel = 0x7f080349;
        public static final int lib_bsauth_ic_device_connected = 0x7f08034a;
        public static final int lib_bsauth_ic_device_offline = 0x7f08034b;
        public static final int lib_bsauth_ic_empty_no_device = 0x7f08034c;
        public static final int lib_bsauth_ic_info = 0x7f08034d;
        public static final int lib_bsauth_ic_logout = 0x7f08034e;
        public static final int lib_bsauth_ic_setting = 0x7f08034f;
        public static final int lib_bsauth_ic_sharing = 0x7f080350;
        public static final int lib_bsauth_webview_loading_progress = 0x7f080351;

        private drawable() {
        }
    }

    public static final class id {
        public static final int add = 0x7f0b0051;
        public static final int app_logo = 0x7f0b006d;
        public static final int app_logo_layout = 0x7f0b006e;
        public static final int app_logo_scroll = 0x7f0b006f;
        public static final int app_name = 0x7f0b0070;
        public static final int app_name_container = 0x7f0b0071;
        public static final int app_name_image = 0x7f0b0072;
        public static final int app_promote_description = 0x7f0b0073;
        public static final int app_promote_layout = 0x7f0b0074;
        public static final int app_promote_logo = 0x7f0b0075;
        public static final int app_promote_scroll = 0x7f0b0076;
        public static final int app_setting = 0x7f0b0077;
        public static final int back = 0x7f0b0090;
        public static final int bottom_space = 0x7f0b00c9;
        public static final int cancel = 0x7f0b0106;
        public static final int detail = 0x7f0b017d;
        public static final int guideline = 0x7f0b024c;
        public static final int icon = 0x7f0b0276;
        public static final int icon_manage = 0x7f0b027b;
        public static final int icon_signout = 0x7f0b027d;
        public static final int img_close = 0x7f0b0289;
        public static final int img_icon = 0x7f0b028a;
        public static final int layout_empty = 0x7f0b02f6;
        public static final int layout_manage = 0x7f0b02fa;
        public static final int layout_reauth = 0x7f0b02fe;
        public static final int layout_signout = 0x7f0b0300;
        public static final int layout_signup = 0x7f0b0301;
        public static final int layout_stations = 0x7f0b0302;
        public static final int layout_title = 0x7f0b0303;
        public static final int progress = 0x7f0b0446;
        public static final int progress_layout = 0x7f0b0450;
        public static final int recycler_view = 0x7f0b045f;
        public static final int refresh = 0x7f0b0460;
        public static final int root_layout = 0x7f0b0475;
        public static final int setting = 0x7f0b04b6;
        public static final int status = 0x7f0b0525;
        public static final int title = 0x7f0b058f;
        public static final int toolbar = 0x7f0b0595;
        public static final int toolbar_title = 0x7f0b059c;
        public static final int tv_add = 0x7f0b05bd;
        public static final int tv_cant_find_station = 0x7f0b05be;
        public static final int tv_manage = 0x7f0b05c9;
        public static final int tv_signin = 0x7f0b05cf;
        public static final int tv_signout = 0x7f0b05d0;
        public static final int tv_signup = 0x7f0b05d1;
        public static final int tv_start = 0x7f0b05d2;
        public static final int txt_info = 0x7f0b05d8;
        public static final int txt_name = 0x7f0b05d9;
        public static final int txt_title = 0x7f0b05da;
        public static final int webView = 0x7f0b0606;

        private id() {
        }
    }

    public static final class layout {
        public static final int lib_bsauth_browser_activity = 0x7f0e0111;
        public static final int lib_bsauth_fragment_station = 0x7f0e0112;
        public static final int lib_bsauth_layout_cant_find_station_item = 0x7f0e0113;
        public static final int lib_bsauth_layout_logout_item = 0x7f0e0114;
        public static final int lib_bsauth_layout_manage_item = 0x7f0e0115;
        public static final int lib_bsauth_layout_reauth = 0x7f0e0116;
        public static final int lib_bsauth_layout_station_empty = 0x7f0e0117;
        public static final int lib_bsauth_layout_station_header = 0x7f0e0118;
        public static final int lib_bsauth_layout_station_item = 0x7f0e0119;
        public static final int lib_bsauth_layout_station_list = 0x7f0e011a;
        public static final int lib_bsauth_progress = 0x7f0e011b;

        private layout() {
        }
    }

    public static final class string {
        public static final int lib_bsauth_add_device = 0x7f150418;
        public static final int lib_bsauth_back = 0x7f150419;
        public static final int lib_bsauth_browser_add_device_title = 0x7f15041a;
        public static final int lib_bsauth_browser_signin_title = 0x7f15041b;
        public static final int lib_bsauth_cant_find_beestation = 0x7f15041c;
        public static final int lib_bsauth_china_auth_required_desc = 0x7f15041d;
        public static final int lib_bsauth_china_auth_required_for_inviter_desc = 0x7f15041e;
        public static final int lib_bsauth_china_site_title = 0x7f15041f;
        public static final int lib_bsauth_china_title = 0x7f150420;
        public static final int lib_bsauth_claim_chinese_version_desc = 0x7f150421;
        public static final int lib_bsauth_claim_global_version_desc = 0x7f150422;
        public static final int lib_bsauth_current_connected_device = 0x7f150423;
        public static final int lib_bsauth_desc_wrong_account = 0x7f150424;
        public static final int lib_bsauth_device_busy_desc = 0x7f150425;
        public static final int lib_bsauth_device_busy_now = 0x7f150426;
        public static final int lib_bsauth_device_busy_title = 0x7f150427;
        public static final int lib_bsauth_device_cannot_access_desc = 0x7f150428;
        public static final int lib_bsauth_device_cannot_access_title = 0x7f150429;
        public static final int lib_bsauth_device_empty_title = 0x7f15042a;
        public static final int lib_bsauth_device_restoring_desc = 0x7f15042b;
        public static final int lib_bsauth_device_status_restarting = 0x7f15042c;
        public static final int lib_bsauth_device_status_shutting_down = 0x7f15042d;
        public static final int lib_bsauth_device_upgrading_desc = 0x7f15042e;
        public static final int lib_bsauth_error_connection_expired = 0x7f15042f;
        public static final int lib_bsauth_error_connection_expired_desc = 0x7f150430;
        public static final int lib_bsauth_error_device_not_found = 0x7f150431;
        public static final int lib_bsauth_error_device_not_link = 0x7f150432;
        public static final int lib_bsauth_error_general = 0x7f150433;
        public static final int lib_bsauth_error_html_unknown_error_contact_support = 0x7f150434;
        public static final int lib_bsauth_error_html_web_system_abnormal_contact_support = 0x7f150435;
        public static final int lib_bsauth_error_login = 0x7f150436;
        public static final int lib_bsauth_error_login_different_region = 0x7f150437;
        public static final int lib_bsauth_error_network_on_offline = 0x7f150438;
        public static final int lib_bsauth_error_open_device_link = 0x7f150439;
        public static final int lib_bsauth_error_ssl_verify_fail = 0x7f15043a;
        public static final int lib_bsauth_error_unauthenticated = 0x7f15043b;
        public static final int lib_bsauth_error_upgrade_required = 0x7f15043c;
        public static final int lib_bsauth_global_site_title = 0x7f15043d;
        public static final int lib_bsauth_global_title = 0x7f15043e;
        public static final int lib_bsauth_learn_more = 0x7f15043f;
        public static final int lib_bsauth_manage_synology_account = 0x7f150440;
        public static final int lib_bsauth_msg_no_available_browser = 0x7f150441;
        public static final int lib_bsauth_msg_site_switched = 0x7f150442;
        public static final int lib_bsauth_nav_title_account = 0x7f150443;
        public static final int lib_bsauth_nav_title_select_device = 0x7f150444;
        public static final int lib_bsauth_other_devices = 0x7f150445;
        public static final int lib_bsauth_prepare_short_time = 0x7f150446;
        public static final int lib_bsauth_share_by = 0x7f150447;
        public static final int lib_bsauth_sign_in_synology_account = 0x7f150448;
        public static final int lib_bsauth_sign_out = 0x7f150449;
        public static final int lib_bsauth_sign_up = 0x7f15044a;
        public static final int lib_bsauth_sign_up_tip = 0x7f15044b;
        public static final int lib_bsauth_site_setting = 0x7f15044c;
        public static final int lib_bsauth_start = 0x7f15044d;
        public static final int lib_bsauth_str_server_region = 0x7f15044e;
        public static final int lib_bsauth_str_wrong_account = 0x7f15044f;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_LibBsAuthBrowserWebViewTheme = 0x7f16003c;
        public static final int LibBsAuthAlertDialogStyle = 0x7f16019b;
        public static final int LibBsAuthAlertDialogStyle_Full = 0x7f16019d;
        public static final int LibBsAuthBrowserToolbar = 0x7f16019e;
        public static final int LibBsAuthBrowserWebViewTheme = 0x7f16019f;

        private style() {
        }
    }

    public static final class xml {
        public static final int lib_bsauth_preferences = 0x7f180359;

        private xml() {
        }
    }
}

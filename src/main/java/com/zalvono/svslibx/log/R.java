package com.zalvono.svslibx.log;

public final class R {

    public static final class string {
        public static final int bad_hostname = 2132082859;
        public static final int common_connecting = 2132083113;
        public static final int confirm_lostchange = 2132083143;
        public static final int conn_status_configuring = 2132083147;
        public static final int conn_status_deleting = 2132083149;
        public static final int conn_status_disabling = 2132083150;
        public static final int conn_status_failed = 2132083151;
        public static final int conn_status_migrating = 2132083152;
        public static final int conn_status_others = 2132083153;
        public static final int conn_status_stopping = 2132083154;
        public static final int conn_status_unrecognized = 2132083155;
        public static final int download_hint_before_logout = 2132083268;
        public static final int empty_host_check = 2132083297;
        public static final int empty_ip_check = 2132083298;
        public static final int empty_port_check = 2132083299;
        public static final int enter_password_to_continue = 2132083314;
        public static final int error_conn_failed = 2132083355;
        public static final int error_ip_format = 2132083388;
        public static final int firmware_updating = 2132083591;
        public static final int got_it = 2132083643;
        public static final int input_range_between_tip = 2132083708;
        public static final int leave_page = 2132083737;
        public static final int load_capability = 2132084030;
        public static final int privacy_statement = 2132084511;
        public static final int share_analytics = 2132084707;
        public static final int share_analytics_desc = 2132084708;
        public static final int status_deleted = 2132084778;
        public static final int status_disabled = 2132084779;
        public static final int status_disconnected = 2132084780;
        public static final int status_err_auth = 2132084783;
        public static final int status_err_resolution = 2132084784;
        public static final int status_inactivated = 2132084795;
        public static final int status_normal = 2132084798;
        public static final int status_setting = 2132084803;
        public static final int status_stopping = 2132084804;
        public static final int status_unauthorized = 2132084805;
        public static final int status_unknown = 2132084809;
        public static final int str_camera_not_support_codec = 2132084862;
        public static final int str_confirm_logout = 2132084889;
        public static final int str_next = 2132085052;
        public static final int str_osd_no_recordings = 2132085089;
        public static final int str_search = 2132085136;
        public static final int str_support = 2132085207;
        public static final int today = 2132085354;
        public static final int yesterday = 2132085486;

        private string() {
        }
    }

    public static final class xml {
        public static final int log_provider_paths = 2132280156;

        private xml() {
        }
    }

    private R() {
    }
}

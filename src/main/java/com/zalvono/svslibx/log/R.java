package com.zalvono.svslibx.log;

public final class R {

  private R() {
  }

  public static final class string {
    private string() {}

    public static final int common_connecting = 2132083111;
    public static final int conn_status_configuring = 2132083145;
    public static final int conn_status_deleting = 2132083147;
    public static final int conn_status_disabling = 2132083148;
    public static final int conn_status_failed = 2132083149;
    public static final int conn_status_migrating = 2132083150;
    public static final int conn_status_others = 2132083151;
    public static final int conn_status_stopping = 2132083152;
    public static final int conn_status_unrecognized = 2132083153;
    public static final int got_it = 2132083641;
    public static final int share_analytics = 2132084698;
    public static final int share_analytics_desc = 2132084699;
    public static final int status_deleted = 2132084769;
    public static final int status_disabled = 2132084770;
    public static final int status_disconnected = 2132084771;
    public static final int status_err_auth = 2132084774;
    public static final int status_err_resolution = 2132084775;
    public static final int status_inactivated = 2132084786;
    public static final int status_normal = 2132084789;
    public static final int status_setting = 2132084794;
    public static final int status_stopping = 2132084795;
    public static final int status_unauthorized = 2132084796;
    public static final int status_unknown = 2132084800;
    public static final int str_camera_not_support_codec = 2132084853;
    public static final int str_confirm_logout = 2132084880;
    public static final int str_next = 2132085040;
    public static final int str_osd_no_recordings = 2132085077;
    public static final int str_search = 2132085124;
    public static final int str_support = 2132085195;
    public static final int today = 2132085342;
    public static final int yesterday = 2132085474;
    public static final int bad_hostname = 2132082856;
    public static final int confirm_lostchange = 2132083141;
    public static final int download_hint_before_logout = 2132083266;
    public static final int empty_host_check = 2132083295;
    public static final int empty_ip_check = 2132083296;
    public static final int empty_port_check = 2132083297;
    public static final int enter_password_to_continue = 2132083312;
    public static final int error_conn_failed = 2132083353;
    public static final int error_ip_format = 2132083386;
    public static final int firmware_updating = 2132083589;
    public static final int input_range_between_tip = 2132083706;
    public static final int leave_page = 2132083735;
    public static final int load_capability = 2132084028;
    public static final int privacy_statement = 2132084502;
  }

  public static final class xml {
    private xml() {}

    public static final int log_provider_paths = 2132280155;
  }
}

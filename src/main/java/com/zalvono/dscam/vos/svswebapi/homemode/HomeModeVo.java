/*
 * Holds home mode settings as public fields with no getters: flags, a schedule time, geofence
 * data, a Wi-Fi SSID, bound mobile devices and per-feature switches.
 */
package com.zalvono.dscam.vos.svswebapi.homemode;

public class HomeModeVo {
    public boolean on;
    public boolean notify_on;
    public long mode_schedule_next_time;
    public int reason;
    public BindingDeviceVo[] geo_mobiles;
    public float geo_lat;
    public float geo_lng;
    public int geo_delay_time;
    public int geo_radius;
    /**
     * The only field with an initialiser, so it is non-null on a new instance while the other
     * strings start as null.
     */
    public String wifi_ssid = "";
    public String cameras;
    public boolean actrule_on;
    public boolean rec_schedule_on;
    public boolean streaming_on;
    public String stream_profile;

    public class BindingDeviceVo {
        public String device_id;
        public String ds_cam_version;
        public String name;
        public boolean at_home;
        public String user_name;
    }
}

/*
 * Request type for the home mode mobile API. getApiName supplies the name, the three method
 * constants choose the call at version 1, and the SZK constants are the parameter keys a caller
 * attaches.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSVSHomeModeMobile<Result> extends ApiRequest<Result> {
    /**
     * These keys carry the device id, the device name, the OS type, the Wi-Fi SSID, the app
     * version and the enter-home flag as request parameters.
     */
    public static final String SZK_DEVICE_ID = "device_id";
    public static final String SZK_NAME = "name";
    public static final String SZK_OS_TYPE = "os_type";
    public static final String SZK_WIFI_SSID = "wifi_ssid";
    public static final String SZK_DS_CAM_VERSION = "ds_cam_version";
    public static final String SZK_ENTER_HOME = "enter_home";

    public static final String SZ_METHOD_ENTER_HOME = "EnterHome";
    public static final String SZ_METHOD_BIND = "Bind";
    public static final String SZ_METHOD_UNBIND = "Unbind";

    public ApiSVSHomeModeMobile(Type ResponseVoType) {
        super(ResponseVoType);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.HomeMode.Mobile";
    }

    public static final int API_VERSION = 1;
}

/*
 * Request type for the home mode API. Its three methods share version 1, and its SZK keys name the
 * parameters a caller attaches, such as the on flag, need_mobiles and the geofence latitude,
 * longitude, radius and delay.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvHomeMode<Result> extends ApiRequest<Result> {
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~| Constant |~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/

    public static final int         API_VERSION = 1;
    public static final String  SZ_METHOD_SWITCH = "Switch";
    public static final String  SZ_METHOD_SAVE_GEOFENCE = "SaveGeofence";
    public static final String  SZ_METHOD_GET_INFO = "GetInfo";


    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~| API |~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.HomeMode";
    }

    public ApiSrvHomeMode(final Type outT) {
        super(outT);
    }


    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~| Keywords |~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    public static final String SZK_ON = "on";
    /**
     * The geofence keys carry the geo_ prefix on the wire, while on and need_mobiles do not.
     */
    public static final String SZK_NEED_MOBILES = "need_mobiles";
    public static final String SZK_LATITUDE = "geo_lat";
    public static final String SZK_LONGITUDE = "geo_lng";
    public static final String SZK_RADIUS = "geo_radius";
    public static final String SZK_DELAY_TIME = "geo_delay_time";
}

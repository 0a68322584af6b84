/*
 * Request type for event and recording lists whose API name is not fixed. getApiName asks the
 * package version helper whether slave recording log sync is removed and switches between the
 * Recording and Event names. GetSupportedListMethod makes the matching choice between List and
 * Query, so callers should use the two together. The download and range-export-done methods are
 * routed through a different base call.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

import java.lang.reflect.Type;

public class ApiSrvEvent<Result> extends ApiRequest<Result> {

    public static final int     API_VERSION_THIRD = 3;
    public static final int     API_VERSION_FOURTH = 4;
    public static final int     API_VERSION_FIFTH = 5;
    public static final int     API_VERSION_SIXTH = 6;
    public static final String  SZ_API_EVENT = "SYNO.SurveillanceStation.Event";
    public static final String  SZ_API_RECORDING = "SYNO.SurveillanceStation.Recording";
    public static final String  SZ_METHOD_QUERY = "Query";
    public static final String  SZ_METHOD_LIST = "List";
    public static final String  SZ_METHOD_LOCK = "Lock";
    public static final String  SZ_METHOD_UNLOCK = "UnLock";
    public static final String  SZ_METHOD_DOWNLOAD = "Download";
    public static final String  SZ_METHOD_FLUSH_HEADER = "EventFlushHeader";
    public static final String  SZ_METHOD_GET_THUMBNAIL = "GetThumbnail";
    public static final String  SZ_METHOD_DELETE_MULTI = "DeleteMulti";
    public static final String  SZ_METHOD_RANGE_EXPORT = "RangeExport";
    public static final String  SZ_METHOD_GET_RANGE_EXPORT_PROGRESS = "GetRangeExportProgress";
    public static final String  SZ_METHOD_ON_RANGE_EXPORT_DONE = "OnRangeExportDone";
    public static final String SZ_METHOD_RETROSPECT_IMAGE_SAVE = "RetrospectImgSave";

    public ApiSrvEvent(Type outT) {
        super(outT);
    }

    @Override
    public Result call() throws Exception {
        // Download and OnRangeExportDone pass false to the base call, and every other method uses
        // the plain call. mStrMethod must be set before this point, because a null method name
        // throws here.
        if (mStrMethod.equals(SZ_METHOD_DOWNLOAD) || mStrMethod.equals(SZ_METHOD_ON_RANGE_EXPORT_DONE)) {
            return super.call(false);
        } else {
            return super.call();
        }
    }

    @Override
    public String getApiName() {
        // The name is not cached: each call checks the version helper again.
        return GetSupportedApiName();
    }

    /*
     * If slave rec log sync is removed, we use SZ_API_RECORDING/SZ_METHOD_LIST,
     * otherwise we use SZ_API_EVENT/SZ_METHOD_QUERY.
     */
    public static String GetSupportedApiName() {
        return SVSPkgVersionUtils.INSTANCE.isSlaveRecLogSyncRemoved() ? SZ_API_RECORDING : SZ_API_EVENT;
    }

    public static String GetSupportedListMethod() {
        return SVSPkgVersionUtils.INSTANCE.isSlaveRecLogSyncRemoved() ? SZ_METHOD_LIST : SZ_METHOD_QUERY;
    }
}

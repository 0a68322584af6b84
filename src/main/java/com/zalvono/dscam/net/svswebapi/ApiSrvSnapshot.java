/*
 * Request type for the snapshot API, with static helpers that build request URIs from
 * makeRequestURI without calling the server. Another helper formats snapshot ids as a JSON array
 * string. call sends Download through the base call with false, and every other method through the
 * plain call.
 */
package com.zalvono.dscam.net.svswebapi;

import android.graphics.Bitmap;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.ApiRequest;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Snapshot APIs
 *
 */

public class ApiSrvSnapshot<Result> extends ApiRequest<Result> {

    public static final int     API_VERSION_DEFAULT = 1;
    public static final String  SZ_API = "SYNO.SurveillanceStation.SnapShot";
    public static final String  SZ_METHOD_TAKE = "TakeSnapshot";
    public static final String  SZ_METHOD_SAVE = "Save";
    public static final String  SZ_METHOD_LIST = "List";
    public static final String  SZ_METHOD_DELETE = "Delete";
    public static final String  SZ_METHOD_LOAD = "LoadSnapshot";
    public static final String  SZ_METHOD_DOWNLOAD = "Download";
    public static final String  SZ_METHOD_PUSH_SERV = "GetPushServSnapshot";
    public static final String  SZ_METHOD_LOCK = "Lock";
    public static final String  SZ_METHOD_UNLOCK = "Unlock";

    public ApiSrvSnapshot(Type outT) {
        super(outT);
    }

    @Override
    public Result call() throws Exception {
        // A null method name throws here, so the method must be set before call runs.
        if (mStrMethod.equals(SZ_METHOD_DOWNLOAD)) {
            return super.call(false);
        } else {
            return super.call();
        }
    }

    public static String makeSnapshotThumbnailUrl(int snapshotId) {
        return makeSnapshotUrl(snapshotId, false);
    }

    public static String makeSnapshotUrl(int snapshotId) {
        return makeSnapshotUrl(snapshotId, true);
    }

    /**
     * Uses LoadSnapshot at version 1, with imgSize set to 2 for the full image and 1 for the
     * thumbnail. For example, makeSnapshotUrl(5) sets imgSize 2 and id 5, while
     * makeSnapshotThumbnailUrl(5) sets imgSize 1 and id 5. Only the URI string is returned.
     */
    private static String makeSnapshotUrl(int snapshotId, boolean blLarge) {
        ApiRequest api = new ApiSrvSnapshot<>(Bitmap.class);
        final int LARGE_SCALE = 2;
        final int SMALL_SCALE = 1;
        api.setApiMethod(ApiSrvSnapshot.SZ_METHOD_LOAD).setApiVersion(ApiSrvSnapshot.API_VERSION_DEFAULT)
            .putParam(SVSNetworkUtilsKt.SVSApiParam("imgSize", blLarge ? LARGE_SCALE : SMALL_SCALE))
            .putParam(SVSNetworkUtilsKt.SVSApiParam("id", snapshotId));

        return api.makeRequestURI();
    }

    /**
     * Builds a GetPushServSnapshot URI at version 1 for the given snapshotId, with
     * supportNotiEncrypt set to true.
     */
    public static String makePushServShotUrl(int snapshotId) {
        ApiRequest api = new ApiSrvSnapshot<>(Bitmap.class);
        api.setApiMethod(ApiSrvSnapshot.SZ_METHOD_PUSH_SERV).setApiVersion(ApiSrvSnapshot.API_VERSION_DEFAULT)
           .putParam(SVSNetworkUtilsKt.SVSApiParam("snapshotId", snapshotId))
           .putParam(SVSNetworkUtilsKt.SVSApiParam("supportNotiEncrypt", true));
        return api.makeRequestURI();
    }
    /**
     * Wraps each id in an object with dsId 0 and an id string prefixed by "0:". For example, [5,
     * 8] becomes [{"dsId":0,"id":"0:5"},{"dsId":0,"id":"0:8"}], and an empty list gives "[]". If a
     * put fails, the failure is logged and the object is still added to the array.
     */
    public static String getIdJsonStr(List<Integer> snapshotId) {
        String json;
        JSONArray array = new JSONArray();
        for (Integer id : snapshotId) {
            JSONObject object = new JSONObject();
            try {
                object.put("dsId", 0);
                object.put("id", "" + 0 + ":" + id.toString());
            } catch (Exception e) {
                SLog.INSTANCE.e(LogCategory.Snapshots, "Put DsId / id into JSON Exception", e);
            }
            array.put(object);
        }
        json = array.toString();

        return json;
    }

    @Override
    public String getApiName() {
        return SZ_API;
    }
}

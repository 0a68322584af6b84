/*
 * Downloads one snapshot by id through the Download method and returns the response body as a raw
 * InputStream.
 */
package com.zalvono.dscam.tasks.snapshot;

import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.io.InputStream;

public final class SrvSnapshotDownloadTask extends NetworkTask<Void, Void, InputStream> {
    private final int mId;

    /**
     * The constructor is private, so this factory is the only way to create the task.
     */
    public static SrvSnapshotDownloadTask create(int id) {
        return new SrvSnapshotDownloadTask(id);
    }

    private SrvSnapshotDownloadTask(int id) {
        mId = id;
    }

    @Override
    protected InputStream doNetworkAction() throws Exception {
        return getRequest().call();
    }

    /**
     * Builds the request without sending it. doNetworkAction sends it with call().
     */
    public ApiSrvSnapshot<InputStream> getRequest() {
        ApiSrvSnapshot<InputStream> api = new ApiSrvSnapshot<>(InputStream.class);
        api.setApiMethod("Download")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("id", mId));
        return api;
    }
}

/*
 * Uploads a bitmap as a snapshot through the Save method. It compresses the bitmap to JPEG at
 * quality 100, Base64-encodes it and sends it with its size, camera name, timestamp and optional
 * camera id. It returns null when there is no bitmap or when the call throws, and it logs the
 * exception instead of rethrowing it.
 */
package com.zalvono.dscam.tasks.snapshot;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot;
import com.zalvono.dscam.snapshot.vos.SrvSnapshotSaveVo;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import kotlin.Pair;

public class SrvSnapshotSaveTask extends NetworkTask<Void, Void, SrvSnapshotSaveVo> {
    /**
     * When null, the camId parameter is left out of the request.
     */
    @Nullable
    private final Integer camId;
    private final String camName;
    /**
     * Sent unchanged as createdTm; no unit conversion is done here.
     */
    private final long timeStamp;
    private final Bitmap bitmap;

    public SrvSnapshotSaveTask(@Nullable Integer camId, String camName, long timeStamp, Bitmap bitmap) {
        this.camId = camId;
        this.camName = camName;
        this.timeStamp = timeStamp;
        this.bitmap = bitmap;
    }

    @Override
    protected SrvSnapshotSaveVo doNetworkAction() throws Exception {
        ApiSrvSnapshot<SrvSnapshotSaveVo> api = new ApiSrvSnapshot<>(SrvSnapshotSaveVo.class);
        List<Pair<String, String>> params = new ArrayList<>();

        // bitmap to Base64 string
        if (bitmap == null) {
            // Returns before any request is built, so a missing bitmap produces no network call.
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        if (camId != null) { params.add(SVSNetworkUtilsKt.SVSApiParam("camId", camId.intValue())); }
        params.add(SVSNetworkUtilsKt.SVSApiParam("width", bitmap.getWidth()));
        params.add(SVSNetworkUtilsKt.SVSApiParam("height", bitmap.getHeight()));
        params.add(SVSNetworkUtilsKt.SVSApiParam("camName", camName));
        params.add(SVSNetworkUtilsKt.SVSApiParam("createdTm", timeStamp));
        // byteSize is the JPEG length before encoding. Base64 grows it by about a third, so 3,000
        // bytes become 4,000 characters.
        params.add(SVSNetworkUtilsKt.SVSApiParam("byteSize", byteArray.length));
        // NO_WRAP keeps the encoded image on one line, with no newlines inserted.
        params.add(SVSNetworkUtilsKt.SVSApiParam("imageData", Base64.encodeToString(byteArray, Base64.NO_WRAP)));

        api.setApiMethod("Save")
                .setApiVersion(1)
                .putParams(params);
        // Exceptions are caught and logged, so callers see null both for a failed call and for a
        // missing bitmap.
        try {
            return api.call();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Snapshots, "Api server snapshot call Exception", e);
            e.printStackTrace();
        }
        return null;
    }
}

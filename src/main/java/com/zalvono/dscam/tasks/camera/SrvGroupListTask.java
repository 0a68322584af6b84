/*
 * Fetches one page of camera groups through the Camera API's Listgroup method, version 3, sending
 * the stored offset and limit. After success, onPostSuccess copies the total count and each group
 * into the GroupListModel singleton. That data becomes GroupModel entries keyed by group id. An
 * error in the response becomes a WebApiException.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.models.GroupListModel;
import com.zalvono.dscam.models.GroupModel;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.camera.SrvGroupListVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.util.LinkedHashMap;

public class SrvGroupListTask extends NetworkTask<Void, Void, SrvGroupListVo> {
    private static final String SZK_OFFSET = "offset";
    private static final String SZK_LIMIT = "limit";

    /**
     * Paging defaults: offset 0 and limit 100, sent unchanged unless the chained setters change
     * them.
     */
    private int mOffset = 0;
    private int mLimit = 100;

    public SrvGroupListTask setOffset(int offset) {
        this.mOffset = offset;
        return this;
    }

    public SrvGroupListTask setLimit(int limit) {
        this.mLimit = limit;
        return this;
    }

    @Override
    protected SrvGroupListVo doNetworkAction() throws Exception {
        return fetchApiGroupList();
    }

    @Override
    protected void onPostSuccess(SrvGroupListVo srvGroupListVo) {
        // Base success handling runs first; the response is then copied into the shared model.
        super.onPostSuccess(srvGroupListVo);
        parseApiGroupList(srvGroupListVo);
    }

    private SrvGroupListVo fetchApiGroupList() throws Exception {
        //prepare
        ApiSrvCamera<SrvGroupListVo> scCamera = new ApiSrvCamera<>(SrvGroupListVo.class);

        scCamera.setApiMethod("Listgroup")
                .setApiVersion(3)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_OFFSET, mOffset))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_LIMIT, mLimit));

        //request
        SrvGroupListVo response = scCamera.call();

        //error handling
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, scCamera.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }

    /**
     * The total is stored before the group array is checked, so a response with data but no group
     * array updates the total while leaving the previous group map unchanged.
     */
    private void parseApiGroupList(SrvGroupListVo vo) {
        if (vo == null) return;

        SrvGroupListVo.SrvCameraGroupsVo groupsVo = vo.getData();
        if (groupsVo == null) return;

        GroupListModel.getInstance().setTotal(groupsVo.getTotal());

        SrvGroupListVo.GroupVo[] groupArray = groupsVo.getCameraGroups();
        if (groupArray == null) return;

        // A LinkedHashMap keeps groups in the order the server returned them; if an id repeats,
        // the later group replaces the earlier value but keeps the first entry's position.
        LinkedHashMap<Integer, GroupModel> groupMap = new LinkedHashMap<>();
        for (SrvGroupListVo.GroupVo groupVo : groupArray) {
            GroupModel groupModel = new GroupModel();
            groupModel.setId(groupVo.getId());
            groupModel.setName(groupVo.getName());
            groupModel.setCameraIds(groupVo.getCameraIds());
            groupModel.setDescription(groupVo.getDescription());

            groupMap.put(groupVo.getId(), groupModel);
        }

        // Replaces the singleton's whole map with this page, so groups from any earlier page are
        // not kept.
        GroupListModel.getInstance().setSubGroupMap(groupMap);
    }
}

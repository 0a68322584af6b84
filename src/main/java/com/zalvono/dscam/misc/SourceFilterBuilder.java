/*
 * Builds the source filter list for one filter type into the shared SourceFilterListModel for that
 * type; all the work runs in the constructor. The shared list is cleared first, then a server
 * section is appended, and for the camera list a group section follows. Each section starts with a
 * header entry inserted at index 0 of its own batch. An entry's checked flag comes from the
 * RecPageFilterModel of the same type: it is set only when the saved filter has that entry's
 * source kind, to true when the ids match and false otherwise.
 */
package com.zalvono.dscam.misc;

import com.zalvono.dscam.R;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.CmsModel;
import com.zalvono.dscam.models.GroupListModel;
import com.zalvono.dscam.models.GroupModel;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.models.SourceFilterModel;
import com.zalvono.dscam.recording.RecPageFilterModel;
import com.zalvono.svslib.core.util.SVSStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SourceFilterBuilder {
    private SourceFilterListModel mSrcFilterListModel;
    private final SourceFilterListModel.SourceFilterType mSrcFilterType;
    private RecPageFilterModel mRecPageFilterModel;

    private final static int API_SLAVEDS_ST_NORMAL = 0x0;
    private final static int API_SLAVEDS_ST_DISABLED = 0x1;
    private final static int API_SLAVEDS_ST_UNAUTHORIZED = 0x2;
    private final static int API_SLAVEDS_ST_DISCONNECTED = 0x3;
    private final static int API_SLAVEDS_ST_ERROR = 0x4;

    /**
     * Each new builder rebuilds the shared list for its type, so building twice gives one copy of
     * the sections, not two.
     */
    public SourceFilterBuilder(SourceFilterListModel.SourceFilterType srcFilterType){
        mSrcFilterType = srcFilterType;
        init();
    }

    private void init(){
        mSrcFilterListModel  = SourceFilterListModel.getInstance(mSrcFilterType);
        mRecPageFilterModel  = RecPageFilterModel.getInstance(mSrcFilterType);
        // The reset must come before the appends below, because appendFilterList adds to whatever
        // the list already holds.
        mSrcFilterListModel.resetFilterList();

        // Order matters: servers are appended before groups, giving server header, servers, group
        // header, groups. A type not handled here leaves the list empty after the reset.
        switch (mSrcFilterType){
            case CAMERALIST:
                updateServer();
                updateGroup();
                break;
            case RECLIST:
                updateServer();
                break;
        }
    }

    private void updateServer(){
        CmsListModel cmsListModel = CmsListModel.getInstance();
        Iterator<CmsModel> cmsIt = cmsListModel.cmsMap.values().iterator();
        List<SourceFilterModel> sourceFilterModelList = new ArrayList<>();
        // When CMS is off the loop is skipped, and the fallback below adds the local host as the
        // only server.
        boolean isCmsEnabled = cmsListModel.isCmsEnabled() == true;

        /* CMS is disabled, the local is applied and checked below */
        if (isCmsEnabled) {
            while (cmsIt.hasNext()) {
                CmsModel cmsModel = cmsIt.next();
                /* Only normal and enable server/slave are shown */
                if (cmsModel.getStatus() != API_SLAVEDS_ST_NORMAL
                        || !cmsModel.isEnable()
                        || cmsModel.getSlaveMode() == CmsModel.SLAVE_MODE_FAILOVER)
                    continue;

                /* Init SourceFilterModel of the list */
                SourceFilterModel srcFilterModel  = new SourceFilterModel();
                // The filter entry takes the server id, and id 0 is the local host, which gets a
                // string resource name instead of the server's own name.
                srcFilterModel.setServerId(cmsModel.getId());

                /* Localhost has name local host.. string resource */
                if (cmsModel.getId() == 0){
                    srcFilterModel.setName(SVSStringUtils.getString(R.string.str_local_host));
                }else {
                    srcFilterModel.setName(cmsModel.getName());
                }

                srcFilterModel.setSourceType(Common.SourceType.SERVER);


                /* Let RecPageFilterModel's  servers to be checked */
                if (mRecPageFilterModel.getSourceType() == Common.SourceType.SERVER) {
                    // Example: saved filter SERVER with owner id 3 checks the entry for id 3 and
                    // unchecks the rest; a saved GROUP filter leaves every server entry's flag at
                    // its default.
                    if (cmsModel.getId() == mRecPageFilterModel.getOwnerDsId()) {
                        srcFilterModel.setChecked(true);
                    } else {
                        srcFilterModel.setChecked(false);
                    }
                }
                sourceFilterModelList.add(srcFilterModel);
            }
        }

        /* There is no valid server(Due to the server is disabled or unauthorized), the local is applied and checked */
        if (sourceFilterModelList.size() == 0){
            // Runs when CMS is disabled or every server was skipped above; the local host entry is
            // checked only when the saved server filter points at id 0.
            SourceFilterModel srcFilterModel  = new SourceFilterModel();
            srcFilterModel.setServerId(0);
            srcFilterModel.setName(SVSStringUtils.getString(R.string.str_local_host));
            srcFilterModel.setSourceType(Common.SourceType.SERVER);

            if (mRecPageFilterModel.getSourceType() == Common.SourceType.SERVER){
                if (mRecPageFilterModel.getOwnerDsId() == 0) {
                    srcFilterModel.setChecked(true);
                } else {
                    srcFilterModel.setChecked(false);
                }
            }

            sourceFilterModelList.add(srcFilterModel);
        }

        // The header carries only its SERVER_HEADER type. The list is never empty at this point,
        // so the server section always shows its header.
        SourceFilterModel filterModel = new SourceFilterModel();
        filterModel.setSourceType(Common.SourceType.SERVER_HEADER);
        sourceFilterModelList.add(0, filterModel);

        mSrcFilterListModel.appendFilterList(sourceFilterModelList);
    }

    /**
     * Groups are listed in the order the group map yields its values.
     */
    private void updateGroup(){
        Iterator<GroupModel> groupIt = GroupListModel.getInstance().getGroupMap().values().iterator();
        List<SourceFilterModel> sourceFilterModelList = new ArrayList<>();

        while (groupIt.hasNext()) {
            GroupModel  groupModel = groupIt.next();
            SourceFilterModel srcFilterModel  = new SourceFilterModel();
            srcFilterModel.setName(groupModel.getName());
            srcFilterModel.setGroupId(groupModel.getId());
            srcFilterModel.setSourceType(Common.SourceType.GROUP);

            // Example: saved filter GROUP with group id 7 checks group 7 only; a saved SERVER
            // filter leaves group flags untouched.
            if (mRecPageFilterModel.getSourceType() == Common.SourceType.GROUP) {
                if (groupModel.getId() == mRecPageFilterModel.getGroupId()) {
                    srcFilterModel.setChecked(true);
                } else {
                    srcFilterModel.setChecked(false);
                }
            }
            sourceFilterModelList.add(srcFilterModel);
        }

        /* If there is no group, we don't show the header */
        if (sourceFilterModelList.size() != 0){
            // With no groups the header is skipped, so the camera list shows only the server
            // section.
            SourceFilterModel filterModel = new SourceFilterModel();
            filterModel.setSourceType(Common.SourceType.GROUP_HEADER);
            sourceFilterModelList.add(0, filterModel);
        }

        mSrcFilterListModel.appendFilterList(sourceFilterModelList);
    }
}

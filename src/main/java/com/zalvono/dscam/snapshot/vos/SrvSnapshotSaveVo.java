/*
 * Carries the result of a snapshot save: whether it succeeded, the new snapshot's id and creation
 * time, and whether sharing is available, all exposed read-only through getData.
 */
package com.zalvono.dscam.snapshot.vos;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvSnapshotSaveVo extends BasicVo {
    private SurvSnapshotSaveDataVo data;

    /**
     * Returns null unless the data field has been filled.
     */
    public SurvSnapshotSaveDataVo getData() {
        return data;
    }

    public class SurvSnapshotSaveDataVo {
        private boolean blShareAvail;
        private long createTime;
        private int snapshotId;
        private boolean success;

        public boolean isShareAvail() {
            return blShareAvail;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getSnapshotId() {
            return snapshotId;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}

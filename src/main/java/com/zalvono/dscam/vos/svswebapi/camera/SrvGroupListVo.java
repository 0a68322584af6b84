/*
 * Holds one page of camera groups: getData() gives a SrvCameraGroupsVo with the group array plus
 * offset and total counts, and each GroupVo carries an id, name, description and camera id array.
 */
package com.zalvono.dscam.vos.svswebapi.camera;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvGroupListVo extends BasicVo {
    private SrvCameraGroupsVo data;

    public SrvCameraGroupsVo getData() {
        return data;
    }

    public class SrvCameraGroupsVo {

        private GroupVo[] cameraGroups;
        private int offset;
        private int total;

        /**
         * Returns the stored array itself, so changes a caller makes to its elements show through
         * this object; the same holds for getCameraIds().
         */
        public GroupVo[] getCameraGroups() {
            return cameraGroups;
        }

        public int getOffset() {
            return offset;
        }

        public int getTotal() {
            return total;
        }
    }

    public class GroupVo {
        private int id;
        private String name;
        private int[] cameraIds;
        private String description;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int[] getCameraIds() {
            return cameraIds;
        }

        public String getDescription() {
            return description;
        }
    }
}

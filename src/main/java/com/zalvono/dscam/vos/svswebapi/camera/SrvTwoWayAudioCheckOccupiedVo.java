/*
 * Reports whether two-way audio is occupied: getData() returns an OccupiedInfo whose isOccupied()
 * gives the flag, which is false when unset.
 */
package com.zalvono.dscam.vos.svswebapi.camera;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvTwoWayAudioCheckOccupiedVo extends BasicVo {
    private OccupiedInfo data;

    public OccupiedInfo getData() {
        return data;
    }

    public class OccupiedInfo {
        private boolean isOccupied;

        public boolean isOccupied() {
            return isOccupied;
        }
    }
}

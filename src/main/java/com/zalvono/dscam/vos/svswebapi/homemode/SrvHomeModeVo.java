/*
 * Wraps a HomeModeVo as the data payload, returned by getData(), or null when unset.
 */
package com.zalvono.dscam.vos.svswebapi.homemode;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvHomeModeVo extends BasicVo {
    private HomeModeVo data;

    public HomeModeVo getData() {
        return data;
    }
}

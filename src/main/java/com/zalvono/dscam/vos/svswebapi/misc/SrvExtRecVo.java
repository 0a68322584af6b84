/*
 * Wraps a response whose data carries one success flag, read through getData().isSuccess(); no
 * code here assigns either field.
 */
package com.zalvono.dscam.vos.svswebapi.misc;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvExtRecVo extends BasicVo {
    private ExtRecDataVo data;

    public ExtRecDataVo getData() {
        return data;
    }

    public class ExtRecDataVo {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}

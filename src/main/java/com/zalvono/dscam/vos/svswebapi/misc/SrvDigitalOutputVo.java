/*
 * Holds a digital-output list taken from a response: getData gives a DOsVo whose getDOs array
 * holds DOVo entries with index, name and trigger state. No field is assigned here, and the inner
 * classes are non-static, so each needs an enclosing instance.
 */
package com.zalvono.dscam.vos.svswebapi.misc;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvDigitalOutputVo extends BasicVo {

    private DOsVo data;

    public DOsVo getData() {
        return data;
    }

    public class DOVo {
        private int      idx;
        private String   name;
        private boolean  trigger_state;


        public int getId() {
            return idx;
        }

        public String getName() {
            return name;
        }

        public boolean getTriggerState() {
            return trigger_state;
        }
    }

    public class DOsVo {
        private DOVo[] list;

        public DOVo[] getDOs() {
            return list;
        }
    }
}

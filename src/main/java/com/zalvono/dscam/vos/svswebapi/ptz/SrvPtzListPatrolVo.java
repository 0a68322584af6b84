/*
 * Wraps a PTZ patrol list response: a page of patrols with an offset and total, each patrol
 * holding an id, a name, a sequence array and a stay time. Every getter returns the stored value
 * directly.
 */
package com.zalvono.dscam.vos.svswebapi.ptz;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvPtzListPatrolVo extends BasicVo {
    private PtzPatrolsVo data;

    public PtzPatrolsVo getData() {
        return data;
    }

    public class PtzPatrolsVo {
        /**
         * getPatrols returns this array itself, not a copy, so changes made by a caller alter this
         * object. It is null while unset.
         */
        private PtzPatrolVo patrols[];
        private int offset;
        private int total;

        public PtzPatrolVo[] getPatrols() {
            return this.patrols;
        }

        public int getOffset() {
            return this.offset;
        }

        public int getTotal() {
            return this.total;
        }
    }

    public class PtzPatrolVo {
        private int id;
        private String name;
        /**
         * getSequence likewise returns the stored array with its order unchanged.
         */
        private int sequence[];
        private int stayTime;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public int[] getSequence() {
            return this.sequence;
        }

        public int getStayTime() {
            return this.stayTime;
        }
    }
}

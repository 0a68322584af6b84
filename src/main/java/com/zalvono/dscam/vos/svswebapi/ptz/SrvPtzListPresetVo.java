/*
 * Wraps a PTZ preset list response: a page of id and name presets together with the offset and
 * total of the listing.
 */
package com.zalvono.dscam.vos.svswebapi.ptz;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvPtzListPresetVo extends BasicVo {
    private PtzPresetsVo data;

    public PtzPresetsVo getData() {
        return data;
    }

    public class PtzPresetsVo {
        private PtzPresetVo presets[];
        private int offset;
        private int total;

        /**
         * Returns the stored array rather than a copy. It is null while unset, so callers check
         * before iterating.
         */
        public PtzPresetVo[] getPresets() {
            return this.presets;
        }

        public int getOffset() {
            return this.offset;
        }

        public int getTotal() {
            return this.total;
        }
    }

    public class PtzPresetVo {
        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}

/*
 * Describes a camera's PTZ support as flags for pan, tilt, zoom, home and continuous movement plus
 * a preset count, returned in a PtzVo by getData().
 */
package com.zalvono.dscam.vos.svswebapi.camera;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvCameraCapabilityVo extends BasicVo {
    private PtzVo data;

    public PtzVo getData() {
        return data;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing SrvCameraCapabilityVo
     * instance; unset fields read as false or 0.
     */
    public class PtzVo {
        private boolean ptzPan;
        private boolean ptzTilt;
        private boolean ptzZoom;
        private boolean ptzHome;
        private int ptzPresetNumber;
        private boolean ptzContinuous;

        public boolean isPtzContinuous() {
            return ptzContinuous;
        }

        public boolean isPtzHome() {
            return ptzHome;
        }

        public boolean isPtzPan() {
            return ptzPan;
        }

        public int getPtzPresetNumber() {
            return ptzPresetNumber;
        }

        public boolean isPtzTilt() {
            return ptzTilt;
        }

        public boolean isPtzZoom() {
            return ptzZoom;
        }
    }
}

/*
 * Describes a camera's PTZ and audio-out capabilities: getData() returns a PtzV5Vo whose getters
 * expose each stored value unchanged. Unlike PtzVo in SrvCameraCapabilityVo, pan, tilt, zoom,
 * focus and iris are held as ints rather than booleans.
 */
package com.zalvono.dscam.vos.svswebapi.camera;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvCameraCapabilityV5Vo extends BasicVo {
    private PtzV5Vo data;

    public PtzV5Vo getData() {
        return data;
    }

    public class PtzV5Vo {
        private int ptzPresetNumber;
        private boolean audioOut;
        private int ptzPan;
        private int ptzTilt;
        private int ptzZoom;
        private int ptzFocus;
        private int ptzIris;
        private boolean ptzHome;
        /**
         * These three initialisers equal Java's defaults, so a PtzV5Vo whose fields are never set
         * reports false, false and 0.
         */
        private boolean ptzAutoFocus = false;
        private boolean ptzHasObjTracking = false;
        private int ptzAutoPanType = 0;

        public int getPtzPresetNumber() {
            return ptzPresetNumber;
        }

        /**
         * The boolean getters here mix get and is prefixes, so callers must use the name each
         * field has.
         */
        public boolean getAudioOut() {
            return audioOut;
        }

        public int getPtzPan() {
            return ptzPan;
        }

        public int getPtzTilt() {
            return ptzTilt;
        }

        public int getPtzZoom() {
            return ptzZoom;
        }

        public int getPtzFocus() {
            return ptzFocus;
        }

        public int getPtzIris() {
            return ptzIris;
        }

        public boolean getPtzHome() {
            return ptzHome;
        }

        public boolean isPtzAutoFocus() {
            return ptzAutoFocus;
        }

        public boolean isPtzHasObjTracking() {
            return ptzHasObjTracking;
        }

        public int getPtzAutoPanType() {
            return ptzAutoPanType;
        }

    }
}

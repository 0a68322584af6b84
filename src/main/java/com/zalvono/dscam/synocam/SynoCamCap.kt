/*
 * Supplies default stream settings for each camera model. Each SynoCamSteamInfo subclass fixes a
 * stream number and a resolution, and it inherits or overrides the encoding defaults. Three
 * streams form a SynocamStreamProfile (high, balance, low), and SynoCamDefaultCap binds each model
 * entry to one shared profile. Callers read a profile from the enum and call toMap on a stream to
 * get its settings.
 */
package com.zalvono.dscam.synocam

/**
 * This is the list for DSCam defined capability
 */
object SynoCamCap {
    /**
     * Subclasses must supply streamNumber and resolution; fps 30, cbr 1024, vbr 4, bitrate control
     * 1, smart control 0 and average bitrate 1000 apply unless overridden.
     */
    abstract class SynoCamSteamInfo {
        abstract val streamNumber: Int
        abstract val resolution: String
        open val fps: Int = 30
        open val cbr: Int = 1024
        open val vbr: Int = 4
        open val bitrateControl: Int = 1
        open val smartBitrateControl: Int = 0
        open val avgBitrate: Int = 1000

        /**
         * Only vbr is sent as a string, so BC800ZDefaultStream2 yields stmNo 2, reso "1920x1080",
         * fps 20 and vbr "4", with the other defaults as Ints.
         */
        fun toMap(): Map<String, Any> {
            return mapOf(
                "stmNo" to streamNumber,
                "reso" to resolution,
                "fps" to fps,
                "bitrateCtrl" to bitrateControl,
                "smartBitrateCtrl" to smartBitrateControl,
                "vbr" to vbr.toString(),
                "cbr" to cbr,
                "avgBitrate" to avgBitrate
            )
        }
    }

    /**
     * Every profile below gives balance and low the same stream class, so those two tiers differ
     * only from high.
     */
    class SynocamStreamProfile(val high: SynoCamSteamInfo, val balance: SynoCamSteamInfo, val low: SynoCamSteamInfo)

    class BC800ZDefaultStream1 : SynoCamSteamInfo() {
        override val streamNumber: Int = 1
        override val resolution: String = "3840x2160"
    }

    class BC800ZDefaultStream2 : SynoCamSteamInfo() {
        override val streamNumber: Int = 2
        override val resolution: String = "1920x1080"
        override val fps: Int = 20
    }

    class BC500DefaultStream1 : SynoCamSteamInfo() {
        override val streamNumber: Int = 1
        override val resolution: String = "2880x1620"
    }

    class BC500DefaultStream2 : SynoCamSteamInfo() {
        override val streamNumber: Int = 2
        override val resolution: String = "1920x1080"
        override val fps: Int = 15
    }

    class CC400WDefaultStream1 : SynoCamSteamInfo() {
        override val streamNumber: Int = 1
        override val resolution: String = "2560x1440"
    }
    /**
     * Overrides every inherited default with zero, so the UNKNOWN profile carries no encoding
     * value.
     */
    class EmptySynoCamSteamInfo : SynoCamSteamInfo() {
        override val streamNumber: Int = 0
        override val resolution: String = ""
        override val fps: Int = 0
        override val cbr: Int = 0
        override val vbr: Int = 0
        override val bitrateControl: Int = 0
        override val smartBitrateControl: Int = 0
        override val avgBitrate: Int = 0
    }

    class FC600DefaultStream1 : SynoCamSteamInfo() {
        override val streamNumber: Int = 1
        override val resolution: String = "2560x2560"
    }

    class FC600DefaultStream2 : SynoCamSteamInfo() {
        override val streamNumber: Int = 2
        override val resolution: String = "1280x1280"
    }

    enum class SynoCamDefaultCap(val streamProfile: SynocamStreamProfile) {
        UNKNOWN(EmptySynoCamStreamProfile),
        BC500(BC500StreamProfile),
        TC500(BC500StreamProfile),
        CC400W(CC400WStreamProfile),
        FC600(FC600StreamProfile),
        BC800Z(BC800ZStreamProfile);

        // Only the fisheye model has a field-of-view setting
        val fov: String
            get() = if (this == FC600) "1O+1O" else ""
    }
    private val EmptySynoCamStreamProfile = SynocamStreamProfile(EmptySynoCamSteamInfo(), EmptySynoCamSteamInfo(), EmptySynoCamSteamInfo())
    private val BC500StreamProfile = SynocamStreamProfile(BC500DefaultStream1(), BC500DefaultStream2(), BC500DefaultStream2())
    /**
     * CC400W pairs its own 2560x1440 main stream with BC500's 1920x1080, 15 fps secondary stream.
     */
    private val CC400WStreamProfile = SynocamStreamProfile(CC400WDefaultStream1(), BC500DefaultStream2(), BC500DefaultStream2())
    private val FC600StreamProfile = SynocamStreamProfile(FC600DefaultStream1(), FC600DefaultStream2(), FC600DefaultStream2())
    private val BC800ZStreamProfile = SynocamStreamProfile(BC800ZDefaultStream1(), BC800ZDefaultStream2(), BC800ZDefaultStream2())
}

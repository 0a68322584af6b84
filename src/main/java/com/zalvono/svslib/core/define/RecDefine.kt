/*
 * Holds the recording status enum, whose Int lookup goes through Common.getEnum with RECORDING,
 * not the first entry, as the default.
 */
package com.zalvono.svslib.core.define

import com.zalvono.svslib.core.util.Common

/**
 * Define enumerate of recording
 */
class RecDefine {

    enum class RecStatus {
        RECORDED, RECORDING, LOCKED;

        companion object {
            fun get(type: Int): RecStatus = Common.getEnum(type, RECORDING)
        }
    }

}

/*
 * Logging category for this package; getName returns the constant's name.
 */
package com.zalvono.svslib.bleconnector

import com.zalvono.svslibx.log.SLogCategory

enum class LogCategory: SLogCategory {
    BleConnector;

    override fun getName() = name
}

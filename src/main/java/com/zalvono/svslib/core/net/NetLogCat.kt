/*
 * Log category for connection manager messages, named after its enum constant.
 */
package com.zalvono.svslib.core.net

import com.zalvono.svslibx.log.SLogCategory

internal enum class NetLogCat : SLogCategory {
    ConnectionManager;

    override fun getName() = name
}

/*
 * Gives the finder's log calls their own category, named after the enum constant.
 */
package com.zalvono.svslib.synocamfinder

import com.zalvono.svslibx.log.SLogCategory

enum class LogCategory : SLogCategory {
    SynoCamFinder;

    override fun getName(): String = name
}

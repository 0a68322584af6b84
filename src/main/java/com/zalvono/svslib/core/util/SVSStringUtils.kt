/*
 * Deprecated Java-callable shortcuts that resolve string resources through the context held by
 * SVSManager instead of one passed in, and forward to the str and synoStr extensions.
 */
package com.zalvono.svslib.core.util

import com.zalvono.svslib.core.model.SVSManager

object SVSStringUtils {

    @JvmStatic
    @Deprecated("Warning: Need apply context", ReplaceWith("resId.str(context)"))
    fun getString(resId: Int): String {
        return resId.str(SVSManager.context)
    }

    @JvmStatic
    @Deprecated("Warning: Need apply context", ReplaceWith("resId.synoStr(context, *args)"))
    fun getSynoString(resId: Int, vararg args: CharSequence): CharSequence {
        return resId.synoStr(SVSManager.context, *args)
    }
}

/*
 * Signals completion of a range export, carrying only BasicVo's success flag and error.
 */
package com.zalvono.svslib.core.vos.rec

import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSRecOnRangeExportDoneVo(
    success: Boolean = false, error: ErrorCodeVo? = null) : BasicVo(success, error)

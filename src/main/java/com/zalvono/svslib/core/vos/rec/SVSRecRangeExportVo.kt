/*
 * Carries an optional payload holding an integer dlid, with the success flag and error handed to
 * BasicVo.
 */
package com.zalvono.svslib.core.vos.rec

import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSRecRangeExportVo : BasicVo {

    val data: ResponseVo?

    class ResponseVo constructor(val dlid: Int)

    constructor(data: ResponseVo? = null, success: Boolean = false, error: ErrorCodeVo? = null) : super(success, error) {
        this.data = data
    }
}

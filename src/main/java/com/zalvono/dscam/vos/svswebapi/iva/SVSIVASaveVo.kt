/*
 * Save response whose data is one task in SVSIVAListVo's task shape.
 */
package com.zalvono.dscam.vos.svswebapi.iva

import com.zalvono.svslib.core.vos.BasicVo

class SVSIVASaveVo (
    val data : SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo
) : BasicVo()

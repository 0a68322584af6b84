/*
 * Bridges a callback-style camera list request to a suspending continuation: a non-null result
 * resumes it normally, and a null one resumes it with NullPointerException.
 */
package com.zalvono.bee.cam.ui.main

import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SrvCameraListCallback(private val cont: CancellableContinuation<SVSCamListVo>) :
    (SVSCamListVo?) -> Unit {
    /**
     * Should fire at most once, because resuming a continuation a second time throws.
     */
    override fun invoke(vo: SVSCamListVo?) {
        vo?.let {
            cont.resume(it)
        } ?: cont.resumeWithException(NullPointerException("SVSCamListVo is null"))
    }
}

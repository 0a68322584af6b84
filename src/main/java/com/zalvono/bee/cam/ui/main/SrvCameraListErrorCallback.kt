/*
 * Error side of the camera list callback pair: it resumes the waiting continuation with the
 * reported exception, so the suspended caller throws it.
 */
package com.zalvono.bee.cam.ui.main

import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class SrvCameraListErrorCallback(private val cont: CancellableContinuation<SVSCamListVo>) :
    (Exception) -> Unit {
    override fun invoke(e: Exception) {
        cont.resumeWithException(e)
    }
}

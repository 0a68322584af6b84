/*
 * Calls list_install_status, version 1, on the BeeCam camera API and returns the reply as a
 * BCInstallStatusVo.
 */
package com.zalvono.dscam.tasks.camera.save

import com.zalvono.dscam.net.svswebapi.ApiBeeCamCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.camera.add.BCInstallStatusVo

/**
 * Get Bee Cam camera install status information
 * Api:  version  1  method  list_install_status
 *
 * @see ApiBeeCamCamera
 *
 */
class BeeCamCameraListInstallStatusTask : NetworkTask<Any, Any, BCInstallStatusVo>() {

    override fun doNetworkAction(): BCInstallStatusVo {
        val request = ApiBeeCamCamera<BCInstallStatusVo>(BCInstallStatusVo::class.java)
        request.apiMethod = "list_install_status"
        // The task takes no constructor argument and calls no putParams, so it adds nothing beyond
        // method and version.
        request.apiVersion = 1

        val vo = request.call() as BCInstallStatusVo
        checkApiResultIsValid(request, vo)
        return vo
    }
}

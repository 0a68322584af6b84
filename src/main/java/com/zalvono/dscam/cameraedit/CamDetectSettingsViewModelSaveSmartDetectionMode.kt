/*
 * Waits, then collects the enabled people, pet and vehicle detection modes and saves them as the
 * IVA task for the current camera.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.dscam.webapi.SVSIVAApiBehavior
import com.zalvono.dscam.webapi.manager.SVSIVAApiManager
import com.zalvono.dscam.webapi.param.iva.SVSIVADetectionModeSaveParam

import kotlinx.coroutines.delay

internal suspend fun CamDetectSettingsViewModel.saveSmartDetectionMode(delayTime: Long) {
    // If the coroutine is cancelled during this wait, nothing is saved.
    delay(delayTime)
    // A linked set keeps insertion order, so with people and vehicle on the set is People, then
    // Vehicle.
    val modeSet = linkedSetOf<CamEditDefine.SmartDetectionMode>()
    // Comparing with true treats a null field value as disabled.
    if (enablePeopleDetectionField.value == true) {
        modeSet.add(CamEditDefine.SmartDetectionMode.People)
    }
    if (enablePetDetectionField.value == true) {
        modeSet.add(CamEditDefine.SmartDetectionMode.Pet)
    }
    if (enableVehicleDetectionField.value == true) {
        modeSet.add(CamEditDefine.SmartDetectionMode.Vehicle)
    }
    // A null camModel or id returns without a request, but all modes off still sends an empty set.
    SVSIVAApiManager.query<Any>(
        SVSIVAApiBehavior.SAVE_IVA_TASK,
        SVSIVADetectionModeSaveParam(
            camModel?.ownerDsId ?: return,
            camModel?.camIdOnHost ?: return,
            smartDetectionTaskId,
            modeSet
        )
    )
}

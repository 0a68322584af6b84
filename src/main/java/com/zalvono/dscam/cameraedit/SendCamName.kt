/*
 * Calls the rename API and writes its result into the shared ref for the caller to read.
 */
package com.zalvono.dscam.cameraedit

import kotlin.jvm.internal.Ref

suspend fun CamDeviceManagementViewModel.sendCamName(
    res: Ref.ObjectRef<ChangeCamNameResult>,
    newName: String,
) {
    res.element = sendChangeCamNameApi(newName)
}

/*
 * Gives a camera type a repository-backed snapshot fetch. The context-only overload passes empty
 * credentials, and implementers can override it to supply stored ones.
 */
package com.zalvono.dscam.models

import android.content.Context
import android.graphics.Bitmap

import com.zalvono.dscam.repositories.CamSnapShotRepository

interface CamSnapshotProvider : NetworkInfoProvider, CamHardwareInfoProvider {
    val camSnapshotRepo: CamSnapShotRepository
    suspend fun querySnapshot(context: Context): Bitmap? = querySnapshot(context, "", "")
    suspend fun querySnapshot(context: Context, account: String = "", password: String = ""): Bitmap? {
        return camSnapshotRepo.getSnapShot(context, account, password)
    }
}

/*
 * Turns the callback-based offline license import into a suspending call that returns once the
 * import reports completion.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.models.OfflineLicenseDataManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CheckLicenseEnoughImport {
    suspend fun importOfflineLicense() {
        // The caller stays suspended until onImportComplete resumes it with Unit.
        suspendCoroutine { continuation ->
            OfflineLicenseDataManager.getInstance()
                .importOfflineLicense(object : OfflineLicenseDataManager.ImportLicenseCompleteListener {
                    override fun onImportComplete() {
                        continuation.resume(Unit)
                    }
                })
        }
    }
}

/*
 * Suspends to fetch BeeCam compatibility through the view model's system repository.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.data.remote.model.BCCompatibilityModel

class BcCompatibilityDeferred(private val model: DScamSwitchLoginViewModel) {
    suspend operator fun invoke(): BCCompatibilityModel.Compatibility? {
        // Any exception from the repository call is swallowed, so the result is null.
        return runCatching {
            model.systemRepository.getBeeCamCompatibility().compatibility
        }.getOrNull()
    }

}

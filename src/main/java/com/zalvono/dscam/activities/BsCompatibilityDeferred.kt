/*
 * Suspends to fetch BSM compatibility through the view model's system repository.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.data.remote.model.BSCompatibilityModel

class BsCompatibilityDeferred(private val model: DScamSwitchLoginViewModel) {
    suspend operator fun invoke(): BSCompatibilityModel.Compatibility? {
        // Exceptions from the call are caught, so callers receive null instead of an error.
        return runCatching {
            model.systemRepository.getBSMCompatibility().compatibility
        }.getOrNull()
    }

}

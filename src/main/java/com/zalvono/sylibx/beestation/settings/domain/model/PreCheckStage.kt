/*
 * Names the three stages a pre-check flow can be in.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

enum class PreCheckStage {
    COMPLETE, EULA, PRECHECK
}

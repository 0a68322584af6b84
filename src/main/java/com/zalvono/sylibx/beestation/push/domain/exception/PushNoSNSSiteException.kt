/*
 * Reports that no SNS site exists yet, with a fixed message and no cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoSNSSiteException : IllegalStateException() {
    override val message: String
        get() = "There is no SNS site yet. Please call `getDSMToken()` or `getSASToken()` first."
}

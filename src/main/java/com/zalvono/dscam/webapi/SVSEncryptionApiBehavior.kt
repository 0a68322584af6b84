/*
 * Lists the two requests EncryptionApiManager.getTask maps, each needing its own param class.
 */
package com.zalvono.dscam.webapi

enum class SVSEncryptionApiBehavior {
    KEY_EXCHANGE,
    VERIFY_REC_ENCRYPT_KEY,
}

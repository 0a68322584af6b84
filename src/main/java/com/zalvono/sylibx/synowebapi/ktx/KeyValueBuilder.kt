/*
 * Receiver for fields/queries blocks: each pair goes to the WebApi as a query or a field, as
 * forQuery chooses.
 */
package com.zalvono.sylibx.synowebapi.ktx

import com.zalvono.sylibx.synowebapi.data.WebApi

class KeyValueBuilder(
    private val webApi: WebApi<*>,
    private val forQuery: Boolean
) {

    /**
     * Inside the block this shadows Kotlin's pair-making to; it also removes any quoting override
     * for the key.
     */
    infix fun String.to(value: Any) {
        if (forQuery) {
            webApi.query(this, value)
        } else {
            webApi.field(this, value)
        }
        webApi.forceQuoteKeys.remove(this)
    }

    infix fun String.unquoted(value: Any) {
        if (forQuery) {
            webApi.query(this, value)
        } else {
            webApi.field(this, value)
        }
        // unquoted stores false and quoted stores true in forceQuoteKeys.
        webApi.forceQuoteKeys[this] = false
    }

    infix fun String.quoted(value: Any) {
        if (forQuery) {
            webApi.query(this, value)
        } else {
            webApi.field(this, value)
        }
        webApi.forceQuoteKeys[this] = true
    }
}

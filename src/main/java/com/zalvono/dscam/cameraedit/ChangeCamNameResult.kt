/*
 * Reports the outcome of a camera rename: either Success or Failed. Failed carries an optional
 * exception and an optional web API error code, from which detailedMessage builds one diagnostic
 * line.
 */
package com.zalvono.dscam.cameraedit

sealed class ChangeCamNameResult {
    data object Success : ChangeCamNameResult()
    data class Failed(val exception: Exception?, val webApiErrorCode: Int?) : ChangeCamNameResult() {
        @Suppress("MemberVisibilityCanBePrivate")
        val detailedMessage: String
            get() = buildString {
                append("Failed to change camera name with error code $webApiErrorCode")
                append(", ${exception?.javaClass?.simpleName}: ${exception?.message}")
                // The cause is added only when one exists, while a null code or exception above
                // prints as "null".
                exception?.cause?.let {
                    append(", cause: ${it.javaClass.simpleName}(${it.message})")
                }
            }
    }
}

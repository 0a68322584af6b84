/*
 * Holds a redirect target whose fields map to JSON keys through Gson annotations, and turns the
 * action, id and name into an Android Bundle. The two dialog fields are public and are read
 * directly rather than through the Bundle. The action falls back to its default string when not
 * supplied.
 */
package com.zalvono.bee.cam.ui.auth.model

import android.os.Bundle
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class RedirectRequest(
    @SerializedName(KEY_REDIRECT_ACTION) private val action: String = "beestation",
    @SerializedName(KEY_REDIRECT_ID) private val id: String,
    @SerializedName(KEY_REDIRECT_NAME) private val name: String,
    @SerializedName(KEY_REDIRECT_SWITCH_DEVICE_DIALOG_TITLE)
    val switchDeviceDialogTitle: String? = null,
    @SerializedName(KEY_REDIRECT_SWITCH_DEVICE_DIALOG_MESSAGE)
    val switchDeviceDialogMessage: String? = null
) : java.io.Serializable {

    /**
     * Builds a new Bundle on each call, using the same keys as the JSON fields; the dialog title
     * and message are never put in it.
     */
    fun getRedirectInformation(): Bundle = Bundle().apply {
        putString(KEY_REDIRECT_ACTION, action)
        putString(KEY_REDIRECT_ID, id)
        putString(KEY_REDIRECT_NAME, name)
    }

    companion object {
        /**
         * These keys serve both the JSON annotations and the Bundle, so renaming one changes both
         * formats.
         */
        private const val KEY_REDIRECT_ACTION = "action"
        private const val KEY_REDIRECT_ID = "id"
        private const val KEY_REDIRECT_NAME = "name"
        private const val KEY_REDIRECT_SWITCH_DEVICE_DIALOG_TITLE = "switch_device_dialog_title"
        private const val KEY_REDIRECT_SWITCH_DEVICE_DIALOG_MESSAGE = "switch_device_dialog_message"
    }
}

package com.zalvono.sylibx.login.codeauth

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The sign-in in the browser: opens the server's sign-in page, whose redirect brings back a code.
 */
class CodeAuthHelper(private val context: Context, val codeAuthConfig: CodeAuthConfig) {

    /** The configuration as text, to rebuild the helper after the activity is recreated. */
    val savedState: String
        get() = gson.toJson(State(codeAuthConfig))

    fun requestAuthorization(launcher: ActivityResultLauncher<Intent>) {
        val uri = codeAuthConfig.endPointUri.buildUpon()
            .appendQueryParameter("client_id", codeAuthConfig.clientId)
            .appendQueryParameter("redirect_uri", codeAuthConfig.redirectUri)
            .build()
        launcher.launch(Intent(Intent.ACTION_VIEW, uri))
    }

    /** The account named in the code (a token whose middle part is JSON), or null. */
    fun parseAccountFromCode(code: String): String? = try {
        val payload = String(Base64.decode(code.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        gson.fromJson(payload, JsonObject::class.java)?.get("account")?.asString
    } catch (e: Exception) {
        null
    }

    fun destroy() {}

    private class State(
        val address: String, val baseUrl: String, val realUrl: String, val clientId: String, val redirectUri: String,
        val session: String, val account: String?, val otpUrl: String?, val isDSM7_2Above: Boolean?,
    ) {
        constructor(c: CodeAuthConfig) : this(
            c.address, c.baseUrl.toString(), c.realUrl.toString(), c.clientId, c.redirectUri, c.session, c.account, c.otpUrl, c.isDSM7_2Above,
        )

        fun toConfig() = CodeAuthConfig(
            address, baseUrl.toHttpUrl(), realUrl.toHttpUrl(), clientId, redirectUri, session, account, otpUrl, isDSM7_2Above,
        )
    }

    companion object {
        private val gson = Gson()

        fun createFromSavedState(context: Context, state: String?): CodeAuthHelper? = try {
            state?.let { CodeAuthHelper(context, gson.fromJson(it, State::class.java).toConfig()) }
        } catch (e: Exception) {
            null
        }
    }
}

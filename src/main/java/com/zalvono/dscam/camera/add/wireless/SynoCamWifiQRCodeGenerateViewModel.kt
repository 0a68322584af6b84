/*
 * Holds the Wi-Fi name, password and security mode that a setup page edits, and turns them into
 * JSON for a QR code. Pages read the fields through the observe references and change them through
 * the update methods. showQRCode opens the display page through an activity-result launcher, and
 * an OK result from that page is passed on to this activity's caller.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.adapter
import com.zalvono.dscam.activities.PageForwardHelper
import com.zalvono.dscam.camera.add.wireless.SecurityMode.UNKNOWN
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.utils.updateField

/**
 * The launcher is registered from the constructor, so this model must be built before the activity
 * reaches STARTED; AndroidX rejects later registration. An activity re-created around a kept model
 * registers it again through [registerResultLauncher], as early.
 */
open class SynoCamWifiQRCodeGenerateViewModel(context: FragmentActivity, application: Application) :
    AndroidViewModel(application),
    PageForwardHelper,
    TagName {

    /**
     * The three fields start non-null, which the getters' !! assertions rely on.
     */
    private val ssidField = MutableLiveData("")
    private val wifiPasswordField = MutableLiveData("")
    private val securityTypeField = MutableLiveData(UNKNOWN)
    private var resultLauncher: ActivityResultLauncher<Intent>

    val ssid: String
        get() = ssidField.value!!
    protected val wifiPassword: String
        get() = wifiPasswordField.value!!
    protected val securityType: SecurityMode
        get() = securityTypeField.value!!

    /**
     * Callers get only the observe function, so they can watch a field but cannot set it.
     */
    val observeSSID = ssidField::observe
    val observeWifiPassword = wifiPasswordField::observe
    val observeSecurityType = securityTypeField::observe

    init {
        resultLauncher = createActivityResultLauncher(context)
    }

    fun registerResultLauncher(context: FragmentActivity) {
        resultLauncher = createActivityResultLauncher(context)
    }

    /**
     * With a known mode, the JSON carries SSID, Key and SecurityMode; with UNKNOWN, the
     * SecurityMode property is left out entirely.
     */
    protected open fun getQrCodeContent(): String {
        if (securityType != UNKNOWN) {
            val data =  WifiSecurityInfo(ssid, wifiPassword, securityType.value)
            return serializeMoshi.adapter<WifiSecurityInfo>().toJson(data)
        } else {
            val data = WifiInfo(ssid, wifiPassword)
            return serializeMoshi.adapter<WifiInfo>().toJson(data)
        }
    }

    fun showQRCode() {
        goto(SynoCamWifiQRCodeDisplayActivity::class.java)
    }

    fun updateWifiPassword(password: String) {
        updateField(wifiPasswordField, password)
    }

    fun updateSecurityType(type: SecurityMode) {
        updateField(securityTypeField, type)
    }

    /**
     * A null result from the network lookup leaves the previous SSID in place.
     */
    fun updateSSID() {
        val ssid = SVSNetworkUtils.getConnectedWifiSSID()
        if (ssid != null) {
            updateField(ssidField, ssid.toString())
        }
    }

    /**
     * Launching through the registered launcher, not startActivity, is what routes the display
     * page's result to the callback.
     */
    override fun onGoto(intent: Intent) {
        resultLauncher.launch(intent)
    }

    /**
     * The QR content and SSID are read when the intent is built, so later edits do not change a
     * page that is already open.
     */
    override fun createIntent(target: Class<out Activity>): Intent {
        return super.createIntent(target).apply {
            putExtra("qrcode_content", getQrCodeContent())
            putExtra("wifi_ssid", ssid)
        }
    }

    /**
     * The callback holds the activity it was registered on, so a re-created activity must register
     * again or results would go to the old one.
     */
    private fun createActivityResultLauncher(context: FragmentActivity): ActivityResultLauncher<Intent> {
        return context.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK is forwarded, with its data, and closes this page; any other code
                // leaves it open.
                context.setResult(Activity.RESULT_OK, result.data)
                context.finish()
            }
        }
    }

    abstract class BaseWifiInfo {
        var ConfigToolUUID : String = deviceShortUUID
    }

    private data class WifiInfo (
        val SSID: String,
        val Key: String
    ): BaseWifiInfo()
    private data class WifiSecurityInfo (
        val SSID: String,
        val Key: String,
        val SecurityMode: String
    ): BaseWifiInfo()

    class Factory(private val context: FragmentActivity,
                  private val application: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds this class whatever modelClass asks for, using the activity given to the
            // factory.
            return SynoCamWifiQRCodeGenerateViewModel(context, application) as T
        }
    }
}

/*
 * Builds the text for a Wi-Fi QR code that also carries a camera account and password, and passes
 * the camera's serial number on to the next screen. Account, password and serial number are held
 * in private LiveData fields that are set through the update methods and read through getters that
 * turn a null value into an empty string. getQrCodeContent picks one of two JSON shapes by
 * security type, and createIntent adds the serial number to the parent's intent. The Factory
 * builds this ViewModel with its activity and application.
 */
package com.zalvono.dscam.camera.edit.wireless

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.wireless.SecurityMode
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiQRCodeGenerateViewModel
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction

class SynoCamEditWifiQRCodeGenerateViewModel(
    context: FragmentActivity,
    application: Application
) : SynoCamWifiQRCodeGenerateViewModel(context, application) {
    private val accountField: MutableLiveData<String> = MutableLiveData("")
    private val passwordField: MutableLiveData<String> = MutableLiveData("")
    private val snField: MutableLiveData<String> = MutableLiveData("")

    val account: String get() = accountField.value ?: ""
    val password: String get() = passwordField.value ?: ""
    val serialNumber: String get() = snField.value ?: ""

    /**
     * Exposes the observe method reference itself, so a caller supplies its own owner and observer
     * to watch account changes; observePassword works the same way.
     */
    val observeAccount get() = accountField::observe
    val observePassword get() = passwordField::observe

    @OptIn(ExperimentalStdlibApi::class)
    override fun getQrCodeContent(): String = when (securityType) {
        SecurityMode.UNKNOWN -> serializeMoshi.adapter<WifiAuthInfo>().toJson(
            WifiAuthInfo(
                SSID = ssid,
                Key = wifiPassword,
                Account = account,
                Password = password
            )
        )
        else -> serializeMoshi.adapter<WifiSecurityAuthInfo>().toJson(
            WifiSecurityAuthInfo(
                SSID = ssid,
                Key = wifiPassword,
                SecurityMode = securityType.value,
                Account = account,
                Password = password
            )
        )
    }

    /**
     * The serial number is read when the intent is built; if updateSerialNumber was never called,
     * the extra is an empty string.
     */
    override fun createIntent(target: Class<out Activity>): Intent {
        return super.createIntent(target).putExtra(
            "synocamSerialNumber",
            serialNumber
        )
    }

    fun updateAccount(account: String) {
        updateField(accountField, account)
    }

    fun updatePassword(password: String) {
        updateField(passwordField, password)
    }

    fun updateSerialNumber(sn: String) {
        updateField(snField, sn)
    }

    /**
     * Property names are capitalised because Moshi uses them as the JSON keys when no other name
     * is given.
     */
    private data class WifiAuthInfo(
        val SSID: String,
        val Key: String,
        val Account: String,
        val Password: String
    ) : BaseWifiInfo()

    private data class WifiSecurityAuthInfo(
        val SSID: String,
        val Key: String,
        val SecurityMode: String,
        val Account: String,
        val Password: String
    ) : BaseWifiInfo()

    class Factory(
        private val context: FragmentActivity,
        private val application: Application
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always builds this ViewModel cast to T, so it must only be used
         * to request SynoCamEditWifiQRCodeGenerateViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SynoCamEditWifiQRCodeGenerateViewModel(
                context,
                application
            ) as T
        }
    }
}

/*
 * Extends the base debug screen with video and network options. A websocket checkbox and a decoder
 * workaround list are built in code and inserted at the top of the video info category, and the
 * hole punch switch is made visible. Each hook runs the base version first, then adds its own
 * preferences. Listeners push changes straight into DebugUtility, SynoPlayer and SyHttpClient.
 */
package com.zalvono.dscam.debug

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.syhttp3.SyHttpClient

// Debug settings fragment with advanced options
open class DebugSettingsAdvancedFragment : DebugSettingsBaseFragment(), TagName {
    /**
     * Built lazily on first access because requireActivity() needs an attached fragment, and init
     * runs from onCreate, after attach.
     */
    private val forceDisableWebSocketCheckBox by lazy {
        CheckBoxPreference(requireActivity()).apply {
            setDefaultValue(false)
            setKey(NewDebugUtility.FORCE_DISABLE_WEBSOCKET)
            setTitle("Disable websocket streaming")
        }
    }

    /**
     * The stored string is parsed to an int and used as an index into the options array, so the
     * default "0" selects the first option's label.
     */
    private val decoderWorkaroundTypeList by lazy {
        SVSListPreference(requireActivity()).apply {
            setDefaultValue("0")

            setEntries(R.array.decoder_workaround_options)
            setEntryValues(R.array.decoder_workaround_values)

            setDialogTitle("Choose workaround type")
            setKey("decoder_workaround_type")
            setTitle("Hardware decoder workaround type")
        }
    }

    override fun initVideoInfoPreferences(videoInfoCategory: SVSPreferenceCategory?) {
        super.initVideoInfoPreferences(videoInfoCategory)

        with(forceDisableWebSocketCheckBox) {
            videoInfoCategory?.addPreference(this)
            order = 0
            // Returning true lets the checkbox persist the new value, and the streaming type
            // summary is refreshed so it reflects the change.
            setOnPreferenceChangeListener { _, newValue ->
                (newValue as? Boolean)?.let {
                    DebugUtility.setForceDisableWebSocket(it)
                }
                updateCurrentStreamingType()
                true
            }
        }

        with(decoderWorkaroundTypeList) {
            videoInfoCategory?.addPreference(this)
            order = 1
            // The chosen value updates both this list's summary and SynoPlayer's global workaround
            // type.
            setOnPreferenceChangeListener { _, newValue ->
                (newValue as? String)?.let { workaroundTypeStr ->
                    updateDecoderWorkaroundType(workaroundTypeStr.toInt())
                    SynoPlayer.workaroundType =
                        SynoPlayer.WorkaroundType.get(workaroundTypeStr.toInt())
                }
                true
            }
        }
        // Sets the summary from the stored workaround type once the list is in the screen; if
        // videoInfoCategory is null, the list was never added and findPreference finds nothing.
        updateDecoderWorkaroundType(NewDebugUtility.getWorkaroundType().toInt())
    }

    override fun initOtherPreferences(othersCategory: SVSPreferenceCategory?) {
        super.initOtherPreferences(othersCategory)

        findPreference<SwitchPreference>("hole_punch_disable")?.apply {
            isVisible = true
            setOnPreferenceChangeListener { preference, newValue ->
                val disable = !(newValue as Boolean)
                SyHttpClient.setUseHolePunch(preference.context, disable)
                SLog.d(LogCategory.SynoWifiCam, "HolePunch set to: $disable")
                true
            }
        }
    }

    private fun updateDecoderWorkaroundType(value: Int) {
        // The caller must pass a valid index into decoder_workaround_options; for example, value 2
        // shows the third label.
        val entries = resources.getStringArray(R.array.decoder_workaround_options)
        findPreference<Preference>("decoder_workaround_type")?.summary =
            entries[value]
    }
}

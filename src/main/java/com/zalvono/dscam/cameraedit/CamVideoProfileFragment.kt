/*
 * Shows a camera's video profile as a preference screen: a smart codec switch with a level list,
 * and summary cards for the high-quality and balanced streams. User edits and card taps go to an
 * activity-scoped view model, and the widgets are then updated by that view model's observers. A
 * stream card and its divider are shown only while the view model supplies info for that stream,
 * and getDataPairs turns that info into label/value rows whose content depends on the bitrate
 * control mode.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSCardPreference
import com.zalvono.svslib.ui.preference.SVSDividerPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference

class CamVideoProfileFragment : PreferenceFragmentWithLifecycleLog() {

    /**
     * Scoped to the host activity, so the activity and any of its other fragments share this same
     * instance and state.
     */
    private val viewModel: CamVideoProfileViewModel by activityViewModels()

    private val videoSmartCodec: SVSSwitchPreference by pref("smart_codec")
    private val videoSmartCodecLevel: SVSListPreference by pref("smart_codec_level")

    private val streamHighQualityCardDivider: SVSDividerPreference by pref("stream_high_quality_divider")
    private val streamHighQualityCard: SVSCardPreference by pref("stream_high_quality")
    private val streamBalancedCardDivider: SVSDividerPreference by pref("stream_balanced_divider")
    private val streamBalancedCard: SVSCardPreference by pref("stream_balanced")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Comes before initUi and bindObserver, since both of them work with the keyed preference
        // fields declared above.
        addPreferencesFromResource(R.xml.pref_video_profile)

        initUi()
        bindObserver()
    }

    private fun initUi() {
        videoSmartCodec.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateVideoSmartCodecEnable(newValue as Boolean)
            // Returning true accepts the change so the switch keeps the new value; the view model
            // gets the value as a Boolean.
            true
        }

        SynoCamCodecOptimization.entries.run {
            // Labels and values come from the same enum list in the same order, so the label at
            // index i matches the value at index i.
            videoSmartCodecLevel.entries = map { getString(it.resId) }.toTypedArray()
            videoSmartCodecLevel.entryValues = map { it.value }.toTypedArray()
        }
        videoSmartCodecLevel.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateVideoSmartCodec(SynoCamCodecOptimization.get(newValue as String))
            true
        }

        streamHighQualityCard.setOnPreferenceClickListener {
            viewModel.goto(CamStreamProfileActivity::class.java, CamEditDefine.StreamCondition.HIGH_QUALITY)
            true
        }

        streamBalancedCard.setOnPreferenceClickListener {
            viewModel.goto(CamStreamProfileActivity::class.java, CamEditDefine.StreamCondition.BALANCED)
            true
        }
    }

    private fun bindObserver() {
        with(viewModel) {
            observeSupportVideoSmartCodec(this@CamVideoProfileFragment) {
                videoSmartCodec.isVisible = it
                // Unsupported always hides the level list; supported keeps whatever visibility the
                // enable observer last set, e.g. supported but disabled stays hidden.
                videoSmartCodecLevel.isVisible = videoSmartCodecLevel.isVisible && it
            }
            observeVideoSmartCodecEnable(this@CamVideoProfileFragment) {
                videoSmartCodec.isChecked = it
                // The level list is shown only while smart codec is enabled, and the support
                // observer above can still hide it.
                videoSmartCodecLevel.isVisible = it
            }
            observeVideoSmartCodec(this@CamVideoProfileFragment) {
                videoSmartCodecLevel.value = it.value
            }
            // A null stream info hides the card and its divider together, so no divider is left
            // without its card.
            observeHqStreamInfo(this@CamVideoProfileFragment) { (bitrateControlEnable, hqStmInfo) ->
                if (hqStmInfo != null) {
                    streamHighQualityCard.dataPairs = getDataPairs(bitrateControlEnable = bitrateControlEnable, stmInfo = hqStmInfo)
                    streamHighQualityCard.isVisible = true
                    streamHighQualityCardDivider.isVisible = true
                } else {
                    streamHighQualityCard.isVisible = false
                    streamHighQualityCardDivider.isVisible = false
                }
            }
            observeBalancedStreamInfo(this@CamVideoProfileFragment) { (bitrateControlEnable, balancedStmInfo) ->
                if (balancedStmInfo != null) {
                    streamBalancedCard.dataPairs = getDataPairs(bitrateControlEnable = bitrateControlEnable, stmInfo = balancedStmInfo)
                    streamBalancedCard.isVisible = true
                    streamBalancedCardDivider.isVisible = true
                } else {
                    streamBalancedCard.isVisible = false
                    streamBalancedCardDivider.isVisible = false
                }
            }
        }
    }

    /**
     * Builds the card rows: resolution and "N FPS" come first. Variable mode adds a control label,
     * plus a quality row when a VBR range is known. Constant mode adds a control label and the
     * bitrate. The control label says whether smart bitrate applies when bitrate control is
     * enabled.
     */
    private fun getDataPairs(
        bitrateControlEnable: Boolean,
        stmInfo: CamVideoProfileViewModel.StreamInfo,
    ): ArrayList<Pair<String, String>> {
        return arrayListOf(
            Pair(getString(R.string.resolution), stmInfo.resolution),
            Pair(getString(R.string.camera_attr_fps), "${stmInfo.fps} FPS"),
        ).also {
            when (stmInfo.bitrateCtrlMode) {
                CamEditDefine.BitrateControlMode.VARIABLE -> {
                    it.add(
                        Pair(
                            getString(R.string.bitrate_control),
                            if (bitrateControlEnable) getString(R.string.vbr_smart_bitrate_applies) else getString(R.string.vbr),
                        ),
                    )

                    // With no range for this stream number, the quality row is left out. The range
                    // ends add a tip: for a range of 1..5, quality 1 reads "1 " plus the lowest
                    // text, and quality 3 reads "3 " with an empty tip.
                    viewModel.getVbrRange(stmInfo.streamNum)?.let { vbrRange ->
                        val qualityTips = when (stmInfo.quality) {
                            vbrRange.first -> getString(R.string.camera_attr_quality_lowest)
                            vbrRange.last -> getString(R.string.camera_attr_quality_highest)
                            else -> ""
                        }
                        it.add(
                            Pair(
                                getString(R.string.camera_attr_quality),
                                "${stmInfo.quality} $qualityTips",
                            ),
                        )
                    }
                }

                CamEditDefine.BitrateControlMode.CONSTANT -> {
                    it.add(
                        Pair(
                            getString(R.string.bitrate_control),
                            if (bitrateControlEnable) getString(R.string.cbr_smart_bitrate_not_applies) else getString(R.string.cbr),
                        ),
                    )
                    // The bitrate is shown as the bare number, with no unit added.
                    it.add(Pair(getString(R.string.bitrate), "${stmInfo.bitrate}"))
                }
            }
        }
    }
}

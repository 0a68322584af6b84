/*
 * Popup listing detected cameras as at most two options, wireless and wired, each with a count
 * badge. `updateOption` groups candidates by whether their serial-number model is wireless. Each
 * category's option is created once and cached, then on every update it rebinds its click handler,
 * text and count, and hides categories that have no cameras. A tap passes the chosen cameras to
 * `onAddCamListener` and dismisses. Every dismiss, including one after adding, also fires
 * `onCancelListener`.
 */
package com.zalvono.dscam.camera.add

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.databinding.ItemNewCamCountBinding
import com.zalvono.dscam.models.SimpleSynoCamCandidate
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.dscam.widgets.BaseAnimaPopupWindow
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.str

class DetectNewCamPopupWindow(
    private val context: FragmentActivity,
    private var camInfoList: List<SynoCamCandidate>,
) : BaseAnimaPopupWindow(context) {

    /**
     * Receives the wireless flag, `SynoCamInfo` entries converted to simple candidates, and the
     * BLE entries, which are always empty for wired.
     */
    var onAddCamListener: ((isWireless: Boolean, synoCamList: Array<SimpleSynoCamCandidate>, bleCamList: Array<SynoCamBleInfo>) -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null
    private val categoryOptionMap = HashMap<ProductCategory, BottomMenuListItemView>()

    init {
        initUi()
    }

    /**
     * Also fires after an add option has been tapped, because those handlers call `dismiss()`.
     */
    override fun dismiss() {
        onCancelListener?.invoke()
        super.dismiss()
    }

    /**
     * Replaces the list and rebuilds the options. Click handlers capture the new list.
     */
    fun updateContent(camInfoList: List<SynoCamCandidate>) {
        this.camInfoList = camInfoList
        updateDisplayTitle()
        updateOption()
    }

    private fun initUi() {
        updateDisplayTitle()
        listContainer.setNegativeButtonListener { dismiss() }
        updateOption()
    }

    private fun updateDisplayTitle() {
        setTitle(R.string.detect_synocams)
    }

    private fun updateOption() {
        camInfoList.groupBy { it.modelFromSn.isWireless }.run {
            // Options added after the popup was first filled slide in with an animation
            val noOptionAdded = categoryOptionMap.isEmpty()
            // Created through `getOrPut` with an empty handler, because the real click listener is
            // set just below and replaced on each update.
            this[true]?.let { cams ->
                categoryOptionMap.getOrPut(ProductCategory.Wireless) {
                    addMenuListOption(R.drawable.bc_ic_wifi_3bar, R.color.LC6, R.string.add_wireless_cameras) {}.also {
                        if (!noOptionAdded) {
                            showListOptionWithAnimation(it)
                        }
                    }
                }.let {
                    it.setOnClickListener {
                        if (SVSPkgVersionUtils.isSupportWifiSynoCam) {
                            // Only `SynoCamInfo` and `SynoCamBleInfo` entries are passed on.
                            // Candidates of any other type in the group are dropped.
                            onAddCamListener?.invoke(true, cams.filterIsInstance<SynoCamInfo>().map { it.toSimpleSynoCamCandidate() }.toTypedArray(), cams.filterIsInstance<SynoCamBleInfo>().toTypedArray())
                            dismiss()
                        } else {
                            AlertDialog.Builder(context).setMessage(R.string.svs_not_support_wifi_cam_hint).setPositiveButton(android.R.string.ok, null).show()
                        }
                    }
                    it.text = R.string.add_wireless_cameras.str(context)
                    it.visibility = View.VISIBLE
                    it.setCustomWidget(getCamCountView(cams.size))
                }
            }
            // The hidden option stays cached and becomes visible again on a later update that has
            // wireless cameras.
            if (this[true] == null) categoryOptionMap[ProductCategory.Wireless]?.visibility = View.GONE
            this[false]?.let { cams ->
                categoryOptionMap.getOrPut(ProductCategory.Wired) {
                    addMenuListOption(R.drawable.bc_ic_ethernet, 0, R.string.add_wired_cameras) {}.also {
                        if (!noOptionAdded) {
                            showListOptionWithAnimation(it)
                        }
                    }
                }.let {
                    it.setOnClickListener {
                        // Wired cameras are added without the Wi-Fi support check.
                        onAddCamListener?.invoke(false, cams.filterIsInstance<SynoCamInfo>().map { it.toSimpleSynoCamCandidate() }.toTypedArray(), emptyArray())
                        dismiss()
                    }
                    it.text = R.string.add_wired_cameras.str(context)
                    it.visibility = View.VISIBLE
                    it.setCustomWidget(getCamCountView(cams.size))
                }
            }
            if (this[false] == null) categoryOptionMap[ProductCategory.Wired]?.visibility = View.GONE
        }
    }


    /**
     * Keys for the cached option of each category.
     */
    private enum class ProductCategory {
        Wired, Wireless;

        companion object {
            fun get(index: Int) = Common.getEnum(index, Wired)
        }
    }
    private fun getCamCountView(count: Int): FrameLayout {
        return ItemNewCamCountBinding.inflate(context.layoutInflater)
            .also {
                // Example: 5 shows "5"; 120, or a negative count, shows "99+".
                it.countText.text = if (count in 0..DISPLAY_MAX_NUM) count.toString() else "99+"
            }.root
    }

    private fun updateHeight(view: BottomMenuListItemView, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

    companion object {
        private const val DISPLAY_MAX_NUM = 99
    }

    private fun showListOptionWithAnimation(itemView: BottomMenuListItemView) {
        // Height grows from 0 to 64 dp over 600 ms. At an animated value of 0.5 it is 32 dp.
        val height = Common.dpToPixel(64f)
        ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = 600
            it.interpolator = AccelerateDecelerateInterpolator()
            it.addUpdateListener {
                updateHeight(itemView, (height * (it.animatedValue as Float)).toInt())
            }
        }.start()
    }
}

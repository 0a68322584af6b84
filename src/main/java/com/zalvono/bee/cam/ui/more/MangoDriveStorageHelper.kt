/*
 * Shows storage usage in a widget made of an icon, a title, a usage line and a layered progress
 * bar, and opens a breakdown dialog when the widget is tapped. setup must run first, because it
 * binds the lateinit views. After that, setQuota and setError store state and redraw through
 * showValue, where a pending error code wins over the quota. Each progress layer is a UsageType
 * whose percentage comes from getUsedPercentage; a -1 Plex or camera value drops that layer and
 * its dialog row.
 */
package com.zalvono.bee.cam.ui.more

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.remote.model.QuotaModel
import com.zalvono.bee.cam.ui.component.progressbar.MultiProgressBar
import com.zalvono.dscam.databinding.BcWidgetBeestationUsageBinding
import java.util.Locale

class MangoDriveStorageHelper {
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvUsage: TextView
    private lateinit var progress: MultiProgressBar

    /**
     * When set, showValue shows this error instead of the usage; only setQuota clears it.
     */
    private var errorCode: Int? = null
    /**
     * Last quota received, kept so setError can redraw and the tap dialog can read it.
     */
    private var quota: QuotaModel? = null

    /**
     * Declaration order is the order in which getProgressLayers adds the layers.
     */
    enum class UsageType(val colorRes: Int, val alpha: Float) {
        PERSONAL_USED(R.color.AC4, 1f),
        PLEX_USED(R.color.AC211, 1f),
        BEE_CAMERA_USED(R.color.AC212, 1f),
        DEVICE_USED(R.color.AC4, 0.4f),
    }

    companion object {
        /**
         * Example: 1,500,000 bytes divides twice to 1.43 with i = 2, below 10, so it prints "1.43
         * MB".
         */
        fun getFileSizeStringWithThreeDigits(sizeInBytes: Long): String {
            var i = 0
            val units = arrayOf("bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
            var size = sizeInBytes.toFloat()
            // i stays in range because size is limited to Long.MAX_VALUE
            while (size == 1f) return "1 byte"
            while (size == 0f) return "0 bytes"
            while (size <= 1024) return "1 KB"
            while ((size > 1024) && (units.size > i)) {
                size /= 1024
                i++
            }
            // move up one unit so that at most three digits are shown
            if (size >= 1000) {
                size /= 1024
                i++
            }

            // Decimals shrink as the value grows: none from 100 up, one from 10 to 99, two below
            // 10.
            return if (100 <= size || 0f == size) String.format(Locale.getDefault(), "%.0f %s", size, units[i])
            else if (10 <= size) String.format(Locale.getDefault(), "%.1f %s", size, units[i])
            else String.format(Locale.getDefault(), "%.2f %s", size, units[i])
        }
    }

    /**
     * Must be called before setQuota or setError, since reading a lateinit view before binding
     * throws. The listener reads quota at tap time, so it sees the latest value.
     */
    fun setup(binding: BcWidgetBeestationUsageBinding) {
        ivIcon = binding.icon
        tvTitle = binding.title
        tvUsage = binding.usage
        progress = binding.progressbar

        binding.root.setOnClickListener {
            showDetailDialog(it.context, quota)
        }
    }

    /**
     * Clearing errorCode lets the new quota show; a null quota shows "--" placeholders.
     */
    fun setQuota(quota: QuotaModel?) {
        errorCode = null
        this.quota = quota
        showValue(quota)
    }

    /**
     * The stored quota is kept, so the error stays on screen until the next setQuota.
     */
    fun setError(code: Int) {
        errorCode = code
        showValue(quota)
    }

    private fun showNotReadyValue() {
        val ctx: Context = tvUsage.context ?: return
        tvUsage.text = ctx.getString(R.string.storage_usage_format_limited, "--", "--")
        progress.clearValues()
    }

    private fun showValue(usage: QuotaModel?) {
        // Without a context nothing can be rendered, so the widget keeps its current content.
        val ctx: Context = progress.context ?: return

        if (errorCode != null) {
            // Show error code
            progress.clearValues()
            tvUsage.text = ctx.getString(R.string.error_get_info, errorCode)
            return
        }

        if (usage == null) {
            showNotReadyValue()
            return
        }

        // Show usage
        val layers = getProgressLayers(ctx, usage)
        progress.setValues(layers)
        // Show value
        val used = getFileSizeStringWithThreeDigits(usage.deviceUsed)
        val free = getFileSizeStringWithThreeDigits(usage.deviceFree)
        tvUsage.text = ctx.getString(R.string.storage_usage_format_limited, used, free)
    }

    private fun getProgressLayers(ctx: Context, usage: QuotaModel): List<MultiProgressBar.Value> {
        val result = mutableListOf<MultiProgressBar.Value>()

        // A null percentage means Plex or the camera is absent, so its layer is skipped.
        for (type in UsageType.entries) {
            val percent = getUsedPercentage(type, usage)
            val value = percent
                ?.let { MultiProgressBar.Value(it, ctx.getColor(type.colorRes), type.alpha) }
                ?: continue
            result += value
        }

        return result
    }

    /**
     * -1 marks an absent Plex or camera, which hides both its progress layer and its dialog row.
     */
    private val QuotaModel.hasPlex get() = plexUsed != -1L
    private val QuotaModel.hasBeeCamera get() = beeCameraUsed != -1L

    private fun showDetailDialog(context: Context, quota: QuotaModel?) {
        // No dialog opens before a quota has arrived.
        quota ?: return

        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.storage_dialog_title)
            .setView(R.layout.bc_dialog_storage_detail)
            .setPositiveButton(R.string.str_ok, null)
            .show()
        // The dialog's views exist only once show() has created it, so lookups come after; safe
        // calls skip views missing from the layout.
        dialog.findViewById<TextView>(R.id.total_storage)?.text = getFileSizeStringWithThreeDigits(quota.deviceStorage)
        dialog.findViewById<TextView>(R.id.used_by_me)?.text = getFileSizeStringWithThreeDigits(quota.personalUsed)
        dialog.findViewById<TextView>(R.id.total_used)?.text = getFileSizeStringWithThreeDigits(quota.deviceUsed)
        dialog.findViewById<TextView>(R.id.storage_available)?.text = getFileSizeStringWithThreeDigits(quota.deviceFree)
        dialog.findViewById<View>(R.id.col_plex)?.visibility = if (quota.hasPlex) View.VISIBLE else View.GONE
        if (quota.hasPlex) {
            dialog.findViewById<TextView>(R.id.used_by_plex)?.text = getFileSizeStringWithThreeDigits(quota.plexUsed)
        }
        dialog.findViewById<View>(R.id.col_beecam)?.visibility = if (quota.hasBeeCamera) View.VISIBLE else View.GONE
        if (quota.hasBeeCamera) {
            dialog.findViewById<TextView>(R.id.used_by_bee_camera)?.text = getFileSizeStringWithThreeDigits(quota.beeCameraUsed)
        }
    }

    fun getUsedPercentage(type: UsageType, usage: QuotaModel): Float? {
        return when (type) {
            UsageType.DEVICE_USED -> usage.deviceRestUsedPercent
            UsageType.PLEX_USED -> usage.plexUsedPercent.takeIf { usage.hasPlex }
            UsageType.BEE_CAMERA_USED -> usage.beeCameraUsedPercent.takeIf { usage.hasBeeCamera }
            UsageType.PERSONAL_USED -> usage.personalUsedPercent
        }
    }

    /**
     * Example: storage 1000, used 600, personal 200, Plex 100, camera 50 leaves 250, which is 25%.
     */
    private val QuotaModel.deviceRestUsedPercent get() = if (deviceStorage <= 0L) 0f else ((deviceUsed - personalUsed - plexUsed - beeCameraUsed) * 100f) / deviceStorage
    private val QuotaModel.personalUsedPercent get() = if (deviceStorage == 0L) 0F else ((personalUsed * 100f) / deviceStorage)
    private val QuotaModel.plexUsedPercent get() = if (deviceStorage == 0L) 0F else ((plexUsed * 100f) / deviceStorage)
    private val QuotaModel.beeCameraUsedPercent get() = if (deviceStorage == 0L) 0F else ((beeCameraUsed * 100f) / deviceStorage)
}

/*
 * Abstract view holder for swipeable recording rows, generic over any Swipeable model. It lazily
 * inflates the row content into the base holder's container. It builds the right-hand swipe
 * options from user privileges and the model's lock and recording state. Each option maps to a
 * listener that closes the swipe and dispatches by the model's runtime type to the matching
 * controller. Subclasses supply isModelLocked and isModelRecording, and may override the
 * visibility, download and delete hooks.
 */
package com.zalvono.dscam.adapters.swipeable

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemRecListBinding
import com.zalvono.dscam.reclist.RecController
import com.zalvono.dscam.recording.RecPageController
import com.zalvono.dscam.timeLapse.TimeLapseController
import com.zalvono.dscam.timeLapse.TimeLapseModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck

abstract class RecBaseViewHolder<Model : Swipeable>(adapter: SwipeListAdapter<Model, out RecBaseViewHolder<Model>>, itemView: View) : SwipeListAdapter.SwipeViewHolder<Model>(adapter, itemView) {

    /**
     * Inflated on first access and attached to getContainer(), so the content views are added once
     * per holder; every view accessor below goes through this binding.
     */
    protected val contentBinding by lazy { ItemRecListBinding.inflate(layoutInflater, getContainer(), true) }

    val recStartDate: TextView get() = contentBinding.eventStartDate
    val recDate: TextView get() = contentBinding.eventDate
    protected val snapshot: ImageView get() = contentBinding.eventSnapshot
    private val recDuration: TextView get() = contentBinding.eventDuration
    protected val iconRec: View get() = contentBinding.eventRec

    /**
     * The LOCK label follows the current lock state: a locked model passes true and gets the
     * unlock text, an unlocked one gets the lock text.
     */
    override fun onBindOptionButtonText(option: SwipeListAdapter.SwipeOption, optionView: SwipeListAdapter.SwipeOptionView, text: String) {
        when (option) {
            RecOption.LOCK -> {
                super.onBindOptionButtonText(option, optionView, RecOption.LOCK.getText(isModelLocked))
            }
            else -> {
                super.onBindOptionButtonText(option, optionView, text)
            }
        }
    }

    /**
     * Options are appended after whatever the superclass added, in download, lock, delete order;
     * header rows and selection mode get none of them.
     */
    override fun prepareRightOptionList() {
        super.prepareRightOptionList()
        if (isHeader() || adapter.isSelectionMode) {
            return
        }
        if (isAllowDownload) {
            rightOptionList.add(RecOption.DOWNLOAD)
        }
        if (isAllowLockUnlock) {
            rightOptionList.add(RecOption.LOCK)
        }
        if (isAllowDelete) {
            rightOptionList.add(RecOption.DELETE)
        }
    }

    /**
     * The lock listener is built on each call from the current isModelLocked, so it always
     * requests the opposite state; options not handled here fall back to the superclass.
     */
    override fun getOptionOnClickListener(option: SwipeListAdapter.SwipeOption): View.OnClickListener? {
        var listener: View.OnClickListener? = null
        listener = when (option) {
            RecOption.DOWNLOAD -> {
                downloadOnclickListener
            }
            RecOption.LOCK -> {
                getLockUnlockOnclickListener(isModelLocked)
            }
            RecOption.DELETE -> {
                deleteOnclickListener
            }
            else -> {
                return super.getOptionOnClickListener(option)
            }
        }
        return listener
    }

    override fun updateSelected() {
        super.updateSelected()
    }

    override fun updateSelectionMode() {
        super.updateSelectionMode()
    }

    /**
     * status is compared with the RECORDING ordinal; while recording, the icon and the str_rec
     * label show and strDuration is ignored; otherwise an empty strDuration hides the duration and
     * clears its text.
     */
    fun setRecDuration(status: Int, strDuration: String) {
        if (RecDefine.RecStatus.RECORDING.ordinal == status) {
            iconRec.visibility = View.VISIBLE
            recDuration.visibility = View.VISIBLE
            recDuration.setText(R.string.str_rec)
        } else {
            iconRec.visibility = View.GONE
            if (strDuration.isNotEmpty()) {
                recDuration.visibility = View.VISIBLE
                recDuration.text = strDuration
            } else {
                recDuration.visibility = View.GONE
                recDuration.text = null
            }
        }
    }

    /**
     * Wide images are cropped and others fit inside: 1920x1080 gives ratio 1.78, so CENTER_CROP;
     * 1080x1920 gives 0.56 and a square gives 1.0, both CENTER_INSIDE; a null bitmap shows the
     * placeholder icon on a different background colour.
     */
    fun setThumbnail(bitmap: Bitmap?) {
        if (bitmap != null) {
            snapshot.visibility = View.VISIBLE
            snapshot.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.AC302))
            snapshot.setImageBitmapWithErrorCheck(bitmap)

            val ratio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
            snapshot.scaleType = if (ratio > 1) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_INSIDE

        } else {
            snapshot.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.LC12))
            snapshot.setImageResource(R.drawable.bc_ic_photo)
            snapshot.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * showDefault first resets visibility carried over from a recycled binding, so
     * adjustContentVisibility in a subclass can then override it before selection state is
     * applied.
     */
    override fun onBind(position: Int) {
        super.onBind(position)
        showDefault()
        adjustContentVisibility()
        updateSelected()
        updateSelectionMode()
    }

    /**
     * Deleting needs the privilege and an unlocked model; lock/unlock needs the privilege and a
     * model that is not recording.
     */
    protected open val isAllowDelete: Boolean
        get() = BCPrivilegeManager.userPrivilege.allowDeleteRec && isModelLocked.not()

    protected open val isAllowLockUnlock: Boolean
        get() = BCPrivilegeManager.userPrivilege.allowLockRec && isModelRecording.not()

    protected open val isAllowDownload: Boolean
        get() = BCPrivilegeManager.userPrivilege.allowDownloadRec

    /**
     * In this class download only closes the swipe; subclasses override it to act.
     */
    open val downloadOnclickListener: View.OnClickListener
        get() = View.OnClickListener {
            closeSwipe()
        }

    /**
     * The first matching type branch wins and receives the target state !locked; a model of any
     * other type only closes the swipe.
     */
    open fun getLockUnlockOnclickListener(locked: Boolean): View.OnClickListener {
        return View.OnClickListener {
            closeSwipe()

            when (model) {
                is TimelineModel -> RecController.doLockUnlock(!locked, listOf(model as TimelineModel))
                is TimeLapseModel -> TimeLapseController.doMultiLockUnlock(!locked, listOf(model as TimeLapseModel))
                is RecModel -> RecPageController.getInstance().doLockUnlock(!locked, listOf(model as RecModel))
            }
        }
    }

    open val deleteOnclickListener: View.OnClickListener
        get() = View.OnClickListener {
            closeSwipe()
            doDelete()
        }

    /**
     * The downloading check covers only Timeline and Rec models; if a file is downloading, a
     * dialog is shown and nothing is deleted.
     */
    open fun doDelete() {
        val isFileDownloading = when (model) {
            is TimelineModel -> RecController.isFileDownloading(listOf(model as TimelineModel))
            is RecModel -> RecPageController.getInstance().isFileDownloading(listOf(model as RecModel))
            else -> false
        }

        if (isFileDownloading) {
            val dialog = AlertDialog.Builder(SynoUtils.getMainActivity()).setTitle(R.string.abort_delete_since_downloading_dialog_title)
                    .setMessage(R.string.str_abort_delete_since_downloading)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
            dialog.show()
            return
        }

        // Time-lapse items are deleted without the confirm dialog, and on completion the row is
        // removed from the adapter list by equality and the whole list is redrawn.
        if (model is TimeLapseModel) {
            TimeLapseController.doMultiDelete(listOf(model as TimeLapseModel)) {
                adapter.listModel.remove(model)
                adapter.notifyDataSetChanged()
            }
        } else {
            // The confirm dialog is told whether the model is locked; only the Timeline branch
            // reports completion back through onDeleteCompleteListener, and its lifecycle scope is
            // null when no owner is found.
            SynoUtils.showRecDeleteDialog(isModelLocked) { _: DialogInterface?, _: Int ->
                when (model) {
                    is TimelineModel -> RecController.doDelete(itemView.findViewTreeLifecycleOwner()?.lifecycleScope, listOf(model as TimelineModel)) {
                        onDeleteCompleteListener((model as TimelineModel))
                    }
                    is RecModel -> RecPageController.getInstance().doDelete(listOf(model as RecModel))
                }

            }
        }
    }

    /**
     * Empty hook, called only after a Timeline delete completes.
     */
    open fun onDeleteCompleteListener(model: TimelineModel) {}

    private fun showDefault() {
        recStartDate.visibility = View.VISIBLE
        recDate.visibility = View.VISIBLE
        iconRec.visibility = View.GONE
    }

    /**
     * Used by the permission checks and the LOCK label.
     */
    abstract val isModelLocked: Boolean
    abstract val isModelRecording: Boolean

    open fun adjustContentVisibility() {
    }

    fun setDualRecIcon(isDualRec: Boolean, isC2Rec: Boolean) {
    }
}

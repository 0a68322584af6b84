/*
 * Binds one time-lapse recording into a swipeable list row and sends the row's swipe actions to
 * TimeLapseController. onBind fills in the start time, date, dual-recording icon and duration. The
 * thumbnail comes from the model's cached snapshot or, when there is none, from an asynchronous
 * query whose result is cached back on the model. Lock/unlock and delete first close the swipe,
 * then pass a one-item list to the controller's batch operations.
 */
package com.zalvono.dscam.timeLapse

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zalvono.dscam.adapters.swipeable.RecBaseViewHolder
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.utils.Imp4Utils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.util.SVSDateUtils

class TimeLapseViewHolder(
  var controller: TimeLapseController,
  adapter: SwipeListAdapter<TimeLapseModel, TimeLapseViewHolder>,
  itemView: View
) : RecBaseViewHolder<TimeLapseModel>(adapter, itemView) {

  override val isModelLocked get() = model.isLocked
  /**
   * Status is stored as an Int, so it is compared with the RECORDING ordinal.
   */
  override val isModelRecording get() = model.status == RecDefine.RecStatus.RECORDING.ordinal

  override fun onBind(position: Int) {
    super.onBind(position)

    recStartDate.text = SVSDateUtils.dateToDateFmtString(model.startDate, "HH:mm:ss")

    recDate.text = SVSDateUtils.getDateText(SynoUtils.fetchDate(model.startDate))
    // The row's context must be a LifecycleOwner, because it scopes the snapshot query.
    val owner = itemView.context as LifecycleOwner
    val snapshot = model.snapshot
    val boundModel = model
    if (snapshot != null) {
      setThumbnail(snapshot)
    } else {
      Imp4Utils.queryRecSnapshot(
        model.dsId, model.idOnRecServer, model.cameraId,
        model.startDate, Imp4QuerySource.TIMELAPSE, owner
      ) { bitmap ->
        boundModel.snapshot = bitmap
        // The query can finish after this holder is rebound to another recording. The bitmap is
        // still cached on the model it was requested for, but it is drawn only if the holder still
        // shows that same model object.
        if (model === boundModel) setThumbnail(bitmap)
      }
    }
    setThumbnail(model.snapshot)

    setDualRecIcon(model.isDualRec, model.isC2Rec)

    setRecDuration(model.status, SVSDateUtils.convertMilliSecToDurationStr(model.duration))

  }

  override val downloadOnclickListener: View.OnClickListener
    get() = View.OnClickListener {
      closeSwipe()
    }

  override fun getLockUnlockOnclickListener(locked: Boolean): View.OnClickListener {
    return View.OnClickListener {
      closeSwipe()
      controller.doMultiLockUnlock(!locked, listOf(model))
    }
  }

  override val deleteOnclickListener: View.OnClickListener
    get() = View.OnClickListener {
      closeSwipe()
      controller.doMultiDelete(listOf(model))
    }

  fun setRecording(isRecording: Boolean) {
    iconRec.visibility = if (isRecording) View.VISIBLE else View.GONE
  }
}

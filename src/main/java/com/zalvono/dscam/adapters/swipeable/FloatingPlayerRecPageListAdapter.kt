/*
 * Recording list shown with the floating player, using a default RecModel as its header row. Each
 * RecViewHolder fills start time, date, thumbnail, dual-recording icon and duration from its
 * RecModel. It also reports the lock and recording state through the base holder's overridden
 * properties.
 */
package com.zalvono.dscam.adapters.swipeable

import android.view.View
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.model.RecModel

class FloatingPlayerRecPageListAdapter constructor(
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<RecModel, FloatingPlayerRecPageListAdapter.RecViewHolder>,
    playerInfo: View?,
    floatingPlayer: NewFloatingPlayer? = null
) : FloatingPlayerListAdapter<RecModel, FloatingPlayerRecPageListAdapter.RecViewHolder>(swipeListView, onItemClickListener, playerInfo, floatingPlayer) {
    override fun createHeaderModel(headerName: String): RecModel {
        // The header is a plain RecModel, with no name set on it.
        return RecModel()
    }

    override fun createSwipeViewHolder(adapter: SwipeListAdapter<RecModel, RecViewHolder>, containerView: View): RecViewHolder {
        return RecViewHolder(adapter, containerView)
    }

    class RecViewHolder constructor(adapter: SwipeListAdapter<RecModel, RecViewHolder>, containerView: View)
        : FloatingPlayerRecViewHolder<RecModel>(adapter, containerView) {
        override fun onBind(position: Int) {
            super.onBind(position)
            // Start time is shown on a 24-hour HH:mm:ss clock.
            recStartDate.text = SynoUtils.convertTimestampToDateFmtString(model.startDate, "HH:mm:ss")
            // The date line is derived from the same startDate as the time.
            recDate.text = SynoUtils.getDateText(SynoUtils.fetchDate(model.startDate))
            setThumbnail(model.snapshot)
            setDualRecIcon(model.isDualRec, model.isC2Rec)
            // Duration seconds become a display string, which is passed along with status.
            setRecDuration(model.status, SynoUtils.convertSecToDurationStr(model.durationSec))
        }

        override val isModelLocked get() = model.isLocked

        /**
         * Status is held as an index, so a row counts as recording when it equals RECORDING's
         * ordinal, and reordering RecDefine.RecStatus changes this match.
         */
        override val isModelRecording get() = model.status == RecDefine.RecStatus.RECORDING.ordinal
    }
}

/*
 * List page for snapshots built on BaseListView: it lazily creates a SnapshotRecyclerView and
 * registers both itself and that view with the shared SnapshotListViewController. The same
 * controller serves as the adapter interface and answers the empty check. A refresh shows the busy
 * state and asks the attached SnapshotViewModel to reload, so setViewModel must be called first.
 */
package com.zalvono.dscam.snapshot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.ViewModel
import com.zalvono.bee.cam.ui.snapshot.SnapshotViewModel
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.svslib.core.util.str

class SnapshotListView : BaseListView {

    private var mRecyclerView: SnapshotRecyclerView? = null
    private var viewModel: SnapshotViewModel? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getListView(): View {
            // The recycler view is built once, and the controller is wired to this list and
            // recycler only on that first call.
            if (mRecyclerView == null) {
                mRecyclerView = SnapshotRecyclerView(context).also { mRecyclerView = it }
                SnapshotListViewController.getInstance().let { viewController ->
                    viewController.setListView(this)
                    viewController.recyclerView = mRecyclerView
                }
            }
            return mRecyclerView!!
        }

    override fun getAdapterInterface(): SwipeListSelectionModeInterface =
        SnapshotListViewController.getInstance()

    /**
     * The empty state follows the controller's model, not this view's own data.
     */
    override fun isEmpty(): Boolean = SnapshotListViewController.getInstance().model.isEmpty()

    override fun getEmptyStyleText(): CharSequence = R.string.str_no_any_snapshot.str(context)

    override fun getEmptyStyleImgId(): Int = R.drawable.bc_ic_empty_photos

    override fun onRefresh() {
        // Busy state is shown even when no view model is set, since the refresh call is then
        // skipped.
        updatePageView(PAGE_STATE.BUSY)
        viewModel?.refresh()
    }

    override fun setViewModel(snapshotViewModel: ViewModel) {
        // Any ViewModel that is not a SnapshotViewModel is ignored silently, and the previous one
        // is kept.
        if (snapshotViewModel is SnapshotViewModel) {
            this.viewModel = snapshotViewModel
        }
    }
}

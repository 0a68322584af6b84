/*
 * Shows the shared MultiViewListManager entries as a vertical list the user can reorder by
 * dragging, then either commits or drops the edits. onCreate builds the list with a drag-drop
 * wrapper around the inner adapter, wires the back and finish buttons, sets the finish button
 * state and creates a data listener. That listener is registered only between onResume and
 * onPause, so it updates the finish button only while the screen is in the foreground. finish() is
 * where the outcome is decided: a save commits pending changes and returns RESULT_OK, and any
 * other exit reloads the manager's list.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.MultiViewSelectListAdapter
import com.zalvono.dscam.models.MultiViewListManager
import com.zalvono.dscam.utils.SynoUtils

open class MultiViewSelectListActivity : ToolbarActivity() {

    protected var mRecyclerView: RecyclerView? = null
    protected var mImgSelectBack: ImageView? = null
    protected var mTxtSelectFinish: TextView? = null

    private var mInnerAdapter: MultiViewSelectListAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null
    private var mRecyclerViewDragDropManager: RecyclerViewDragDropManager? = null
    private var mDataListener: MultiViewListManager.DataListener? = null
    /**
     * Set to true only by the finish button and read in finish(), so the back button and any other
     * finish() call take the non-save path.
     */
    private var mIsSave = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status and navigation bars get a transparent scrim for both light and dark styles; this
        // call comes before super.onCreate.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)

        EdgeToEdgeHelper.setupActivityContentRange(window, findViewById<View>(android.R.id.content))

        // initView must run first because setListener and updateSelected use the views it looks
        // up.
        initView()
        setListener()
        updateSelected()
        initDataListener()
    }

    override fun onResume() {
        super.onResume()
        MultiViewListManager.getInstance().addListener(mDataListener)
    }

    override fun onPause() {
        // Any drag still in progress is cancelled before the listener is removed and the activity
        // pauses.
        mRecyclerViewDragDropManager?.cancelDrag()
        MultiViewListManager.getInstance().removeListener(mDataListener)
        super.onPause()
    }

    override fun onDestroy() {
        destroyView()
        super.onDestroy()
    }

    override fun finish() {
        // Commit the edited selection on save, otherwise restore the original list
        if (mIsSave) {
            MultiViewListManager.getInstance().commitChange()
            setResult(Activity.RESULT_OK)
        } else {
            MultiViewListManager.getInstance().initList()
        }
        super.finish()
    }

    private fun initView() {
        setContentView(R.layout.activity_multiview_select)

        mRecyclerView = findViewById(R.id.recycler_view)
        mImgSelectBack = findViewById(R.id.select_back)
        mTxtSelectFinish = findViewById(R.id.select_finish)

        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewDragDropManager = RecyclerViewDragDropManager()
        mRecyclerViewDragDropManager?.setDraggingItemShadowDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.material_shadow_z3
            ) as NinePatchDrawable?
        )
        // Drags begin on touch rather than on a move gesture.
        mRecyclerViewDragDropManager?.setInitiateOnTouch(true)
        mRecyclerViewDragDropManager?.setInitiateOnMove(false)
        mInnerAdapter = MultiViewSelectListAdapter()
        // The RecyclerView gets the wrapper, not the inner adapter; the !! cannot fail because the
        // inner adapter was assigned on the line above.
        mWrappedAdapter = mRecyclerViewDragDropManager?.createWrappedAdapter(mInnerAdapter!!)
        val animator = DraggableItemAnimator()
        mRecyclerView?.apply {
            layoutManager = mLayoutManager
            adapter = mWrappedAdapter
            itemAnimator = animator
            // The drag manager is attached only after the layout manager, wrapped adapter and
            // animator are set on the view.
            mRecyclerViewDragDropManager?.attachRecyclerView(this)
        }
    }

    private fun destroyView() {
        // The drag manager is released first, then the animator and adapter are detached from the
        // view before the wrapper chain is released.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager?.release()
            mRecyclerViewDragDropManager = null
        }
        mRecyclerView?.itemAnimator = null
        mRecyclerView?.adapter = null
        mRecyclerView = null
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter)
            mWrappedAdapter = null
        }
        mLayoutManager = null
    }

    private fun setListener() {
        mImgSelectBack?.setOnClickListener { finish() }
        mTxtSelectFinish?.setOnClickListener {
            mIsSave = true
            finish()
        }
    }

    private fun updateSelected() {
        // With zero entries selected the finish button turns LC3 and is disabled; with one or more
        // it turns AC4 and is enabled.
        if (MultiViewListManager.getInstance().getSelectCount() == 0) {
            mTxtSelectFinish?.setTextColor(SynoUtils.getColor(R.color.LC3))
            mTxtSelectFinish?.isEnabled = false
        } else {
            mTxtSelectFinish?.setTextColor(SynoUtils.getColor(R.color.AC4))
            mTxtSelectFinish?.isEnabled = true
        }
    }

    private fun initDataListener() {
        // Repeats the rule of updateSelected on each data change: for example, a count of 3
        // enables the button in AC4, and a count of 0 disables it in LC3.
        mDataListener = MultiViewListManager.DataListener {
            val selectCount = MultiViewListManager.getInstance().getSelectCount()
            mTxtSelectFinish?.isEnabled = selectCount > 0
            mTxtSelectFinish?.setTextColor(if (selectCount > 0) getColor(R.color.AC4) else SynoUtils.getColor(R.color.LC3))
        }
    }
}

/*
 * Screen that lets the user reorder rows by dragging them in a vertical list, then keep or discard
 * the new order. onCreate builds the list with a drag-and-drop manager wrapping
 * CameraReorderAdapter, then has the shared CameraReorderManager reset its list. The Finish button
 * sets a save flag before closing. The overridden finish commits the manager's changes and returns
 * RESULT_OK only when that flag is set. onDestroy releases the drag manager, view and adapters.
 */
package com.zalvono.dscam.activities;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.CameraReorderAdapter;
import com.zalvono.dscam.models.CameraReorderManager;

public class CameraReorderActivity extends ToolbarActivity {

    protected RecyclerView mRecyclerView;
    protected TextView mBtnCancel;
    protected TextView mBtnFinish;

    private RecyclerView.LayoutManager mLayoutManager;
    // drag & drop manager
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;

    /**
     * Set only by the Finish button; finish reads it to decide whether to commit.
     */
    private boolean mIsSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Runs on every creation of the screen, including re-creation after a configuration
        // change.
        CameraReorderManager.getInstance().resetList();
    }

    @Override
    public void onPause() {
        // Any drag still in progress is cancelled before pausing, so it does not carry on while
        // the screen is in the background.
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destroyView();
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (mIsSave) {
            CameraReorderManager.getInstance().commitChange();
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    private void initView() {
        setContentView(R.layout.activity_camera_reorder);

        mRecyclerView = findViewById(R.id.recycler_view);
        mBtnCancel = findViewById(R.id.reorder_cancel);
        mBtnFinish = findViewById(R.id.reorder_finish);

        // layout manager
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

        // Dragging starts on touch rather than on move, and with the can-drop check enabled the
        // library asks the adapter whether each target position accepts the item.
        mRecyclerViewDragDropManager.setInitiateOnTouch(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setCheckCanDropEnabled(true);

        // adapter
        CameraReorderAdapter myItemAdapter = new CameraReorderAdapter();
        // The RecyclerView gets this wrapper rather than CameraReorderAdapter itself, and
        // destroyView later releases the whole wrapper chain.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);

        final DraggableItemAnimator animator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);

        // Attached only after the layout manager, adapter and animator are set on the view.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        mBtnFinish.setOnClickListener(v -> {
            mIsSave = true;
            finish();
        });

        mBtnCancel.setOnClickListener(v -> {
            finish();
        });
    }

    private void destroyView() {
        // The drag manager is released first, then the view drops its animator and adapter, then
        // the wrappers are released; nulling each field makes a repeat call do nothing.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;
    }
}

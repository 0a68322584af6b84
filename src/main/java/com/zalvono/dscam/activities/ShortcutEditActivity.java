/*
 * Runs a screen where the user reorders shortcut entries by dragging them in a vertical list.
 * onCreate builds a ShortcutOrderAdapter from the launching intent's action and boolean extras.
 * initView then wraps that adapter in a RecyclerViewDragDropManager and attaches it to the list.
 * The Finish button calls saveOrderList on the adapter before closing, while Cancel closes without
 * that call.
 */
package com.zalvono.dscam.activities;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.ShortcutAdapter;
import com.zalvono.dscam.adapters.ShortcutOrderAdapter;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

public class ShortcutEditActivity extends ToolbarActivity {
    public static final String ACTION_MULTI_VIEW = "action_multi_view";
    public static final String ACTION_FLOATING_PLAYER = "action_floating_player";
    public static final String LIVEVIEW = "LiveView";

    protected RecyclerView mRecyclerView;

    private ShortcutOrderAdapter mAdapter;

    protected TextView mButtonCancel;
    protected TextView mButtonFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_panel_reorder);

        // Only the action ACTION_MULTI_VIEW yields true; ACTION_FLOATING_PLAYER or a missing
        // action both yield false.
        boolean isMultiView = ACTION_MULTI_VIEW.equals(getIntent().getAction());
        // A missing extra counts as true here, and the same default applies to each support flag
        // below, whose extra key is the ButtonSection constant's name, for example "ZOOM".
        boolean isLiveView = getIntent().getBooleanExtra(LIVEVIEW, true);
        mAdapter = new ShortcutOrderAdapter(isMultiView)
                .setLiveView(isLiveView)
                .setSupportReverse(SVSPkgVersionUtils.INSTANCE.isSupportWebSocketStreaming())
                .setSupportZoom(getIntent().getBooleanExtra(ShortcutAdapter.ButtonSection.ZOOM.name(), true))
                .setSupportPTZ(getIntent().getBooleanExtra(ShortcutAdapter.ButtonSection.PTZ.name(), true))
                .setSupportMic(getIntent().getBooleanExtra(ShortcutAdapter.ButtonSection.MIC.name(), true))
                .setSupportDoor(getIntent().getBooleanExtra(ShortcutAdapter.ButtonSection.DOOR.name(), true));

        // Must follow the adapter's construction, because initView wraps mAdapter. It also assigns
        // the two buttons that the listeners below depend on.
        initView();

        mButtonFinish.setOnClickListener(v -> {
            mAdapter.saveOrderList();
            finish();
        });

        mButtonCancel.setOnClickListener(v -> finish());
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mButtonCancel = findViewById(R.id.reorder_cancel);
        mButtonFinish = findViewById(R.id.reorder_finish);

        RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();
        // The cast requires the shadow resource to be a nine-patch drawable.
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list gets the manager's wrapped adapter rather than mAdapter itself, so drag moves
        // pass through the manager.
        mRecyclerView.setAdapter(dragDropManager.createWrappedAdapter(mAdapter));
        mRecyclerView.setItemAnimator(new DraggableItemAnimator());

        dragDropManager.attachRecyclerView(mRecyclerView);
    }
}

/*
 * Backs the settings list where the user reorders the shortcut panel's buttons by dragging them
 * and turns each one on or off. The constructor loads the saved group list through PrefUtils and
 * removes EDIT from it. The drag library then calls onCheckCanStartDrag and onMoveItem, which
 * reorder that same list in place, while each row's switch writes straight into its ShortcutGroup.
 * Callers chain the set methods to mark sections as usable, then call saveOrderList to hand the
 * edited list back to PrefUtils.
 */
package com.zalvono.dscam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.ShortcutAdapter.ButtonSection;
import com.zalvono.dscam.adapters.ShortcutAdapter.ShortcutGroup;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtils;

import java.util.List;

public class ShortcutOrderAdapter extends RecyclerView.Adapter<ShortcutOrderAdapter.ShortcutOrderViewHolder> implements DraggableItemAdapter<ShortcutOrderAdapter.ShortcutOrderViewHolder> {

    /**
     * Fixed at construction; it picks which saved list is loaded and forces SNAPSHOT to show as
     * disabled.
     */
    private final boolean mMultiViewMode;
    /**
     * Passed to the snapshot privilege check, and false until setLiveView is called.
     */
    private boolean mLiveView;

    /**
     * The one list that the rows, drag moves and saveOrderList all share; indexes in it are
     * adapter positions.
     */
    private List<ShortcutGroup> mGroupList;

    public ShortcutOrderAdapter(boolean isMultiViewMode) {
        mMultiViewMode = isMultiViewMode;
        // Stable ids let the drag library follow a row while it moves; see getItemId.
        setHasStableIds(true);
        // Must run after mMultiViewMode is assigned, because the load depends on it.
        initSectionList();
    }

    @Override
    public ShortcutOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shortcut_panel_select_list, parent, false);

        return new ShortcutOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortcutOrderViewHolder holder, final int position) {
        holder.bindView(mGroupList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The section's enum ordinal is the id, so ids stay unique only while each section appears
        // at most once in the list.
        return mGroupList.get(position).getSection().ordinal();
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }

    class ShortcutOrderViewHolder extends AbstractDraggableItemViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mContent;
        Switch mSwitch;
        FrameLayout mDragHandle;

        private ShortcutOrderViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mImage = (ImageView) view.findViewById(R.id.shortcut_panel_edit_image);
            mTitle = (TextView) view.findViewById(R.id.shortcut_panel_edit_title);
            mContent = (TextView) view.findViewById(R.id.shortcut_panel_edit_content);
            mSwitch = (Switch) view.findViewById(R.id.shortcut_panel_edit_switch);
            mDragHandle = (FrameLayout) view.findViewById(R.id.drag_handle);
        }

        private void bindView(final ShortcutGroup group) {
            ButtonSection section = group.getSection();
            boolean enable = group.isEnabled();

            // SNAPSHOT ignores the group's own enabled flag: in multi-view mode it is always
            // disabled, otherwise the user's snapshot privilege for the current live-view flag
            // decides.
            if (section == ButtonSection.SNAPSHOT) {
                if (mMultiViewMode) {
                    enable = false;
                } else {
                    enable = BCPrivilegeManager.getUserPrivilege().isAllowTakeSnapshot(mLiveView);
                }
            }
            mImage.setImageResource(section.getImageId());
            mTitle.setText(section.getTitleId());
            mContent.setText(section.getContentId());
            mSwitch.setChecked(group.isChecked());
            // The click stores the switch's new state on the model, so it survives rebinding but
            // is persisted only through saveOrderList.
            mSwitch.setOnClickListener(v -> group.setChecked(mSwitch.isChecked()));
            // Enabled state is applied after setChecked, so a disabled row still shows its saved
            // switch position.
            SVSUiUtils.INSTANCE.setViewEnabled(mImage, enable);
            SVSUiUtils.INSTANCE.setViewEnabled(mTitle, enable);
            SVSUiUtils.INSTANCE.setViewEnabled(mContent, enable);
            SVSUiUtils.INSTANCE.setViewEnabled(mSwitch, enable);
        }
    }

    /**
     * A drag can begin only when the hit test on the drag handle passes, so a touch elsewhere on
     * the row, such as on the switch, does not start one.
     */
    @Override
    public boolean onCheckCanStartDrag(ShortcutOrderViewHolder holder, int position, int x, int y) {
        // x, y --- relative from the itemView's top-left
        return SynoUtils.hitTest(holder.mDragHandle, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ShortcutOrderViewHolder holder, int position) {
        // No range is returned; together with onCheckCanDrop returning true, this adapter excludes
        // no position.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        final ShortcutGroup moveSection = mGroupList.get(fromPosition);

        // This is the index overload of remove. Because removal comes first, toPosition counts
        // against the shortened list: [A, B, C] moved from 0 to 2 becomes [B, C] and then [B, C,
        // A].
        mGroupList.remove(fromPosition);
        mGroupList.add(toPosition, moveSection);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public void saveOrderList() {
        PrefUtils.setShortcutPanelOrderList(mGroupList);
    }

    /**
     * Keeps the flag for later binds and also updates the SNAPSHOT group's enabled flag. It
     * returns this so calls can be chained, and the new values show when rows are next bound.
     */
    public ShortcutOrderAdapter setLiveView(boolean isLiveView) {
        mLiveView = isLiveView;
        ShortcutGroup snapshotGroup = getButtonGroup(ButtonSection.SNAPSHOT);
        if (snapshotGroup != null) {
            snapshotGroup.setEnabled(BCPrivilegeManager.getUserPrivilege().isAllowTakeSnapshot(mLiveView));
        }
        return this;
    }

    /**
     * As in the other setSupport methods, a section that is absent from the list makes the lookup
     * return null and is skipped.
     */
    public ShortcutOrderAdapter setSupportZoom(boolean isEnabled) {
        ShortcutGroup zoomGroup = getButtonGroup(ButtonSection.ZOOM);
        if (zoomGroup != null) {
            zoomGroup.setEnabled(isEnabled);
        }
        return this;
    }

    public ShortcutOrderAdapter setSupportPTZ(boolean isEnabled) {
        ShortcutGroup ptzGroup = getButtonGroup(ButtonSection.PTZ);
        if (ptzGroup != null) {
            ptzGroup.setEnabled(isEnabled);
        }
        return this;
    }

    public ShortcutOrderAdapter setSupportMic(boolean isEnabled) {
        ShortcutGroup micGroup = getButtonGroup(ButtonSection.MIC);
        if (micGroup != null) {
            micGroup.setEnabled(isEnabled);
        }
        return this;
    }

    public ShortcutOrderAdapter setSupportDoor(boolean isEnabled) {
        ShortcutGroup doorGroup = getButtonGroup(ButtonSection.DOOR);
        if (doorGroup != null) {
            doorGroup.setEnabled(isEnabled);
        }
        return this;
    }

    public ShortcutOrderAdapter setSupportReverse(boolean isEnabled) {
        ShortcutGroup reverseGroup = getButtonGroup(ButtonSection.REVERSE);
        if (reverseGroup != null) {
            reverseGroup.setEnabled(isEnabled);
        }
        return this;
    }

    /**
     * A linear scan that returns the first group with that section, or null when there is none, as
     * for EDIT after initSectionList.
     */
    private ShortcutGroup getButtonGroup(ButtonSection section) {
        for (ShortcutGroup shortcutGroup : mGroupList) {
            if (shortcutGroup.getSection() == section) {
                return shortcutGroup;
            }
        }
        return null;
    }

    private void initSectionList() {
        // The returned list is changed below and by onMoveItem, so it must support removal and
        // insertion.
        mGroupList = PrefUtils.getShortcutPanelOrderList(mMultiViewMode);
        // EDIT is the bar's way into this page (it has no title), not a row to order or turn off.
        mGroupList.removeIf(group -> group.getSection() == ButtonSection.EDIT);
    }
}

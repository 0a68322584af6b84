/*
 * Lists cameras grouped under recording-server headers and lets the user drag cameras into a new
 * order. The adapter holds no list of its own: count, ids, view types, row content and moves all
 * go to the CameraReorderManager singleton, which must be filled before the list is shown. Drags
 * may start only from a row's drag handle and may not cross or land on a header position. The
 * whole list is rebound when a drag starts and again when it ends.
 */
package com.zalvono.dscam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.zalvono.dscam.R;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraReorderManager;
import com.zalvono.dscam.utils.SynoUtils;

import java.util.ArrayList;

import kotlin.Unit;

public class CameraReorderAdapter extends RecyclerView.Adapter<CameraReorderAdapter.ViewHolder>
    implements DraggableItemAdapter<CameraReorderAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    // ============================ Lifecycles ===============================

    public CameraReorderAdapter() {
        // Ids come from the manager's item ids. The library's drag-and-drop manager depends on
        // stable ids to follow an item while it moves.
        setHasStableIds(true);
    }

    // ============================ Overrides ===============================

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.swipe_list_header, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_multiview_select_list, parent, false);
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            // A header's item id is used as the key for its recording server's name.
            String recServerName = SynoUtils.getRecServerName(CameraReorderManager.getInstance().getItemId(position));
            holder.setHeader(recServerName);
        } else {
            CamModel camModel = CameraReorderManager.getInstance().getCamItem(position);
            // If the manager has no camera at this position, the holder keeps whatever it showed
            // before.
            if (null != camModel) {
                holder.fillByCam(camModel);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position the manager does not report as a header is a camera row.
        return !CameraReorderManager.getInstance().isItemHeader(position) ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public long getItemId(int position) {
        return CameraReorderManager.getInstance().getItemId(position);
    }

    @Override
    public int getItemCount() {
        return CameraReorderManager.getInstance().getCount();
    }

    // ============================ Draggable Method ===============================

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Only the manager's data is reordered here. The views are refreshed by the notify in
        // onItemDragFinished.
        CameraReorderManager.getInstance().moveItem(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        FrameLayout dragHandle = holder.itemView.findViewById(R.id.drag_handle);
        // A drag starts only when the touch point lies inside the drag_handle view, so a row whose
        // layout lacks that view can never be dragged.
        return dragHandle != null && SynoUtils.hitTest(dragHandle, x, y);
    }

    /*
        The item cannot be moved across the Header
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Example: with headers at [0, 4], dragging 2 to 5 is refused because 2 <= 4 <= 5, and
        // dropping at 4 is also refused. Dragging 2 to 3 passes both headers and is allowed. With
        // no header list, any drop is allowed.
        ArrayList<Integer> headerPositions = CameraReorderManager.getInstance().getHeaderPosList();
        if (headerPositions == null) {
            return true;
        }
        for (int headerPos : headerPositions) {
            if (draggingPosition >= headerPos && headerPos >= dropPosition) { //move up
                return false;
            } else if (draggingPosition <= headerPos && headerPos <= dropPosition) { //move down
                return false;
            }
        }

        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row so the views match the manager's current order.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // No range limit is set here, because onCheckCanDrop enforces the header boundaries.
        return null;
    }

    public class ViewHolder extends AbstractDraggableItemViewHolder {

        /**
         * The id of the camera this holder currently shows, checked by the asynchronous snapshot
         * callback.
         */
        private int mCamId = 0;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
        }

        public void setHeader(String text) {
            TextView header = itemView.findViewById(R.id.swipeable_title);
            header.setText(text);
        }

        public void fillByCam(@NonNull CamModel camModel) {
            // The id is set before any snapshot query, so a callback that arrives for a camera
            // shown earlier is ignored.
            mCamId = camModel.getId();

            TextView name = itemView.findViewById(R.id.camera_name);
            name.setText(camModel.getName());

            TextView host = itemView.findViewById(R.id.camera_host);
            host.setText(camModel.getHost());

            View img_rec = itemView.findViewById(R.id.img_rec);
            img_rec.setVisibility(camModel.isRecording() ? View.VISIBLE : View.GONE);

            updateThumbnail(camModel);
        }

        private void updateThumbnail(@NonNull CamModel camModel) {
            final ImageView thumbnail = itemView.findViewById(R.id.camera_snapshot);

            switch (camModel.getStatus()) {
                case NORMAL:
                case UNSUPPORT_MPEG4:
                    if (camModel.getSnapshot() == null) {
                        // The snapshot may arrive after the holder has been reused, so it is
                        // applied only if the holder still shows the same camera.
                        camModel.querySnapshot((camId, bitmap) -> {

                            if (mCamId == camId) {
                                SynoUtils.updateSnapshot(thumbnail, bitmap);
                            }

                            return Unit.INSTANCE;
                        });
                    } else {
                        SynoUtils.updateSnapshot(thumbnail, camModel.getSnapshot());
                    }
                    break;
                case DISABLED:
                case DELETED:
                    // DISABLED and DELETED cameras show the disable icon. Every other status not
                    // listed above shows the error icon.
                    SynoUtils.setCameraStatusImg(thumbnail, R.drawable.icon_camera_disable);
                    break;
                default:
                    SynoUtils.setCameraStatusImg(thumbnail, R.drawable.icon_camera_error);
                    break;
            }
        }
    }
}

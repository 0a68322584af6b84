/*
 * Lazily builds a zoomable full-screen image page for one snapshot. The page is filled either from
 * a bitmap already held by the entry or by loading the full image through Glide, with the entry's
 * thumbnail as placeholder. The image view is created on the first getView call, so bindViewHolder
 * has no effect before that. Each getView also resets zoom and pan, and a tap on the image toggles
 * full screen through the viewer controller.
 */
package com.zalvono.dscam.snapshot;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.zalvono.dscam.R;
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot;
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo;
import com.zalvono.dscam.utils.NetworkUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtilsKt;

public class SnapshotViewerFullView implements ViewHolderInterface {

    private GestureImageView mView = null;
    private View mViewHolder = null;
    private final ViewGroup mViewGroup;

    public SnapshotViewerFullView(ViewGroup grp) {
        mViewGroup = grp;
    }

    @Override
    public void bindViewHolder(SrvSnapshotListVo.SnapshotVo vo) {
        // Binding before the first getView is a no-op because the image view does not exist yet.
        if (mView == null) return;

        // Decide the image src
        if (vo.getPlayerSnapshotImg() != null) {
            // A bitmap already set on the entry takes priority over any network load.
            SVSUiUtilsKt.setImageBitmapWithErrorCheck(mView, vo.getPlayerSnapshotImg());
        } else {
            // The view's own context ties the load to this view's activity, so it ends with it.
            Glide.with(mViewGroup.getContext())
                    .load(NetworkUtils.getGlideUrlWithHeader(ApiSrvSnapshot.makeSnapshotUrl(vo.getId())))
                    .placeholder(new BitmapDrawable(mViewGroup.getResources(), vo.getThumbnailBitmap(null)))
                    .dontAnimate()
                    .into(mView);
        }
    }

    @Override
    public View getView() {
        if (mViewHolder == null) {
            initView();
        }
        // Reset on every hand-out so a reused page does not keep the zoom or pan of the previous
        // snapshot.
        mView.getController().resetState();
        return mViewHolder;
    }

    /**
     * Inflated without attaching to the parent, so the caller decides where the page goes. Zoom
     * reaches 8x, double tap zooms to 2x, and the overscroll allowance equals the grid padding on
     * both axes.
     */
    private void initView() {

        //create and initialize viewholder
        mViewHolder = LayoutInflater.from(mViewGroup.getContext()).inflate(R.layout.snapshot_viewer_full_view, mViewGroup, false);

        //init layout component
        mView = mViewHolder.findViewById(R.id.viewer_full_view);

        //set gesture control
        mView.getController().getSettings().setMaxZoom(8f)
            .setDoubleTapZoom(2f)
            .setPanEnabled(true)
            .setZoomEnabled(true)
            .setDoubleTapEnabled(true)
            .setOverscrollDistance(SynoUtils.getDimension(R.dimen.snapshot_grid_padding), SynoUtils.getDimension(R.dimen.snapshot_grid_padding))
            .setFillViewport(true)
            .setOverzoomFactor(10f);

        //set onclick callback
        mView.setOnClickListener(view -> SnapshotViewerController.getInstance().toggleFullScreen());
    }
}

/*
 * Holds one thumbnail cell for the snapshot viewer: getView inflates the layout on its first call
 * and caches it along with its image view, and bindViewHolder draws the snapshot's thumbnail into
 * that image.
 */
package com.zalvono.dscam.snapshot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalvono.dscam.R
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck

class SnapshotViewerThumbnailView(private val mViewGroup: ViewGroup) : ViewHolderInterface {

    override fun bindViewHolder(vo: SrvSnapshotListVo.SnapshotVo) {
        mView?.let {
            it.setImageBitmapWithErrorCheck(vo.getThumbnailBitmap(
                    mViewGroup.context.getColor(R.color.AC308)))
        }
    }

    private var mViewHolder: View? = null
    private var mView: ImageView? = null

    /**
     * bindViewHolder does nothing until this has run, because the image view is only looked up
     * here.
     */
    override fun getView(): View? {
        if (mViewHolder == null) {
            mViewHolder = LayoutInflater.from(mViewGroup.context).inflate(R.layout.snapshot_viewer_thumbnail_view, mViewGroup, false)
            mView = mViewHolder?.findViewById(R.id.viewer_thumbnail_view)
        }
        return mViewHolder
    }
}

/*
 * Shows one snapshot cell: an inflated layout holding the thumbnail image plus lock and selection
 * overlays, whose visibility comes from a snapshot value object. bindViewHolder shows or hides
 * each overlay from the object's flags. onMeasure keeps the cell square.
 */
package com.zalvono.dscam.snapshot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.dscam.R
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck

class ThumbnailView @JvmOverloads constructor(context: Context) : ConstraintLayout(
    context
), ViewHolderInterface {
    private val lockedMask: View
    private val thumbnail: ImageView
    private val locked: ImageView
    private val selectedMask: View
    private val selected: ImageView
    private val unselectedMask: View
    private val unselected: ImageView

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.snapshot_thumbnail_view, this, true)
        lockedMask = findViewById(R.id.snapshot_locked_mask)
        thumbnail = findViewById(R.id.snapshot_thumbnail)
        locked = findViewById(R.id.snapshot_locked)
        selectedMask = findViewById(R.id.snapshot_selected_mask)
        selected = findViewById(R.id.snapshot_selected)
        unselectedMask = findViewById(R.id.snapshot_unselected_mask)
        unselected = findViewById(R.id.snapshot_unselected)
    }

    override fun bindViewHolder(vo: SrvSnapshotListVo.SnapshotVo) {
        thumbnail.setImageBitmapWithErrorCheck(vo.getThumbnailBitmap(context.getColor(R.color.LC12)))
        // Lock overlays use INVISIBLE rather than GONE, so they keep their place in the layout
        // while hidden.
        lockedMask.visibility = if (vo.isLocked) VISIBLE else INVISIBLE
        locked.visibility = if (vo.isLocked) VISIBLE else INVISIBLE
        selectedMask.visibility = if (vo.isSelected) VISIBLE else GONE
        selected.visibility = if (vo.isSelected) VISIBLE else GONE
        // In selection mode every cell shows the unselected marker, but only unselected cells are
        // dimmed with its mask.
        unselectedMask.visibility = if (vo.isInSelectionMode && !vo.isSelected) VISIBLE else GONE
        unselected.visibility = if (vo.isInSelectionMode) VISIBLE else GONE
    }

    override fun getView(): View {
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height too, so the cell is as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}

/*
 * Draws one search result row, with a password icon and a selection mark, and animates selection
 * on the snapshot, the model picture, or both, whichever is visible. On a selection change,
 * updateSelected runs both animations with a 100 ms duration. When a snapshot or model picture is
 * shown again, the same routines run with zero duration to jump to the final state.
 * isSelectionAnimating blocks those jumps while a selection animation runs, and the first end
 * callback clears it. Selected snapshots get corner radius up to half their height; selected model
 * pictures scale to a ratio of two dimensions.
 */
package com.zalvono.dscam.cameraadd

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.dimen

class CameraSearchViewHolder(adapter: SwipeListAdapter<CamAddModel, CameraSearchViewHolder>, itemView: View) : CameraAddSimpleHolder(adapter, itemView) {

    companion object {
        private const val SelectionAnimationDuration = 100L
    }

    private var isSelectionAnimating = false
    /**
     * Float division because the divisor is converted to float. For example, 40 px over 60 px
     * gives about 0.667.
     */
    private val cameraModelPicScale = context.dimen(R.dimen.camera_add_selected_model_pic_size) /
            context.dimen(R.dimen.camera_add_item_size).toFloat()
    override fun updateContent() {
        super.updateContent()
        // The icon shows only for a camera that is connectable and does not need activation.
        binding.hasPasswordProtectedIcon.visibility = if (model.isConnectable && !model.needActivation) View.VISIBLE else View.GONE
    }

    override fun updateSelectionUiVisible() {
        binding.cameraSelected.visibility = if (model.isSelected) View.VISIBLE else View.GONE
    }
    override fun updateSelected() {
        updateSelectionUiVisible()
        // The flag is set before both animations start, so zero-duration calls made meanwhile
        // return early.
        isSelectionAnimating = true
        updateSnapshotSelection(true)
        updateModelPictureSelection(true)
    }
    override fun showModelPicture() {
        super.showModelPicture()
        updateModelPictureSelection(false)
    }
    override fun showSnapshot() {
        super.showSnapshot()
        updateSnapshotSelection(false)
    }
    private fun updateSnapshotSelection(needAnimation: Boolean) {
        // A zero-duration jump is skipped during a running selection animation so it cannot cut it
        // short.
        if (isSelectionAnimating && !needAnimation) return
        if (binding.cameraSnapshotContainer.visibility != View.VISIBLE) return

        // A snapshot 120 px tall gives a radius of 60, which rounds it into a pill or circle.
        val maxRound = binding.cameraSnapshot.height / 2f
        val animator = ValueAnimator.ofFloat(context.dimen(R.dimen.camera_add_cam_snapshot_corner).toFloat(), maxRound)
            .setDuration(if (needAnimation) SelectionAnimationDuration else 0)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            binding.cameraSnapshot.run { setRound(it.animatedValue as Float) }
        }
        animator.addListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator) {
            }
            override fun onAnimationEnd(animator: Animator) {
                isSelectionAnimating = false
            }
            override fun onAnimationCancel(animator: Animator) {
            }
            override fun onAnimationRepeat(animator: Animator) {
            }
        })

        // reverse plays from maxRound back to the corner dimension. With duration 0 it lands on
        // the end value at once.
        if (model.isSelected) animator.start() else animator.reverse()
    }
    private fun updateModelPictureSelection(needAnimation: Boolean) {
        if (isSelectionAnimating && !needAnimation) return
        if (binding.cameraModelPic.visibility != View.VISIBLE) return

        // The start scale is set to the opposite state so the animation always runs from
        // unselected to selected, or back.
        binding.cameraModelPic.scaleX = if (model.isSelected) 1f else cameraModelPicScale
        binding.cameraModelPic.scaleY = if (model.isSelected) 1f else cameraModelPicScale
        binding.cameraModelPic.animate()
            .scaleX(if (model.isSelected) cameraModelPicScale else 1f)
            .scaleY(if (model.isSelected) cameraModelPicScale else 1f)
            .setDuration(if (needAnimation) SelectionAnimationDuration else 0)
            .withEndAction {
                isSelectionAnimating = false
            }
            .start()
    }
}

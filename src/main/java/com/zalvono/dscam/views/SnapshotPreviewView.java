/*
 * Plays the snapshot-taken effect over a parent view. The view shrinks from full size to a
 * thumbnail near the parent's bottom-left corner, fades the bitmap in, waits three seconds, then
 * slides off to the left and resets. The steps are chained through end actions on one
 * ViewPropertyAnimator plus a main-looper Handler for the pause. clearSnapshotAnim cancels both
 * and restores scale, position and visibility, so a new snapshot can interrupt one still on
 * screen.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.FloatingPlayerManager;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.AnimatorParams;
import com.zalvono.svslib.ui.utils.SVSUiUtilsKt;
import com.zalvono.svslibx.log.SLog;

public class SnapshotPreviewView extends FrameLayout implements TagName {
    ImageView mImageView;
    /**
     * True from the start of the shrink until the fade-in ends; the final pause and slide-out do
     * not count as running.
     */
    private boolean mIsAnimationRunning = false;
    private ViewPropertyAnimator mAnimator = null;
    /**
     * Bound to the main looper, so the delayed slide-out runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SnapshotPreviewView(Context context) {
        super(context);
    }

    public SnapshotPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
    }

    private void initView(View view) {
        this.mImageView = (ImageView) view.findViewById(R.id.snapshot_image);
    }

    public boolean isAnimationRunning() {
        return this.mIsAnimationRunning;
    }

    /**
     * A null bitmap or one with zero width or height is logged and ignored. The parent must
     * already be laid out, because its width and height set the target scale.
     */
    public void startSnapshotAnimation(final Bitmap snapshot, final View.OnClickListener listener) {
        if (snapshot == null || snapshot.getWidth() <= 0 || snapshot.getHeight() <= 0) {
            SLog.INSTANCE.e(LogCategory.Snapshots, "Start snapshot animation, snapshot invalid", null);
            return;
        }
        final int parentWidth = ((View) getParent()).getWidth();
        final int parentHeight = ((View) getParent()).getHeight();
        int margin = SynoUtils.getDimension(R.dimen.floating_player_snapshot_thumb_margin);
        float targetScalePercentage;
        float targetScalePercentageY;
        boolean isParentPortrait = parentHeight > parentWidth;
        boolean isImagePortrait = snapshot.getHeight() > snapshot.getWidth();
        // The thumbnail is 1/4.3 of the parent when image and parent share an orientation and 1/3
        // when they differ. The other axis is rescaled so the thumbnail keeps the bitmap's aspect
        // ratio. Example: a 1920x1080 snapshot in a 1080x1920 parent gives scale 1/3, X 0.333, and
        // Y 0.333 × 1080/1920 × 1080/1920 ≈ 0.105, so the thumbnail is 360x202, which is 16:9.
        float targetScale = isImagePortrait == isParentPortrait ? 4.3f : 3.0f;
        // Shrink to a thumbnail, keeping the snapshot's aspect ratio relative to the parent
        if (isImagePortrait) {
            float scale = 1.0f / targetScale;
            targetScalePercentage = scale * snapshot.getWidth() / snapshot.getHeight() * parentHeight / parentWidth;
            targetScalePercentageY = scale;
        } else {
            float scale = 1.0f / targetScale;
            targetScalePercentageY = scale * snapshot.getHeight() / snapshot.getWidth() * parentWidth / parentHeight;
            targetScalePercentage = scale;
        }
        // Resets any earlier run first, so scale and X start from 1 and 0 and no pending slide-out
        // from it fires.
        clearSnapshotAnim();
        this.mAnimator = animate();
        // 0 is View.VISIBLE; bringToFront keeps the effect above sibling views.
        setVisibility(0);
        bringToFront();
        // In fullscreen the OSD bar's height is subtracted so the thumbnail sits above it. Any
        // failure while reading the player leaves the offset at 0.
        int osdHeight = 0;
        try {
            NewFloatingPlayer player = FloatingPlayerManager.getFloatingPlayer();
            if (player.isFullscreen()) {
                osdHeight = player.getOsd().findViewById(R.id.player_osd_fullscreen).getHeight();
            }
        } catch (Throwable th) {
        }
        // The pivot is the scaling origin, so the view shrinks toward a point margin pixels in
        // from the left and bottom edges.
        setPivotX(margin);
        setPivotY((parentHeight - osdHeight) - margin);
        this.mIsAnimationRunning = true;
        AnimatorParams largeAnimatorParams = new AnimatorParams(700).setScaleX(targetScalePercentage).setScaleY(targetScalePercentageY);
        // Shrinks over 700 ms; only after that does the bitmap go in, become clickable and fade in
        // over 300 ms.
        this.mAnimator.scaleX(largeAnimatorParams.getScaleX()).scaleY(largeAnimatorParams.getScaleY()).setDuration(largeAnimatorParams.getDuration()).withEndAction(() -> {
            SVSUiUtilsKt.setImageBitmapWithErrorCheck(this.mImageView, snapshot);
            this.mImageView.setOnClickListener(listener);
            this.mImageView.setAlpha(0.0f);
            AnimatorParams AlphaAnimatorParams = new AnimatorParams(300).setAlpha(1.0f);
            this.mImageView.animate().alpha(AlphaAnimatorParams.getAlpha()).setDuration(AlphaAnimatorParams.getDuration()).withEndAction(() -> {
                this.mIsAnimationRunning = false;
                // Clears any slide-out already queued so only one is pending.
                this.mHandler.removeCallbacksAndMessages(null);
                // Slide the thumbnail out after a short pause
                this.mHandler.postDelayed(() -> {
                    AnimatorParams speedAnimatorParams = new AnimatorParams(1000).setX(-getWidth());
                    // Moves the view left by its own width over 1 s, then clearSnapshotAnim hides
                    // and resets it.
                    this.mAnimator.x(speedAnimatorParams.getX()).setDuration(speedAnimatorParams.getDuration()).withEndAction(() -> clearSnapshotAnim()).start();
                }, 3000L);
            }).start();
        }).start();
    }

    /**
     * Safe to call when nothing is running. It drops the bitmap and click listener, restores scale
     * 1 and X 0, and sets visibility 8 (View.GONE).
     */
    public void clearSnapshotAnim() {
        ViewPropertyAnimator viewPropertyAnimator = this.mAnimator;
        if (viewPropertyAnimator != null) {
            viewPropertyAnimator.cancel();
        }
        this.mHandler.removeCallbacksAndMessages(null);
        this.mIsAnimationRunning = false;
        setScaleX(1.0f);
        setScaleY(1.0f);
        setX(0.0f);
        this.mImageView.setImageBitmap(null);
        this.mImageView.setOnClickListener(null);
        setVisibility(8);
    }
}

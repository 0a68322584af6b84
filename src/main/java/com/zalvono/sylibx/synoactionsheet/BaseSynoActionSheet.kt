/*
 * Builds a full-screen popup action sheet from the action_sheet layout. On phones it is a
 * draggable bottom sheet; on tablets it is a floating panel placed beside its anchor. Construction
 * runs init, which converts the 8dp offset and elevation to pixels and sets up either the
 * bottom-sheet hide callback or a configuration-change receiver. showPopupWindow stores the
 * anchor, and after the first layout pass onBeforeShow positions the tablet panel and builds
 * animations pivoted on the anchor. Subclasses fill the sheet through the protected add methods,
 * and onDismiss unregisters the receiver so a later show registers a fresh one.
 */
package com.zalvono.sylibx.synoactionsheet

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalvono.core.R
import com.zalvono.sylibx.synoactionsheet.util.AnimationUtil
import com.zalvono.sylibx.synoactionsheet.util.DeviceUtil
import com.zalvono.sylibx.synoactionsheet.util.ViewUtil

import razerdp.basepopup.BasePopupWindow

/**
 * Passes -1 for both sizes, the value of ViewGroup.LayoutParams.MATCH_PARENT, so the popup's root
 * covers the window and acts as a tappable backdrop.
 */
abstract class BaseSynoActionSheet(context: Context) : BasePopupWindow(context, -1, -1) {
    /**
     * Set by showPopupWindow and read once after layout by onBeforeShow; it stays null if the
     * sheet is shown without an anchor, and then no tablet placement happens.
     */
    private var mAnchorView: View? = null
    private var mOffsetToAnchor = 0f
    private var mRestingElevation = 0f
    /**
     * Non-null only while registered; onDismiss and showPopupWindow use the null check to keep
     * registration and unregistration paired.
     */
    private var mOrientationChangedReceiver: BroadcastReceiver? = null
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.action_sheet)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Placement needs the panel's measured size, which exists only after layout, so the work
        // waits for the first global layout. The listener then removes itself so later layouts do
        // not move the panel again.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onBeforeShow()
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // A tap on the full-screen root outside the sheet's own views closes the popup.
        contentView.setOnClickListener(View.OnClickListener { dismiss() })
    }

    override fun onCreateAnimateView(): View? {
        // Chooses which view the show and dismiss animations move: the scrolling bottom sheet on
        // phones, the floating panel otherwise.
        return if (DeviceUtil.isMobile(context)) {
            findViewById<View>(R.id.action_container)
        } else {
            findViewById<View>(R.id.popup_content)
        }
    }

    override fun onCreateShowAnimation(): Animation? {
        return if (DeviceUtil.isMobile(context)) {
            AnimationUtil.getMediumPopupShowForMobile()
        } else {
            // Tablets start with no animation; setAnimationForTablet installs one once the anchor
            // position is known.
            null
        }
    }

    override fun onCreateDismissAnimation(): Animation? {
        return if (DeviceUtil.isMobile(context)) {
            AnimationUtil.getMediumPopupExitForMobile()
        } else {
            null
        }
    }

    override fun onDismiss() {
        if (mOrientationChangedReceiver != null) {
            // Unregistering here and nulling the field lets showPopupWindow register again on the
            // next show, so a reused sheet never holds two receivers.
            context.unregisterReceiver(mOrientationChangedReceiver)
            mOrientationChangedReceiver = null
        }
        super.onDismiss()
    }

    private fun init() {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        // 8dp becomes device pixels, for example 16 px at density 2. The same value is used for
        // the elevation on the next line.
        mOffsetToAnchor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, displayMetrics)
        mRestingElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, displayMetrics)

        if (DeviceUtil.isMobile(context)) {
            setScrollViewCallBackOnPhone()
            setAnimationForMobile()
        } else {
            setupOrientationChangedReceiverOnTablet()
        }
    }

    private fun setScrollViewCallBackOnPhone() {
        val scrollView = findViewById<NestedScrollView>(R.id.action_container)
        // The cast assumes the action_container scroll view sits directly in a CoordinatorLayout;
        // any other parent throws here during construction.
        val scrollViewLayoutParams = scrollView.layoutParams as CoordinatorLayout.LayoutParams
        if (scrollViewLayoutParams.behavior is BottomSheetBehavior<*>) {
            val bottomSheetBehavior = scrollViewLayoutParams.behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Once the user drags the sheet fully off screen, it is already hidden, so
                    // dismiss(false) is used, the form that skips the exit animation.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss(false)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun setupOrientationChangedReceiverOnTablet() {
        // The context must be an Activity or this cast throws. The orientation is captured once,
        // and each later broadcast is compared against it.
        val orientation = (getContext() as Activity).resources.configuration.orientation
        mOrientationChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // CONFIGURATION_CHANGED also fires for changes other than rotation, so the sheet
                // closes only when the orientation actually differs from the captured one.
                if (orientation != (getContext() as Activity).resources.configuration.orientation) {
                    dismiss()
                }
            }
        }
        context.registerReceiver(mOrientationChangedReceiver, IntentFilter("android.intent.action.CONFIGURATION_CHANGED"))
    }

    override fun showPopupWindow(anchorView: View) {
        mAnchorView = anchorView
        // The receiver made in init covers the first show; this re-registers it only after
        // onDismiss has cleared it.
        if (!DeviceUtil.isMobile(context) && mOrientationChangedReceiver == null) {
            setupOrientationChangedReceiverOnTablet()
        }
        super.showPopupWindow(anchorView)
    }

    private fun onBeforeShow() {
        val anchorView = mAnchorView
        if (DeviceUtil.isTablet(context) && null != anchorView) {
            setupDisplayConfigForTablets(anchorView)
        }
    }

    private fun setupDisplayConfigForTablets(v: View) {
        if (DeviceUtil.isMobile(context)) {
            return
        }
        val anchorViewPosition = IntArray(2)
        v.getLocationOnScreen(anchorViewPosition)

        val content = findViewById<View>(R.id.popup_content)
        val popupViewMeasuredWidth = content.measuredWidth
        val popupViewMeasuredHeight = content.measuredHeight
        // Uses the anchor's bottom-right corner. For an anchor at (600, 200) sized 100x48, this
        // gives 700 and 248.
        val anchorViewX = anchorViewPosition[0] + 0f + v.width
        val anchorViewY = anchorViewPosition[1] + 0f + v.height
        val alignedRightX = anchorViewX - popupViewMeasuredWidth
        // The panel is right-aligned to the anchor when it fits. A 300 px panel gives 700 - 300 =
        // 400, so x = 392 with an 8 px offset. If the aligned left edge would be at or past 0, the
        // panel instead starts 8 px right of the anchor's left edge.
        content.x = if (alignedRightX > 0) alignedRightX - mOffsetToAnchor else anchorViewPosition[0] + mOffsetToAnchor
        // place above the anchor when the popup would go past the bottom of the screen
        content.y = if (popupViewMeasuredHeight + anchorViewY > DeviceUtil.getScreenHeight(context)) {
            // With the 400 px panel and anchor bottom at 248 on a 1280 px screen, 648 fits, so y =
            // 256 below the anchor. Otherwise the panel's bottom sits 8 px above the anchor's top.
            anchorViewPosition[1] - popupViewMeasuredHeight - mOffsetToAnchor
        } else {
            mOffsetToAnchor + anchorViewY
        }
        content.elevation = mRestingElevation
        // Pivots the animations on the anchor's bottom-right corner, so the panel appears to grow
        // from the anchor.
        setAnimationForTablet(anchorViewX, anchorViewY)
    }

    private fun setAnimationForTablet(pivotX: Float, pivotY: Float) {
        if (DeviceUtil.isTablet(context)) {
            setShowAnimation(AnimationUtil.getMediumPopupShowForTablets(pivotX, pivotY))
            setDismissAnimation(AnimationUtil.getMediumPopupExitForTablets(pivotX, pivotY))
        }
    }

    private fun setAnimationForMobile() {
        if (DeviceUtil.isMobile(context)) {
            setShowAnimation(AnimationUtil.getMediumPopupShowForMobile())
            setDismissAnimation(AnimationUtil.getMediumPopupExitForMobile())
        }
    }

    /**
     * Example with anchor top 1000, height 48, panel 400, screen 1280 and 8 px for both offset and
     * elevation: isShowFromBottom is true (1400 > 1280), offsetY becomes 1048, 1064 fits, so the
     * result is 656 minus the status bar height.
     */
    private fun calculateOffsetY(anchorViewY: Int, anchorViewHeight: Int, popupViewMeasuredHeight: Int): Float {
        val screenHeight = DeviceUtil.getScreenHeight(context)
        var offsetY = anchorViewY - mOffsetToAnchor
        if (isShowFromBottom(anchorViewY, popupViewMeasuredHeight)) {
            offsetY = (anchorViewY + anchorViewHeight).toFloat()
            offsetY = if (offsetY + mOffsetToAnchor + mRestingElevation > screenHeight) {
                // in case bottom line is under the screen
                screenHeight - mRestingElevation - popupViewMeasuredHeight
            } else {
                offsetY + mOffsetToAnchor - popupViewMeasuredHeight
            }
        }
        // the offset is reduced by the status bar height
        return offsetY - ViewUtil.getStatusBarHeight(context)
    }

    private fun isShowFromBottom(anchorViewY: Int, popupViewMeasuredHeight: Int): Boolean {
        val screenHeight = DeviceUtil.getScreenHeight(context)
        // True when a panel starting at the anchor's top, less the offset, would reach past the
        // screen bottom once its height and elevation are added.
        return screenHeight < anchorViewY - mOffsetToAnchor + popupViewMeasuredHeight + mRestingElevation
    }

    private fun isOverWidth(anchorViewX: Int): Boolean {
        // Adds the popup's width to the anchor's x, with the offset subtracted and elevation
        // added, and compares the result with the screen width.
        return anchorViewX - mOffsetToAnchor + mRestingElevation + width > DeviceUtil.getScreenWidth(context)
    }

    protected fun addDividerInTextButton() {
        val textButtonGroupLayout = findViewById<View>(R.id.text_button_group_parent) as LinearLayout
        // Inflating with the group as root appends the divider after the current children, so
        // calling this between addTextButtonBlock calls separates those buttons.
        LayoutInflater.from(context).inflate(R.layout.item_divider_over_light, textButtonGroupLayout)
    }

    protected fun addImageButtonBlock(imageButton: SynoActionSheet.ImageButton) {
        val imageButtonGroupParent = findViewById<View>(R.id.image_button_group_parent) as LinearLayout
        val imageButtonBlock = LinearLayout(context)
        imageButtonBlock.orientation = LinearLayout.VERTICAL
        // Zero width with weight 1 makes every image block share the row equally, so three blocks
        // each get a third.
        val paramsImageButtonBlock = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsImageButtonBlock.weight = 1f
        imageButtonBlock.layoutParams = paramsImageButtonBlock
        if (imageButton.onClickListener != null) {
            imageButtonBlock.setOnClickListener(imageButton.onClickListener)
        }
        val imageView = ImageView(context)
        val imageButtonHeightAndWidth = ViewUtil.convertDpToPixel(40f, context)
        val paramsImageView = LinearLayout.LayoutParams(imageButtonHeightAndWidth, imageButtonHeightAndWidth)
        paramsImageView.gravity = Gravity.CENTER_HORIZONTAL
        imageView.layoutParams = paramsImageView
        // Only the drawable is taken from the given ImageView; if it has none, the new view stays
        // empty but still takes its 40dp square.
        if (imageButton.imageView.drawable != null) {
            imageView.setImageDrawable(imageButton.imageView.drawable)
        }
        imageView.isEnabled = !imageButton.isDisable
        imageButtonBlock.addView(imageView)
        val textView = TextView(context)
        val paramsTextView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsTextView.setMargins(0, ViewUtil.convertDpToPixel(4f, context), 0, 0)
        paramsTextView.gravity = Gravity.CENTER_HORIZONTAL
        // Long labels wrap to at most three lines and are then cut with an ellipsis at the end.
        textView.maxLines = 3
        textView.ellipsize = TextUtils.TruncateAt.valueOf("END")
        textView.layoutParams = paramsTextView
        textView.text = imageButton.text
        textView.isEnabled = !imageButton.isDisable
        textView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        textView.setTextAppearance(R.style.fontBlueSecondary)
        imageButtonBlock.addView(textView)
        imageButtonGroupParent.addView(imageButtonBlock)
    }

    protected fun addTextButtonBlock(textButton: SynoActionSheet.TextButton) {
        val textButtonGroupLayout = findViewById<View>(R.id.text_button_group_parent) as LinearLayout
        val textView = TextView(context)
        // Each text button spans the group's width at 50dp tall, with 16dp margins on both sides.
        // Buttons stack in call order.
        val paramsTextButtonBlock = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.convertDpToPixel(50f, context))
        paramsTextButtonBlock.setMargins(ViewUtil.convertDpToPixel(16f, context), 0, ViewUtil.convertDpToPixel(16f, context), 0)
        textView.layoutParams = paramsTextButtonBlock
        textView.text = textButton.text
        textView.gravity = Gravity.CENTER_VERTICAL
        val onClickListener = textButton.onClickListener
        if (onClickListener != null) {
            textView.setOnClickListener(onClickListener)
        }
        // Unlike image buttons, the text style comes from each button rather than a fixed style.
        textView.setTextAppearance(textButton.textAppearanceStyleId)
        textView.isEnabled = !textButton.isDisable
        textButtonGroupLayout.addView(textView)
    }

    init {
        // Runs after the property initializers above, so the pixel values and receiver field it
        // writes are not reset afterward.
        init()
    }
}

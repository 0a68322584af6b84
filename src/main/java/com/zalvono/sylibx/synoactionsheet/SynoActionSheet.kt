/*
 * Builds the contents of an action sheet popup on top of BaseSynoActionSheet. Callers describe a
 * header, image buttons and rows of text buttons with the small holder classes below. The setters
 * copy those descriptions into views looked up by id in the sheet's layout, and each section is
 * revealed only when it is given data. Header content is copied out of the passed ImageView and
 * TextView objects as drawables and text, so those views only carry data. On tablets the sheet can
 * also be centred and shown with its own tablet animations, reusing the animation, popup window,
 * gravity and offset state held by the base class.
 */
package com.zalvono.sylibx.synoactionsheet

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvono.core.R
import com.zalvono.sylibx.synoactionsheet.util.AnimationUtil
import com.zalvono.sylibx.synoactionsheet.util.DeviceUtil
import com.zalvono.sylibx.synoactionsheet.util.ViewUtil

class SynoActionSheet(context: Context) : BaseSynoActionSheet(context) {

    /**
     * Returns at once on devices DeviceUtil reports as mobile. Otherwise it centres the content,
     * swaps in the tablet animations, starts one of them and then shows the popup over the
     * anchor's root view.
     */
    fun showPopupWindowInCenterForTablet(anchorView: View) {
        val ctx = context
        if (DeviceUtil.isMobile(ctx)) return

        // Move popup view to center
        val viewPopupContent = findViewById(R.id.popup_content) as LinearLayout
        // The content view's parent must be a RelativeLayout, or this cast throws; the params are
        // reassigned so the added rule takes effect.
        val layoutParams = viewPopupContent.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        viewPopupContent.layoutParams = layoutParams

        // Set animation
        showAnimation = AnimationUtil.getMediumPopupShowForTablets(0f, 0f)
        dismissAnimation = AnimationUtil.getMediumPopupExitForTablets(0f, 0f)

        // Start animation
        if (showAnimation != null && displayAnimateView != null) {
            displayAnimateView!!.clearAnimation()
            displayAnimateView!!.startAnimation(showAnimation)
        }

        // Start animator
        if (showAnimation == null && showAnimator != null && displayAnimateView != null) {
            showAnimator!!.start()
        }

        // Show window
        popupWindow.showAtLocation(anchorView.rootView, popupGravity, offsetX, offsetY)
    }

    /**
     * Describes the header; setHeader reads only the drawables and text of these views and never
     * attaches the views themselves.
     */
    class Header {

        var icon: ImageView?
        var title: TextView
        var description: TextView?
        var accessory: ImageView?
        var accessoryOnClickListener: View.OnClickListener?
        var alignCenter = false

        constructor(icon: ImageView?, title: TextView, description: TextView?, accessory: ImageView?, onClickListener: View.OnClickListener?) {
            this.icon = icon
            this.title = title
            this.description = description
            this.accessory = accessory
            this.accessoryOnClickListener = onClickListener
        }

        /**
         * The only constructor that sets alignCenter; the others leave it false.
         */
        @JvmOverloads
        constructor(title: TextView, alignCenter: Boolean = false) : this(null, title, null, null, null) {
            this.alignCenter = alignCenter
        }

        constructor(title: TextView, description: TextView?) : this(null, title, description, null, null)

        constructor(icon: ImageView?, title: TextView, description: TextView?) : this(icon, title, description, null, null)
    }

    class ImageButton(val imageView: ImageView, val text: String, val onClickListener: View.OnClickListener?) {
        var isDisable = false
    }

    class TextButton {

        var text: String
        var onClickListener: View.OnClickListener?
        var isDisable = false
        /**
         * Style used for the label unless the three-argument constructor supplies another.
         */
        var textAppearanceStyleId: Int = R.style.fontBluePrimary

        constructor(text: String, onClickListener: View.OnClickListener) {
            this.text = text
            this.onClickListener = onClickListener
        }

        constructor(text: String, textAppearanceStyleId: Int, onClickListener: View.OnClickListener) {
            this.text = text
            this.textAppearanceStyleId = textAppearanceStyleId
            this.onClickListener = onClickListener
        }
    }

    /**
     * A null header returns before anything changes. Otherwise the header section becomes visible,
     * and each part is shown or hidden according to what the header holds.
     */
    fun setHeader(header: Header?) {
        if (header == null) return
        val layoutHeader = findViewById(R.id.header) as LinearLayout
        val headerIcon = findViewById(R.id.header_icon) as ImageView
        val headerTitle = findViewById(R.id.header_title) as TextView
        val headerDescription = findViewById(R.id.header_description) as TextView
        val headerAccessory = findViewById(R.id.header_accessory) as ImageView
        layoutHeader.visibility = View.VISIBLE
        // An icon view with no drawable counts as no icon and hides the slot.
        if (header.icon != null && header.icon!!.drawable != null) {
            headerIcon.visibility = View.VISIBLE
            headerIcon.setImageDrawable(header.icon!!.drawable)
        } else {
            headerIcon.visibility = View.GONE
        }
        headerTitle.visibility = View.VISIBLE
        headerTitle.text = header.title.text
        // Centring is only ever applied, never cleared, so a false value keeps whatever gravity
        // the title already has.
        if (header.alignCenter) {
            val layoutParams = headerTitle.layoutParams as LinearLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            headerTitle.layoutParams = layoutParams
        }
        if (header.description != null) {
            headerDescription.visibility = View.VISIBLE
            headerDescription.text = header.description!!.text
        } else {
            headerDescription.visibility = View.GONE
        }
        if (header.accessory != null && header.accessory!!.drawable != null) {
            // Without a listener the accessory is still shown, and a listener set by an earlier
            // call stays attached.
            if (header.accessoryOnClickListener != null) {
                headerAccessory.setOnClickListener(header.accessoryOnClickListener)
            }
            headerAccessory.visibility = View.VISIBLE
            headerAccessory.setImageDrawable(header.accessory?.drawable)
        } else {
            headerAccessory.visibility = View.GONE
        }
    }

    fun setImageButtonGroups(imageButtons: List<ImageButton>?) {
        // Null returns before the section is made visible, while an empty list still makes it
        // visible with no buttons added.
        if (imageButtons == null) return
        val layoutImageButtonGroupParent = findViewById(R.id.image_button_group_parent) as LinearLayout
        layoutImageButtonGroupParent.visibility = View.VISIBLE
        val totalImageCount = imageButtons.size
        for (i in 0 until totalImageCount) {
            val nowButton = imageButtons[i]
            addImageButtonBlock(nowButton)
        }
    }

    fun setImageButtonMargin(leftInPixel: Int, topInPixel: Int, rightInPixel: Int, bottomInPixel: Int) {
        val layoutImageButtonGroupParent = findViewById(R.id.image_button_group_parent) as LinearLayout
        // The group row gets a fixed 100dp height and full width, replacing its earlier layout
        // params entirely, so only the margins can be adjusted here.
        val heightInPixel = ViewUtil.convertDpToPixel(100f, context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInPixel)
        params.setMargins(leftInPixel, topInPixel, rightInPixel, bottomInPixel)
        layoutImageButtonGroupParent.layoutParams = params
    }

    /**
     * Converts each dp margin with the same helper used for the height, then delegates to the
     * pixel overload.
     */
    fun setImageButtonMargin(leftInDp: Float, topInDp: Float, rightInDp: Float, bottomInDp: Float) {
        setImageButtonMargin(
            leftInPixel = ViewUtil.convertDpToPixel(leftInDp, context),
            topInPixel = ViewUtil.convertDpToPixel(topInDp, context),
            rightInPixel = ViewUtil.convertDpToPixel(rightInDp, context),
            bottomInPixel = ViewUtil.convertDpToPixel(bottomInDp, context)
        )
    }

    /**
     * Each inner list is one group whose buttons are added in order, and a divider follows every
     * group, the last one included. For [[A, B], [C]] the sequence is A, B, divider, C, divider,
     * and an empty inner list adds just a divider.
     */
    fun setTextButtonGroups(textButtons: List<List<TextButton>>?) {
        if (textButtons == null) return
        val layoutTextButtonGroupParent = findViewById(R.id.text_button_group_parent) as LinearLayout
        layoutTextButtonGroupParent.visibility = View.VISIBLE
        val totalGroupCount = textButtons.size
        for (i in 0 until totalGroupCount) {
            val nowGroup = textButtons[i]
            val totalButtonCount = nowGroup.size
            for (j in 0 until totalButtonCount) {
                val nowButton = nowGroup[j]
                addTextButtonBlock(nowButton)
            }
            addDividerInTextButton()
        }
    }
}

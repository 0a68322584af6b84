/*
 * Abstract base for a dialog that shows an image, a title, an HTML description and one or two
 * buttons, with subclasses supplying the texts and the image. createView builds the content from
 * the abstract getters. It runs when the view is first created and again on each configuration
 * change, where the new view replaces the dialog's content. onStart sizes the window and clears
 * its background. A button click dismisses the dialog first and then publishes a fragment result
 * under REQUEST_KEY, carrying the subclass's qualified name and the action.
 */
package com.zalvono.bee.cam.ui.fti

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.dpToPx

abstract class FtiDialogFragment : DialogFragment() {

    protected abstract fun getTitleText(): String

    @DrawableRes
    protected abstract fun getImageResourceId(): Int

    protected abstract fun getDescriptionText(): String

    protected abstract fun getPositiveButtonText(): String

    protected open fun getNegativeButtonText(): String? = null

    /**
     * The bundle gets DIALOG_NAME and ACTION first and then the entries from onFragmentResult, so
     * a subclass key equal to either of those overwrites it.
     */
    protected open fun onPositiveButtonClick() {
        val bundle = Bundle().apply {
            putString(DIALOG_NAME, this@FtiDialogFragment::class.qualifiedName)
            putString(ACTION, ACTION_POSITIVE_CLICK)
            putAll(onFragmentResult())
        }
        setFragmentResult(REQUEST_KEY, bundle)
    }

    /**
     * Unlike the positive path, entries from onFragmentResult are not added here.
     */
    protected open fun onNegativeButtonClick() {
        val bundle = Bundle().apply {
            putString(DIALOG_NAME, this@FtiDialogFragment::class.qualifiedName)
            putString(ACTION, ACTION_NEGATIVE_CLICK)
        }
        setFragmentResult(REQUEST_KEY, bundle)
    }

    /**
     * Extra entries merged only into the positive-click result; empty by default.
     */
    protected open fun onFragmentResult() = Bundle()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps do not close the dialog, so the buttons are the only way
        // to dismiss it.
        isCancelable = false
        return createView(inflater, container)
    }

    override fun onStart() {
        super.onStart()
        val configuration = resources.configuration
        settingDialogWidth(configuration)
        settingDialogBackground()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val inflater = layoutInflater
        // If the parent is missing or is not a ViewGroup, the view is inflated with a null
        // container.
        val container = requireView().parent as? ViewGroup
        val newView = createView(inflater, container)
        dialog?.setContentView(newView)
        settingDialogWidth(newConfig)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.bc_dialog_fti, container, false)

        val rootLayout = view.findViewById<ConstraintLayout>(R.id.root_layout)
        val image = view.findViewById<ImageView>(R.id.iv_image)
        // An id of 0 means there is no image, and the view falls back to a solid LC12 color fill.
        if (getImageResourceId() == 0) {
            val color = ContextCompat.getColor(requireContext(), R.color.LC12)
            image.setImageDrawable(ColorDrawable(color))
        } else {
            image.setImageResource(getImageResourceId())
        }
        val isTablet = requireContext().resources.getBoolean(R.bool.is_tablet)
        if (isTablet) {
            // On tablets the image is limited to 32% of the root layout's width.
            constrainPercentWidth(rootLayout, image, 0.32f)
        }
        image.visibility = if (isImageVisible()) View.VISIBLE else View.GONE

        val title: TextView = view.findViewById(R.id.tv_title)
        title.text = getTitleText()
        val description: TextView = view.findViewById(R.id.tv_description)
        description.text = HtmlCompat.fromHtml(getDescriptionText(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Lets a long description scroll inside its own TextView.
        description.movementMethod = ScrollingMovementMethod.getInstance()

        val positiveButton: Button = view.findViewById(R.id.b_positive_button)
        positiveButton.text = getPositiveButtonText()
        positiveButton.setOnClickListener {
            // The dialog is dismissed before the result is sent.
            dismiss()
            onPositiveButtonClick()
        }

        val negativeButton: Button = view.findViewById(R.id.b_negative_button)
        negativeButton.text = getNegativeButtonText()
        // Any non-null text, even an empty string, makes the button VISIBLE; only null hides it.
        negativeButton.visibility = getNegativeButtonText()?.run { View.VISIBLE } ?: View.GONE
        negativeButton.setOnClickListener {
            dismiss()
            onNegativeButtonClick()
        }

        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return view
    }

    private fun constrainPercentWidth(
        constraintLayout: ConstraintLayout,
        target: View,
        percent: Float
    ) {
        val constraintSet = ConstraintSet().apply {
            clone(constraintLayout)
            // A width of 0 (match constraints) is required for the percent width to take effect.
            constrainWidth(target.id, 0)
            constrainPercentWidth(target.id, percent)
        }
        constraintSet.applyTo(constraintLayout)
    }

    private fun settingDialogWidth(configuration: Configuration) {
        // On phones, a portrait screen 1080 px wide gives 1080 * 0.9 = 972 px, and a landscape
        // screen 2340 px wide gives 2340 * 0.75 = 1755 px. Tablets ignore the ratio and use 560 dp
        // converted to pixels.
        val widthRatio = when (configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> DIALOG_WIDTH_RATIO_PORTRAIT
            else -> DIALOG_WIDTH_RATIO_LANDSCAPE
        }
        val isTablet = requireContext().resources.getBoolean(R.bool.is_tablet)
        val screenWidth: Int = resources.displayMetrics.widthPixels

        val dialogWidth = when (isTablet) {
            true -> DIALOG_TABLET_WIDTH_DP.dpToPx(requireContext())
            false -> (screenWidth * widthRatio).toInt()
        }
        // The height wraps the content, so only the width is fixed.
        dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun settingDialogBackground() {
        // This is applied only in onStart and is not repeated after a configuration change.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun isImageVisible(): Boolean {
        // The negative button is displayed only when it has text. In this case, the image is visible only on tablets or in portrait mode.
        if (getNegativeButtonText() == null) {
            return true
        }
        val isPortrait =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return requireContext().resources.getBoolean(R.bool.is_tablet) || isPortrait
    }

    companion object {
        /**
         * Listeners register for REQUEST_KEY and read DIALOG_NAME to tell which subclass sent the
         * result.
         */
        const val REQUEST_KEY = "fti_dialog_fragment_request_key"
        const val DIALOG_NAME = "dialog_name"
        const val ACTION = "action"
        const val ACTION_POSITIVE_CLICK = "positive_click"
        const val ACTION_NEGATIVE_CLICK = "negative_click"
        private const val DIALOG_TABLET_WIDTH_DP = 560
        private const val DIALOG_WIDTH_RATIO_PORTRAIT = 0.9f
        private const val DIALOG_WIDTH_RATIO_LANDSCAPE = 0.75f
    }
}

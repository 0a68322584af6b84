/*
 * Feeds wizard pages to a ViewPager from three parallel resource lists indexed by position. Each
 * page's root view is also its key, matched by identity in isViewFromObject and removed in
 * destroyItem.
 */
package com.zalvono.bee.cam.ui.fti.wizard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zalvono.bee.cam.R
import com.zalvono.dscam.databinding.BcWizardPageBinding

class WelcomeWizardPagerAdapter(private val mContext: Context) : PagerAdapter() {
    /**
     * In V1, there should be only one page with start button.
     */
    private val imageResIds = arrayListOf(
        R.drawable.bc_img_sign_in
    )
    private val titleResIds = arrayListOf(
        R.string.wizard_welcome_dialog_title
    )
    private val messageResIds = arrayListOf(
        R.string.wizard_welcome_message
    )

    /**
     * getCount uses only the image list, so the title and message lists must be at least as long.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = BcWizardPageBinding.inflate(LayoutInflater.from(mContext))

        binding.apply {
            wizardImage.setImageResource(imageResIds[position])
            wizardTitle.setText(titleResIds[position])
            // A message id of 0 leaves the text empty.
            if (messageResIds[position] != 0) {
                wizardMessage.setText(messageResIds[position])
            } else {
                wizardMessage.text = ""
            }
        }
        container.addView(binding.root)
        return binding.root
    }

    override fun getCount(): Int {
        return imageResIds.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` === view
    }
}

/*
 * Hosts the camera-type selection step on the shared wizard screen. It gives the base activity the
 * wizard layout binding, a title resource and the fragment class to show, then sets up the footer.
 * The footer hides the next button and shows explanatory text in which a tagged span opens a web
 * page in the browser.
 */
package com.zalvono.bee.cam.ui.addcamera.selecttype

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.extension.openUrlInBrowser
import com.zalvono.dscam.databinding.ActivityWizardBinding
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class SelectCameraTypeActivity : SVSBaseActivity() {

    /**
     * Inflated lazily on first access rather than at construction, when layoutInflater cannot yet
     * be used.
     */
    override val binding: ActivityWizardBinding by lazy { ActivityWizardBinding.inflate(layoutInflater) }

    override val titleResId: Int = R.string.select_camera_type_page_title

    override val childFragmentClass: Class<out Fragment> = SelectCameraTypeFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // initUi runs after super.onCreate, so the footer changes are applied on top of whatever
        // the base activity has already set up.
        super.onCreate(savedInstanceState)
        initUi()
    }

    private fun initUi() {
        updateFooter()
    }

    private fun updateFooter() {
        binding.apply {
            footerContainer.visibility = View.VISIBLE
            nextButton.visibility = View.GONE
            footerText.visibility = View.VISIBLE
            // The "a" tag in the footer string marks the clickable part, and the handler opens the
            // URL it receives only when that URL is non-null.
            TagHyperlinkHelper.setHyperLink(
                textView = footerText,
                contentText = getString(R.string.select_camera_type_footer_desc),
                linkInfos = listOf(
                    TagHyperlinkHelper.LinkInfo(
                        tag = "a",
                        url = "https://sy.to/beecamsupportedmodel",
                    ) { url ->
                        url?.let { this@SelectCameraTypeActivity.openUrlInBrowser(it) }
                    },
                ),
            )
        }
    }
}

/*
 * Sets up the search list's empty, filtered-empty and loading states with fixed images and
 * strings, and turns on refresh and the search bar. The empty state holds three clickable links.
 * One opens INSTALL_URI through an ACTION_VIEW intent. The other two ask the activity-scoped
 * CameraAddViewModel to open the QR-code or manual-IP add screens. The view model is looked up
 * only when one of those two links is tapped, so the view's context must then be a
 * FragmentActivity.
 */
package com.zalvono.dscam.cameraadd

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.SVSUiUtils

class CameraSearchListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): CameraAddBaseListView<CameraSearchAdapter>(context, attrs, defStyle), TagName {

    companion object {
        const val INSTALL_URI = "https://faq.example/findcam"
    }

    override val isRefreshable: Boolean = true
    override val hasSearchBar: Boolean
        get() = true

    override val emptyImgId: Int = R.drawable.img_no_found_camera
    /**
     * These strings are resolved once, at construction, from the view's context.
     */
    override val emptyTitle: String? = R.string.no_synocam.str(context)
    /**
     * Unlike the other texts this one is a var, so it can be replaced after construction.
     */
    override var emptyText: CharSequence? = R.string.hint_not_in_the_same_network.str(context)
    override val emptyExtraText: CharSequence? =
        SVSUiUtils.createClickableLink(R.string.how_to_install_camera.str(context)) {
            SynoUtils.startActivityWithFlag(tagName, context, Intent(Intent.ACTION_VIEW, Uri.parse(INSTALL_URI)))
        }
    override val emptyFooterText: String? = R.string.tips_not_in_the_same_network.str(context)
    /**
     * TextUtils.concat keeps each link's click span while joining them with the spaced "or"
     * string.
     */
    override val emptyFooterExtraText: CharSequence =
        TextUtils.concat(SVSUiUtils.createClickableLink(R.string.hint_scan_code.str(context))
        {
            viewModel.goto(Intent(context,CameraAddQrcodeActivity::class.java))
        }, " " + R.string.import_wizard_or.str(context) + " ",
            SVSUiUtils.createClickableLink(R.string.enter_ip.str(context))
            {
                viewModel.goto(Intent(context, CameraAddManualActivity::class.java))
            }
        )
    override val filteredEmptyImgId: Int = R.drawable.icon_search_empty
    override val filteredEmptyText: String? = R.string.no_item_list.str(context)
    override val loadingImgId: Int = R.drawable.img_auto_search
    override val loadingText: String? = R.string.searching_synocam.str(context)

    /**
     * Lazy, so the lookup waits until first use in a link click. With the activity as owner, every
     * user in that activity gets the same instance. The cast throws if the context is not a
     * FragmentActivity.
     */
    private val viewModel: CameraAddViewModel by lazy {
        ViewModelProvider(context as FragmentActivity).get(CameraAddViewModel::class.java)
    }

}

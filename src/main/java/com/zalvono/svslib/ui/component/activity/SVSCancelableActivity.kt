/*
 * Base activity for screens that end in either a cancel or a done result. Home and back both go
 * through onCancel, which finishes with RESULT_CANCELED. The done menu item goes through
 * onComplete, which finishes with RESULT_OK and the Intent from createCompleteResult. Subclasses
 * can toggle the done item with setFinishMenuItem, which recolors its icon and title.
 */
package com.zalvono.svslib.ui.component.activity

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.utils.SVSAlertDialogUtils

abstract class SVSCancelableActivity : SVSBaseActivity() {

    private var finishMenuItem: MenuItem? = null

    /**
     * A subclass can override this with -1 to skip inflating the menu, so no done item appears.
     * Any other value is used as the done item's title.
     */
    protected open val finishStringId: Int = com.zalvono.sylib.core.R.string.str_done

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (finishStringId != -1) {
            menuInflater.inflate(R.menu.widget_cancelable_activity_menu, menu)
            // finishMenuItem stays null when the menu is skipped or the item is missing, and
            // setFinishMenuItem then does nothing.
            finishMenuItem = menu.findItem(R.id.cancelable_done)?.also { menuItem ->
                menuItem.setTitle(finishStringId)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onCancel()
            R.id.cancelable_done -> onComplete()
            else -> super.onOptionsItemSelected(item)
        }
        // Every selection is reported as handled, including ones passed to super, because super's
        // result is discarded.
        return true
    }

    /**
     * These are lazy so the colors are read on first use, once the activity has its resources,
     * rather than at construction.
     */
    private val finishEnableTextColor by lazy { getColor(R.color.AC4) }
    private val finishDisableTextColor by lazy { getColor(R.color.LC3) }
    private val finishEnableIconColorStateList by lazy { resources.getColorStateList(R.color.AC4, null) }
    private val finishDisableIconColorStateList by lazy { resources.getColorStateList(R.color.LC3, null) }

    /**
     * This only has effect after onCreateOptionsMenu has stored the item.
     */
    fun setFinishMenuItem(isEnable: Boolean) {
        finishMenuItem?.also {
            it.isEnabled = isEnable
            it.iconTintList = if (isEnable) {
                finishEnableIconColorStateList
            } else {
                finishDisableIconColorStateList
            }
            // The current title is wrapped in a new SpannableString with one color span over its
            // full length. A null title stays null.
            it.title = it.title?.let { title ->
                SpannableString(title).apply {
                    setSpan(
                        ForegroundColorSpan(if (isEnable) finishEnableTextColor else finishDisableTextColor),
                        0,
                        title.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    open fun onCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onBackPressed() {
        // Back is made to behave exactly like the home button.
        onCancel()
    }

    open fun onComplete() {
        // An override that skips super must set its own result and finish.
        setResult(Activity.RESULT_OK, createCompleteResult())
        finish()
    }

    /**
     * This method will be called in onComplete.
     * If you want to return some data back to the caller so that
     *   they can know something changed in this activity, override
     *   this method.
     */
    protected open fun createCompleteResult(): Intent {
        return Intent()
    }

    protected fun showConfirmLostAlert(onConfirmListener: () -> Unit) {
        SVSAlertDialogUtils.showConfirmLostDialog(this, onConfirmListener)
    }
}

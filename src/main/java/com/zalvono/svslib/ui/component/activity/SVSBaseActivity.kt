/*
 * Base activity that draws edge to edge and sets the lazily inflated binding as its content. It
 * uses the toolbar as its action bar, shows or hides the status bar by orientation on phones, and
 * loads childFragmentClass into R.id.container on first creation. It also manages one loading
 * indicator, either a blocking dialog or a full-screen overlay view. The indicator follows
 * isLoading, which can be fed from loadingProvider's flow.
 */
package com.zalvono.svslib.ui.component.activity

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslib.ui.component.dialog.BlockingLoadingDialog
import com.zalvono.svslib.ui.databinding.LoadingProgressBarBinding
import com.zalvono.svslib.ui.databinding.SimpleActivityBinding
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog
import com.zalvono.sylibx.ui.style.InsetsHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class SVSBaseActivity: ActivityWithLifecycleLog(), TagName {

    private var loading = false
    /**
     * The setter ignores a value equal to the current one, so the indicator is shown or dismissed
     * only when the state changes.
     */
    var isLoading: Boolean
        get() = loading
        set(value) {
            if (loading == value)
                return

            loading = value
            setLoading(value, isLoadingBlocking)
        }

    protected open val isLoadingBlocking: Boolean = false

    private var blockingLoadingDialog: Dialog? = null

    protected open val loadingBinding: ViewBinding by lazy {
        LoadingProgressBarBinding.inflate(layoutInflater)
    }
    protected open val binding: ViewBinding by lazy {
        SimpleActivityBinding.inflate(layoutInflater)
    }

    protected open val loadingProvider: LoadingViewModelInterface? = null

    protected open val autoLoadChildFragment: Boolean = true

    protected open val childFragmentClass: Class<out Fragment>? = null

    /**
     * -1 means no message, which makes showBlockingLoadingProgressBar use BlockingLoadingDialog.
     */
    private var loadingMessageResId: Int = -1

    @get:StringRes
    protected open val blockingLoadingMessageResId: Int
        get() = loadingMessageResId

    /**
     * Re-applies the current state so that a visible dialog is rebuilt with the new message. If
     * nothing is loading, setLoading only dismisses.
     */
    open fun setBlockingLoadingMessageResId(@StringRes value: Int) {
        if (loadingMessageResId == value)
            return

        loadingMessageResId = value
        setLoading(isLoading, isLoadingBlocking, value)
    }

    @StringRes
    protected open val titleResId: Int = -1

    protected fun getChildFragment(): Fragment? {
        val lClass = childFragmentClass
        // Matches the exact class, so an instance of a subclass is not found. When
        // childFragmentClass is null, the result is null.
        return supportFragmentManager.fragments.firstOrNull { it::class.java == lClass }
    }

    override fun setTitle(title: CharSequence?) {
        // Goes to the support action bar, so a title set before initActionBar runs is dropped.
        supportActionBar?.title = title
    }

    override fun setTitle(titleId: Int) {
        supportActionBar?.setTitle(titleId)
    }

    override fun setContentView(view: View?) {
        doApplyRootWindowInsets(view)
        super.setContentView(view)
    }

    open fun doApplyRootWindowInsets(view: View?) {
        if (view != null) {
            with(InsetsHelper) {
                // ORs the IME type into the default inset type mask before insets are applied to
                // the root view.
                view.applyWindowInsets(InsetsHelper.Direction.ALL, consumeInsets = true, customMakeInsets = { defInsets ->
                    defInsets or WindowInsetsCompat.Type.ime()
                })
            }
        }
    }

    @CallSuper
    protected open fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // -1 leaves the title unset.
        if (titleResId != -1)
            supportActionBar?.setTitle(titleResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InsetsHelper.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)

        // The binding is inflated here on first access.
        setContentView(binding.root)

        // setActionbar
        initActionBar()

        // Try to show hide status bar
        showHideStatusBar()
        // Collection is tied to the lifecycle through flowWithLifecycle, so the returned Job is
        // not kept.
        bindLoadingProgressBarVisibility()

        if (autoLoadChildFragment && savedInstanceState == null)
            // Runs on first creation only; on recreation the restored fragment in the
            // container is kept.
            loadChildFragment(intent.extras)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // The up arrow acts as back. The item still goes to super for the return value.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the indicator from the stored state. setLoading dismisses first, so this never
        // shows two.
        setLoading(isLoading, isLoadingBlocking)
    }

    override fun onDestroy() {
        // Dismisses any dialog or overlay before the activity goes away.
        isLoading = false
        super.onDestroy()
    }

    fun loadChildFragment(args: Bundle?) {
        childFragmentClass?.let {
            // Commits only on a live activity. commitAllowingStateLoss lets the commit run even
            // after state was saved.
            if (!isFinishing && !isDestroyed && !supportFragmentManager.isDestroyed) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, it, args)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss()
            }
        }
    }

    open fun setLoading(isLoading: Boolean, isBlocking: Boolean, @StringRes messageResId: Int = blockingLoadingMessageResId) {
        // Always clears both indicators first, so switching between blocking and non-blocking, or
        // changing the message, leaves at most one.
        dismissLoadingProgressBar()
        if (isLoading) {
            if (isBlocking)
                showBlockingLoadingProgressBar(messageResId)
            else
                showNonBlockingLoadingProgressBar()
        }
    }

    protected open fun showBlockingLoadingProgressBar(@StringRes messageResId: Int = -1) {
        // With -1, a BlockingLoadingDialog is shown. Any other id shows a non-cancellable
        // indeterminate CustomProgressDialog, and its inner dialog is stored so
        // dismissLoadingProgressBar can close it.
        blockingLoadingDialog = if (messageResId == -1) {
            BlockingLoadingDialog(this).also { it.show() }
        } else {
            val progressDialog = CustomProgressDialog(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setIndeterminate(true)
                .setMessage(messageResId)
            progressDialog.show()
            progressDialog.dialog
        }
    }

    protected open fun showNonBlockingLoadingProgressBar() {
        // loadingBinding is a single lazy instance, so it must have been removed from its parent
        // first, or addContentView would fail because the view already has a parent.
        addContentView(loadingBinding.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    protected open fun dismissLoadingProgressBar() {
        (loadingBinding.root.parent as? ViewGroup)?.let {
            it.removeView(loadingBinding.root)
        }
        blockingLoadingDialog?.let {
            it.dismiss()
            blockingLoadingDialog = null
        }
    }

    private fun showHideStatusBar() {
        // Tablets are left unchanged. On phones, portrait shows the status bar, landscape hides
        // it, and any other orientation value changes nothing.
        if (!SVSUiUtils.isTablet()) {
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    SVSUiUtils.setStatusBarVisibility(this, true)
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    SVSUiUtils.setStatusBarVisibility(this, false)
                }
            }
        }
    }

    /**
     * With no loadingProvider, the coroutine ends at once. collectLatest drops a pending update
     * when a newer state arrives.
     */
    private fun bindLoadingProgressBarVisibility(): Job = lifecycleScope.launch {
        loadingProvider?.isLoadingState
            ?.flowWithLifecycle(lifecycle)
            ?.collectLatest {
                isLoading = it
            }
    }
}

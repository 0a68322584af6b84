/*
 * Hosts the login portal screen. It inflates a data-bound layout and binds the login view model
 * and the recommendation view model into it. It then forwards outcomes to handlers that callers
 * register. Results reach the success handler in two ways: through the view model's authResult
 * LiveData, or through an activity result that carries parcelable extras. Each resume copies
 * recommendLoginData into the view model's fields and into the recommendation view model. The
 * click-listener properties write straight to binding, so they can only be set after onCreate has
 * assigned it.
 */
package com.zalvono.sylibx.login.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.constant.ILoginPortalUiConstant
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginPortalBinding
import com.zalvono.sylibx.login.ui.ext.addInsetsPaddingAndSetBackgroundTint
import com.zalvono.sylibx.login.ui.util.UiConstantHelper
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.login.ui.viewmodel.BaseRecommendViewModel

abstract class BaseLoginPortalActivity : AppCompatActivity() {
    protected abstract val uiConstant: ILoginPortalUiConstant

    protected abstract val viewModel: BaseLoginViewModel

    /**
     * Uses the default viewModels() factory, scoped to this activity.
     */
    protected open val recommendViewModel: BaseRecommendViewModel by viewModels()

    // Return null if empty cache
    protected open val recommendLoginData: LoginData?
        get() = null

    private var loginSuccessHandler: OnLoginSuccessHandler? = null

    private var loginFailHandler: OnLoginFailHandler? = null

    private var recommendClickListener: OnRecommendClickListener? = null
    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityLoginPortalBinding

    /**
     * Also registers the listener on the view, so setting it before onCreate fails on the
     * uninitialized binding; null clears the view's listener.
     */
    protected var onSettingClickListener: View.OnClickListener? = null
        set(value) {
            binding.loginSetting.setOnClickListener(value)
            field = value
        }

    protected var onHelpClickListener: View.OnClickListener? = null
        set(value) {
            binding.loginHelp.setOnClickListener(value)
            field = value
        }

    protected var onOfflineClickListener: View.OnClickListener? = null
        set(value) {
            binding.loginOffline.setOnClickListener(value)
            field = value
        }

    protected var onLoginClickListener: View.OnClickListener? = null
        set(value) {
            binding.loginButton.setOnClickListener(value)
            field = value
        }

    /**
     * A plain lambda, wrapped into a View.OnClickListener for allConnection; null clears it. The
     * clickable span built in buildAllConnectionLinkText reads this field at click time, so one
     * assignment serves both paths.
     */
    protected var onLoginOtherClickListener: ((View) -> Unit)? = null
        set(value) {
            binding.allConnection.setOnClickListener(value?.let { listener: (View) -> Unit ->
                View.OnClickListener { view: View -> listener.invoke(view) }
            })
            field = value
        }

    fun setOnLoginSuccessHandler(handler: OnLoginSuccessHandler) {
        loginSuccessHandler = handler
    }

    fun setOnLoginFailHandler(handler: OnLoginFailHandler) {
        loginFailHandler = handler
    }

    fun setOnRecommendClickListener(listener: OnRecommendClickListener) {
        recommendClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only screens flagged by the large_screen boolean resource may rotate; all others are
        // locked to portrait.
        requestedOrientation =
            if (resources.getBoolean(R.bool.large_screen)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_portal)
        setContentView(binding.root)
        addInsetsPaddingAndSetBackgroundTint(binding.root, uiConstant.loginPortalBackgroundColor)
        UiConstantHelper.attach(uiConstant, binding, window)
        binding.viewModel = viewModel
        binding.recommendViewModel = recommendViewModel
        binding.loginFields.container.setOnClickListener {
            // Passes whatever recommendation is current when the click happens, which can be null.
            recommendClickListener?.handle(recommendViewModel.loginData)
        }
        buildAllConnectionLinkText(binding.allConnection)
        // Null emissions are ignored, so the success handler only sees a complete AuthVo and
        // LoginData pair.
        viewModel.authResult.observe(this) { maybeResultPair: Pair<AuthVo, LoginData>? ->
            maybeResultPair?.also {
                val (authVo, loginData) = it
                loginSuccessHandler?.handle(loginData, authVo)
            }
        }
        viewModel.loginException.observe(this) { maybeException ->
            maybeException?.also {
                // The fail handler gets the exception together with the LoginData it came from,
                // which can be null.
                loginFailHandler?.handle(it.exception, it.loginData)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the fields are refilled from the cache whenever the screen
        // returns to the foreground.
        updateRecommendLoginData()
    }

    protected fun setLogoTopResource(@DrawableRes resId: Int) {
        binding.logoTop.setImageResource(resId)
    }

    protected fun setLogoBottomResource(@DrawableRes resId: Int) {
        binding.logoBottom.setImageResource(resId)
    }

    protected fun setOfflineStringResource(@StringRes resId: Int) {
        binding.loginOffline.setText(resId)
    }

    protected fun setSettingButtonVisible(visible: Boolean) {
        binding.loginSetting.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    protected fun setHelpButtonVisible(visible: Boolean) {
        binding.loginHelp.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    protected fun setOfflineStringVisible(visible: Boolean) {
        binding.loginOffline.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    protected open fun updateRecommendLoginData() {
        val loginData = recommendLoginData
        // With no cached data, all three fields are set to null, which clears them.
        viewModel.address.set(loginData?.userInputAddress)
        viewModel.account.set(loginData?.account)
        viewModel.isHttps.set(loginData?.isHttps)

        // isGone is true when the previous recommendation was absent, and isVisible is true when
        // the new one is absent. They differ only when presence changes: null to data, or data to
        // null.
        val isGone = recommendViewModel.loginData == null
        val isVisible = loginData == null

        // Must run after isGone is computed, because it overwrites the previous value that isGone
        // reads.
        recommendViewModel.loginData = loginData

        // The transition to end runs only when presence changed and the motion layout is not at
        // its start (progress 0).
        if (isGone != isVisible && binding.portalMotionLayout.progress != 0f) {
            binding.portalMotionLayout.transitionToEnd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results other than RESULT_OK, are ignored. The success handler
        // is called only if both parcelable extras are present.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            val loginData = data?.getParcelableExtra<LoginData>("login_data")
            val authVo = data?.getParcelableExtra<AuthVo>("sid_vo")
            if (loginData != null && authVo != null) {
                loginSuccessHandler?.handle(loginData, authVo)
            }
        }
    }

    fun interface OnLoginSuccessHandler {
        fun handle(loginData: LoginData, authVo: AuthVo)
    }

    fun interface OnLoginFailHandler {
        fun handle(exception: Exception, loginData: LoginData?)
    }

    fun interface OnRecommendClickListener {
        fun handle(loginData: LoginData?)
    }

    override fun onBackPressed() {
        // A true return from cancelLogin consumes the back press, so the activity stays open.
        if (viewModel.cancelLogin()) {
            return
        }
        super.onBackPressed()
    }

    private fun buildAllConnectionLinkText(textView: TextView?) {
        if (textView == null) return
        val textFormat = getString(R.string.or_replace)
        // Wraps the other-account text in {0}...{1} markers. For example, with format "Or {0}" and
        // text "X Y", this gives "Or {0}X Y{1}". The start is 3; after removing {0}, the end is 6,
        // and the span covers "X Y" in "Or X Y".
        val textFormatReplaced = textFormat.replace("{0}", "{0}" + getString(R.string.use_other_account) + "{1}")
        val linkStartIndex = textFormatReplaced.indexOf("{0}")
        val textFormatReplaced1 = textFormatReplaced.replace("{0}", "")
        val linkEndIndex = textFormatReplaced1.indexOf("{1}")
        val text = textFormatReplaced1.replace("{1}", "")
        // If the format has no {0} placeholder, indexOf returns -1 and the view keeps its existing
        // text.
        if (linkStartIndex < 0 || linkEndIndex < 0) {
            return
        }
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLoginOtherClickListener?.invoke(widget)
            }
        }, linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableStringBuilder
    }

    /**
     * Makes the protected onActivityResult callable from outside the class.
     */
    fun testOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }
}

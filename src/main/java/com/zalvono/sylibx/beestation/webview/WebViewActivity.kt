/*
 * Hosts an in-app browser screen. onCreate reads the static Config and user agent set through the
 * companion, sets up a WebView with a JavaScript bridge, a navigation client and a permission and
 * progress client, then loads the Intent's data URI. Navigation goes one of three ways: schemes
 * listed in the config return to this app as ACTION_VIEW intents, support or disallowed URLs are
 * handed to Utils.openUrl, and everything else stays in the WebView. SSL, server, offline and
 * main-frame load failures replace the page with a bundled HTML error page, which gets its
 * message, logo flag and error text as query parameters. ProgressLoader ties the page start,
 * progress and finish callbacks to one progress bar, and onDestroy disables the activity's own
 * component, so it must be re-enabled with setEnableComponent before each launch.
 */
package com.zalvono.sylibx.beestation.webview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.zalvono.sylib.utilities.util.NetworkUtil
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.databinding.LibBsauthBrowserActivityBinding
import com.zalvono.sylibx.beestation.auth.util.Utils
import com.zalvono.sylibx.ui.style.InsetsHelper.Direction
import com.zalvono.sylibx.ui.style.InsetsHelper.applyWindowInsets
import com.zalvono.sylibx.ui.style.InsetsHelper.enableEdgeToEdge

import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebViewActivity : AppCompatActivity() {

    private lateinit var mTitle: TextView
    private lateinit var mWebView: WebView
    private lateinit var mIcon: ImageView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var progressLoader: ProgressLoader

    /**
     * Logo PNG as base64 text, written by loadLogoResource on an IO thread and read by
     * JsInterface.getLogoBase64. It stays null until that coroutine finishes, so an earlier call
     * from the page gets an empty string.
     */
    private var cachedBase64Logo: String? = null
    /**
     * Copy of the companion's browserConfig taken in onCreate. It must be assigned before
     * initView, which reads browserTitle from it.
     */
    private lateinit var activityConfig: Config

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. The result pairs the pending WebView PermissionRequest
     * with whether camera access was granted, and the request is either granted for video capture
     * only or denied. runCatching discards any exception from grant or deny.
     */
    val cameraPermissionLauncher: ActivityResultLauncher<PermissionRequest> =
        registerForActivityResult(WebViewRequestCameraContract()) { result ->
            runCatching {
                result.first?.run {
                    if (result.second) {
                        grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                    } else {
                        deny()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        LibBsauthBrowserActivityBinding.inflate(layoutInflater)
            .also { setContentView(it.root) }
            .apply {
                root.applyWindowInsets(Direction.ALL)
            }

        // A Config passed to setConfig before launch applies here. With none, the defaults give an
        // empty title, no extra schemes, no logo and no URL filter.
        activityConfig = browserConfig ?: Config()

        // Order matters: the views and progressLoader must exist before the back callback, the
        // WebView setup and the initial load use them.
        initView()
        setupOnBackPressCallBack()
        if (cachedBase64Logo == null) {
            loadLogoResource()
        }
        setupWebView()
        setupWebViewClient()
        setupWebViewChromeClient()

        // Without a data URI nothing is loaded and the WebView stays blank.
        val uri = intent.data
        if (uri != null) {
            mWebView.loadUrl(uri.toString())
            progressLoader.start()
        }
    }

    private fun setupWebView() {
        mWebView.settings.javaScriptEnabled = true
        // A null user agent leaves the WebView's default string untouched.
        webViewUserAgent?.let {
            mWebView.settings.userAgentString = webViewUserAgent
        }
        // Exposes JsInterface to page scripts as the global object builtInWebView, which needs the
        // JavaScript setting above.
        mWebView.addJavascriptInterface(JsInterface(), JS_OBJ_NAME)
    }

    private fun setupWebViewClient() {
        mWebView.webViewClient = object : WebViewClient() {
            // The load never proceeds past a certificate error. It is cancelled and the SSL error
            // page shows a fixed error text, not the SslError details.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
                showErrorPage(WebViewError.SSL, ERROR_DESC_SSL_VERIFY)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                val errorCode = errorResponse?.statusCode ?: -1
                val isServerError = isServerError(errorCode)
                // Only 5xx codes other than 503 swap in the error page. For example, 500 shows
                // "HTTP [500]", while 503, 404 or a null response (code -1) are only logged.
                if (isServerError && errorCode != SERVICE_UNAVAILABLE) {
                    showErrorPage(WebViewError.HTTP, "HTTP [${errorResponse?.statusCode}]")
                }
                activityConfig.logger.w("Request fail [${errorResponse?.statusCode}] ${request?.url}")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                val url = request?.url?.toString() ?: ""
                // A request counts as a page load only for the main frame with an http or https
                // URL, so failures of sub-resources or of schemes such as file: do not replace the
                // page.
                val isPageLoad = request?.isForMainFrame == true && (url.startsWith("http://") || url.startsWith("https://"))
                val desc = error?.description?.toString() ?: ""

                // Lost connectivity takes precedence: the offline page is shown for any failing
                // request, main frame or not.
                if (!NetworkUtil.isNetworkConnected(this@WebViewActivity)) {
                    showErrorPage(WebViewError.OFFLINE, desc)
                } else {
                    // Only a failed main-frame http(s) load replaces the page. Other failures
                    // are only logged.
                    if (!isPageLoad) {
                        activityConfig.logger.w("Connect fail [$desc] $url")
                    } else {
                        showErrorPage(WebViewError.UNKNOWN, desc)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressLoader.start()
            }

            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                // Returning true tells the WebView this client handled the URL and it must not
                // load it; returning false lets the WebView navigate.
                val uri = request.url ?: return false
                when {
                    // A scheme in supportSchemes is sent as ACTION_VIEW restricted to this app's
                    // package, so only this app's components can receive it.
                    activityConfig.supportSchemes.contains(uri.scheme) -> {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.setPackage(packageName)
                        startActivity(intent)
                    }
                    // The support URL, matched by prefix, and any URL rejected by onCheckUrlAllow
                    // go to Utils.openUrl with FLAG_ACTIVITY_NEW_TASK instead of loading in place.
                    uri.toString().startsWith(activityConfig.contactSupportUrl) || !isAllowedInWebView(uri) -> {
                        Utils.openUrl(this@WebViewActivity, request.url.toString(), false, Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    else -> {
                        return false
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressLoader.finished()
            }
        }
    }

    internal fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun setupWebViewChromeClient() {
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) {
                    super.onPermissionRequest(request)
                    return
                }
                // Only video capture requests are handled here. Any other resource goes to the
                // default WebChromeClient handling, which denies it.
                if (request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    // The request is answered asynchronously on the main dispatcher. Without the
                    // runtime CAMERA permission, the request stays open and is passed to
                    // cameraPermissionLauncher, whose callback grants or denies it.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (hasCameraPermission()) {
                            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                        } else {
                            cameraPermissionLauncher.launch(request)
                        }
                    }
                    return
                }
                super.onPermissionRequest(request)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress 0 marks a new load that onPageStarted may not have reported yet, so the
                // loader is started. updateProgress ignores later values unless a load has
                // started.
                if (newProgress == 0) {
                    progressLoader.start()
                }
                progressLoader.updateProgress(newProgress)
            }
        }
    }

    private fun setupOnBackPressCallBack() {
        onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // Back closes the activity with RESULT_CANCELED when there is no history
                        // or the bundled error page is showing, instead of stepping back from the
                        // error page.
                        if (!mWebView.canGoBack() || mWebView.url?.startsWith(INDEX_PATH) == true) {
                            onCloseClick()
                        } else {
                            mWebView.goBack()
                        }
                    }
                },
        )
    }

    override fun onDestroy() {
        // Loading about:blank stops the current page before teardown.
        mWebView.loadUrl("about:blank")
        super.onDestroy()
        // Disables this activity's component without killing the app. It cannot be launched again
        // until setEnableComponent(context, true) is called.
        setEnableComponent(this, false)
    }

    private fun onCloseClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun isAllowedInWebView(uri: Uri): Boolean {
        // A URL is allowed unless a callback is set and returns false. No callback gives true, a
        // callback returning true gives true, and one returning false gives false.
        return !(activityConfig.onCheckUrlAllow?.let { !it(this, uri) } ?: false)
    }

    private fun changeIcon(type: Int) {
        // ICON_UNSAFE and any other value fall through to the warning drawable.
        val drawable = when (type) {
            ICON_SSL_SAFE -> R.drawable.lib_bsauth_ic_browser_lock
            ICON_OFFLINE -> R.drawable.lib_bsauth_ic_browser_error
            else -> R.drawable.lib_bsauth_ic_browser_warning
        }
        mIcon.setImageResource(drawable)
    }

    private fun showErrorPage(webViewError: WebViewError, errorId: String) {
        progressLoader.finished()

        // HTTP and UNKNOWN messages embed contactSupportUrl. The text is percent-encoded before it
        // goes into the query string.
        val message = webViewError.getString(this, activityConfig.contactSupportUrl).let { encodeString(it) }
        // An empty error id leaves out the error parameter. For example, "HTTP [500]" becomes
        // "&error=HTTP%20%5B500%5D".
        val errorString = if (errorId.isNotEmpty()) "&error=" + encodeString(errorId) else ""
        val logoString = webViewError.logo

        changeIcon(webViewError.iconType)
        // logo is the enum's Boolean, so it appears in the query as the text true or false.
        mWebView.loadUrl("file:///android_asset/bs_auth_browser/index.html?logo=$logoString&message=$message$errorString")
    }

    private fun encodeString(source: String): String {
        // URLEncoder uses form encoding, which turns spaces into "+", and the replace turns these
        // into %20. A literal "+" in the source is already encoded as %2B, so the replace does not
        // touch it.
        return URLEncoder.encode(source, "UTF-8").replace("+", "%20")
    }

    private fun initView() {
        mTitle = findViewById(R.id.toolbar_title)
        mWebView = findViewById(R.id.webView)
        mIcon = findViewById(R.id.img_icon)
        mProgressBar = findViewById(R.id.progress)
        progressLoader = ProgressLoader(mProgressBar)

        mTitle.text = activityConfig.browserTitle

        val closeBtn = findViewById<ImageView>(R.id.img_close)
        closeBtn.setOnClickListener { onCloseClick() }
    }

    /**
     * Each error kind ties together a string resource, a logo flag for the error page and the
     * toolbar icon to show.
     */
    private enum class WebViewError(
        private val msgId: Int,
        val logo: Boolean,
        val iconType: Int,
    ) {
        OFFLINE(R.string.lib_bsauth_error_network_on_offline, true, ICON_OFFLINE),
        SSL(R.string.lib_bsauth_error_ssl_verify_fail, true, ICON_UNSAFE),
        HTTP(R.string.lib_bsauth_error_html_web_system_abnormal_contact_support, true, ICON_SSL_SAFE),
        UNKNOWN(R.string.lib_bsauth_error_html_unknown_error_contact_support, true, ICON_UNSAFE),
        ;

        /**
         * Only the HTTP and UNKNOWN strings take the support URL as a format argument; the others
         * are read without arguments.
         */
        fun getString(context: Context, supportUrl: String): String {
            return when (this) {
                HTTP, UNKNOWN -> context.getString(msgId, supportUrl)
                else -> context.getString(msgId)
            }
        }
    }

    private fun loadLogoResource() {
        // Without LogoInfo no logo is encoded, and getLogoBase64 keeps returning an empty string.
        val logoInfo = activityConfig.logoInfo ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val drawable = ResourcesCompat.getDrawable(
                    resources,
                    logoInfo.resource,
                    theme
                ) ?: return@launch

                // A fixed size overrides the drawable's intrinsic size on its own axis. For
                // example, a 24x24 drawable with fixedWidthInPixel 48 and no fixed height renders
                // as 48x24. A drawable with no intrinsic size reports -1, which makes createBitmap
                // throw; the catch logs it.
                val lockWidth = logoInfo.fixedWidthInPixel ?: drawable.intrinsicWidth
                val lockHeight = logoInfo.fixedHeightInPixel ?: drawable.intrinsicHeight
                drawable.setBounds(0, 0, lockWidth, lockHeight)

                val bitmap = Bitmap.createBitmap(lockWidth, lockHeight, Bitmap.Config.ARGB_8888)
                drawable.draw(Canvas(bitmap))

                // Convert bitmap to base64
                ByteArrayOutputStream().use { baos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val imageBytes = baos.toByteArray()
                    val base64Image = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
                    // Written from the IO dispatcher and read by the JS bridge from its own
                    // thread.
                    cachedBase64Logo = base64Image
                }
            } catch (e: Throwable) {
                activityConfig.logger.e("Load logo resource fail: $e")
            }
        }
    }

    inner class JsInterface {
        @JavascriptInterface
        fun getBrowserTitle(): String {
            return activityConfig.browserTitle
        }

        @JavascriptInterface
        fun getLogoBase64(): String {
            // Returns a data URL usable as an image source, or an empty string when no logo has
            // been encoded.
            return cachedBase64Logo?.let { "data:image/png;base64,$it" } ?: ""
        }
    }

    /**
     * Keeps one progress bar consistent across the overlapping start, progress and finish
     * callbacks. isStarted records whether a load is in progress.
     */
    private class ProgressLoader(private val progressBar: ProgressBar) {
        private val isStarted = AtomicBoolean(false)

        fun start() {
            // getAndSet makes start run once per load: onPageStarted and a zero progress for the
            // same load reset the bar only once.
            if (!isStarted.getAndSet(true)) {
                resetProgressBar()
            }
        }

        fun updateProgress(progress: Int) {
            // Progress reported after finished, or before any start, is dropped, so a late
            // callback cannot make the bar reappear.
            if (!isStarted.get()) return

            if (progressBar.visibility != View.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            }
            progressBar.progress = progress
        }

        fun finished() {
            // Only the first finished call per load fills and fades the bar, since both
            // showErrorPage and onPageFinished call it.
            if (isStarted.getAndSet(false)) {
                progressBar.progress = ONE_HUNDRED
                fadeOutProgressBar()
            }
        }

        private fun resetProgressBar() {
            progressBar.progress = 0
            progressBar.visibility = View.VISIBLE
        }

        private fun fadeOutProgressBar() {
            progressBar.startAnimation(AnimationUtils.loadAnimation(progressBar.context, android.R.anim.fade_out))
            // Visibility becomes GONE in a runnable posted for the next animation frame.
            progressBar.postOnAnimation { progressBar.visibility = View.GONE }
        }
    }

    companion object {
        private const val TAG = "WebViewActivity"
        /**
         * Back-press handling treats any URL starting with this prefix as the error page, which is
         * loaded from this same file by showErrorPage.
         */
        private const val INDEX_PATH = "file:///android_asset/bs_auth_browser/index.html"
        private const val ERROR_DESC_SSL_VERIFY = "net::ERR_CERT_AUTHORITY_INVALID"
        private const val CONTACT_SUPPORT_URL = "https://account.example/support"
        private const val JS_OBJ_NAME = "builtInWebView"
        private const val ICON_SSL_SAFE = 1
        private const val ICON_UNSAFE = 2
        private const val ICON_OFFLINE = 3
        private const val ONE_HUNDRED = 100
        const val SERVICE_UNAVAILABLE = 503
        private const val USER_AGENT_STRING = "Mozilla/5.0 (Android 14; Mobile; rv:128.0) Gecko/128.0 Firefox/128.0"
        /**
         * Static holders shared by every instance. Set them before starting the activity, because
         * onCreate reads them.
         */
        private var webViewUserAgent: String? = null
        private var browserConfig: Config? = null

        /**
         * Enable the component before launching this activity, since onDestroy disables it.
         * DONT_KILL_APP keeps the running process alive.
         */
        fun setEnableComponent(context: Context, enable: Boolean) {
            context.packageManager.setComponentEnabledSetting(
                    ComponentName(context, WebViewActivity::class.java),
                    if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP,
            )
        }

        fun setConfig(config: Config) {
            browserConfig = config
        }

        /**
         * With no argument this sets the fixed Firefox-style string; passing null keeps the
         * WebView default.
         */
        fun setUserAgent(userAgent: String? = USER_AGENT_STRING) {
            webViewUserAgent = userAgent
        }

        /**
         * Inclusive 5xx range: 503 gives true, while 499 and 600 give false.
         */
        fun isServerError(code: Int): Boolean {
            return code in 500..599
        }
    }

    /**
     * Settings read once per activity instance in onCreate. supportSchemes is compared against
     * Uri.scheme exactly as given.
     */
    data class Config(
        val browserTitle: String = "",
        val contactSupportUrl: String = CONTACT_SUPPORT_URL,
        val supportSchemes: Set<String> = emptySet(),
        val logoInfo: LogoInfo? = null,
        val logger: Logger = Logger(),
        val onCheckUrlAllow: ((Context, Uri) -> Boolean)? = null,
    ) {
        /**
         * Null fixed sizes fall back to the drawable's intrinsic dimensions in loadLogoResource.
         */
        class LogoInfo(
            @DrawableRes val resource: Int,
            val fixedWidthInPixel: Int? = null,
            val fixedHeightInPixel: Int? = null,
        )
    }

    /**
     * Every level writes to Android Log with the tag WebViewActivity.
     */
    open class Logger {
        fun e(message: String) {
            Log.e(TAG, message)
        }

        fun w(message: String) {
            Log.w(TAG, message)
        }

        fun i(message: String) {
            Log.i(TAG, message)
        }

        fun d(message: String) {
            Log.d(TAG, message)
        }
    }
}

/*
 * A WebView for settings pages that runs JavaScript, uses a wide viewport and turns on Safe
 * Browsing where the feature is supported. It hands every link navigation to an external app
 * instead of loading it in place. When a page finishes loading, two script checks compare the
 * body's scroll height with the viewport height and report through onPageLoaded and
 * onContentFitToView. Scrolling reports reaching the bottom through onReachBottom. Listeners left
 * null are skipped, so they must be assigned before the page loads to see its results.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

class BeeSettingWebView(context: Context) : WebView(context) {
    // Listener
    var onReachBottom: (() -> Unit)? = null
    /**
     * Receives true when the body is taller than the viewport, meaning the page can scroll.
     */
    var onPageLoaded: ((Boolean) -> Unit)? = null
    var onContentFitToView: ((Boolean) -> Unit)? = null

    init {
        setupWebViewSettings()
        setupWebViewClient()
        setupScrollListener()
    }

    private fun setupWebViewSettings() {
        settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            if (WebViewFeature.isFeatureSupported(WebViewFeature.SAFE_BROWSING_ENABLE)) {
                WebSettingsCompat.setSafeBrowsingEnabled(settings, true)
            }
        }
    }

    private fun setupWebViewClient() {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                handlePageLoaded()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Each request is handed to an external activity, and true is returned even when
                // that launch fails, so the WebView does not load the link itself.
                openExternalUrl(request?.url.toString())
                return true // Return true to override loading and block navigation
            }
        }
    }

    private fun handlePageLoaded() {
        checkIfScrollable()
        // Posted so that it runs on a later main-thread turn than the scrollable check. If
        // scrollHeight equals clientHeight (say 800 and 800), onPageLoaded receives false and
        // onContentFitToView receives true.
        post { checkContentFitToView() }
    }

    private fun checkIfScrollable() {
        evaluateJavascript(
            "(function() { return document.body.scrollHeight > document.documentElement.clientHeight; })();"
        ) { result ->
            val isScrollable = result?.trim().toBoolean()
            // evaluateJavascript passes the script's JSON value as a string such as "true"; any
            // other value, including null, becomes false.
            onPageLoaded?.invoke(isScrollable)
        }
    }

    private fun checkContentFitToView() {
        evaluateJavascript(
            "(function() { return document.body.scrollHeight <= document.documentElement.clientHeight; })();"
        ) { result ->
            val isFit = result?.trim().toBoolean()
            onContentFitToView?.invoke(isFit)
        }
    }

    private fun openExternalUrl(url: String): Boolean {
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: Exception) {
            // A missing handler app or a bad URI ends up here and returns false instead of
            // throwing.
            false
        }
    }

    private fun setupScrollListener() {
        setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (isReachBottom(scrollY)) {
                onReachBottom?.invoke()
            }
        }
    }

    private fun isReachBottom(scrollY: Int): Boolean {
        // Example: with a scroll range of 3000 and a height of 800, the bottom counts as reached
        // at scrollY 2200 or more; content no taller than the view never counts.
        return computeVerticalScrollRange() > height && scrollY >= computeVerticalScrollRange() - height
    }
}

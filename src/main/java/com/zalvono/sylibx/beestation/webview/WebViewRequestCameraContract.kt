/*
 * Lets a WebView PermissionRequest be launched as a camera permission request and hands that same
 * request back with the grant result. createIntent stores the request and asks only for CAMERA,
 * and parseResult pairs the stored request with the granted flag.
 */
package com.zalvono.sylibx.beestation.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.webkit.PermissionRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

class WebViewRequestCameraContract : ActivityResultContract<PermissionRequest, Pair<PermissionRequest?, Boolean>>() {

    /**
     * Null if parseResult runs without an earlier createIntent on this instance.
     */
    private var permissionRequest: PermissionRequest? = null
    private val permissionContract = ActivityResultContracts.RequestPermission()

    override fun createIntent(context: Context, input: PermissionRequest): Intent {
        permissionRequest = input
        return permissionContract.createIntent(context, Manifest.permission.CAMERA)
    }

    /**
     * The stored request is never cleared here.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Pair<PermissionRequest?, Boolean> =
        permissionContract.parseResult(resultCode, intent).let { permissionRequest to it }
}

/*
 * Extension functions on Context that open a URL, this app's details settings page, the Bluetooth
 * enable prompt, or location or Wi-Fi settings. Each one first asks the package manager whether
 * any activity resolves the intent. The last four do nothing when none resolves, and wrap
 * startActivity in runCatching so any exception it throws is dropped.
 */
package com.zalvono.bee.cam.ui.extension

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings

fun Context.openUrlInBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // The resolved activity's package is pinned onto the intent, so the launch goes to that one
    // app. When nothing resolves, nothing happens. This launch is not wrapped, so exceptions reach
    // the caller.
    val resolveInfo: ResolveInfo? = packageManager.resolveActivity(
        intent,
        0
    )
    resolveInfo?.let {
        intent.setPackage(it.activityInfo.packageName)
        startActivity(intent)
    }
}

fun Context.openAppSettings() {
    val packageUri = Uri.parse("package:$packageName")
    val appDetailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
    if (packageManager.resolveActivity(appDetailsIntent, 0) != null) {
        startActivity(appDetailsIntent)
    } else {
        // This is the fallback when no activity handles the app details page, and it is launched
        // without any resolve check.
        val settingsIntent = Intent(Settings.ACTION_SETTINGS)
        startActivity(settingsIntent)
    }
}

fun Context.enableBluetooth() {
    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    if (packageManager.resolveActivity(intent, 0) != null) {
        runCatching { startActivity(intent) }
    }
}

fun Context.openLocationSourceSettings() {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    if (packageManager.resolveActivity(intent, 0) != null) {
        runCatching { startActivity(intent) }
    }
}

fun Context.openWifiSettings() {
    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
    if (packageManager.resolveActivity(intent, 0) != null) {
        runCatching { startActivity(intent) }
    }
}

fun Context.startActivitySafely(intent: Intent) {
    if (packageManager.resolveActivity(intent, 0) != null) {
        runCatching { startActivity(intent) }
    }
}

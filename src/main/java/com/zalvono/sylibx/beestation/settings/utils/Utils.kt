/*
 * Helpers for the settings screens. They format byte counts and durations as display text, open
 * web links and check whether notifications may be shown. They also fill asset templates from a
 * placeholder map, forward debug messages to the configured logger and report an SDK-level check.
 * Apart from the byte-unit constants, no state is kept between calls.
 */
package com.zalvono.sylibx.beestation.settings.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zalvono.sylibx.beestation.settings.BSSystemSettingManager
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.Duration
import java.util.Locale

internal object Utils {
    /**
     * Binary units held as Doubles, each 1024 times the one before, so 1 MB here is 1,048,576
     * bytes.
     */
    val SPACE_KB = 1024.toDouble()
    val SPACE_MB = 1024 * SPACE_KB
    val SPACE_GB = 1024 * SPACE_MB
    val SPACE_TB = 1024 * SPACE_GB
    val SPACE_PB = 1024 * SPACE_TB

    fun getCapacityStringByBytes(sizeInBytes: Long): String {
        return getCapacityStringByBytes(sizeInBytes, false)
    }

    private fun getCapacityStringByBytes(sizeInBytes: Long, isZeroDecimalNeeded: Boolean): String {
        val nf: NumberFormat = DecimalFormat()
        // Below 1 GB one fractional digit is kept, from 1 GB up two; the public overload always
        // passes false, so the zero-digit branch is reached only by direct private calls.
        val maximumFractionDigits: Int = if (isZeroDecimalNeeded) {
            0
        } else if (sizeInBytes < SPACE_GB) {
            1
        } else {
            2
        }
        // HALF_UP rounding, e.g. 1500 bytes is 1500 / 1024 = 1.4648 KB, which becomes "1.5 KB"
        // with one digit.
        nf.roundingMode = RoundingMode.HALF_UP
        nf.maximumFractionDigits = maximumFractionDigits
        val singleDataUnit = "1 byte"
        // Only an exact 1 gets the singular form; 0 and negative values fall into the first branch
        // below as "0 bytes" or "-5 bytes".
        if (1L == sizeInBytes) return singleDataUnit
        val sizeInBytesDouble = sizeInBytes.toDouble()
        return try {
            if (sizeInBytesDouble < SPACE_KB) {
                nf.format(sizeInBytes) + " bytes"
            } else if (sizeInBytesDouble < SPACE_MB) {
                nf.format(sizeInBytesDouble / SPACE_KB) + " KB"
            } else if (sizeInBytesDouble < SPACE_GB) {
                nf.format(sizeInBytesDouble / SPACE_MB) + " MB"
            } else if (sizeInBytesDouble < SPACE_TB) {
                nf.format(sizeInBytesDouble / SPACE_GB) + " GB"
            } else if (sizeInBytesDouble < SPACE_PB) {
                nf.format(sizeInBytesDouble / SPACE_TB) + " TB"
            } else {
                nf.format(sizeInBytesDouble / SPACE_PB) + " PB"
            }
        } catch (ex: Exception) {
            // If formatting throws, the raw count with " bytes" is returned instead.
            if (1L != sizeInBytes) sizeInBytes.toString() + " bytes" else singleDataUnit
        }
    }

    fun debug(tag: String, message: String) {
        // With no logger configured, the safe call makes this a no-op.
        BSSystemSettingManager.configuration.logger?.debug(tag, message)
    }

    fun openBrowserUrl(context: Context, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            // Only http and https links are launched; any other scheme, or none, ends with false.
            when (uri.scheme) {
                "http", "https" -> {
                    uri.scheme?.let {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        return true
                    }
                }
            }
        } catch (_: ActivityNotFoundException) {}
        // Reached when the scheme is rejected or no app can handle the link; other exceptions
        // propagate.
        return false
    }

    fun checkNotificationPermission(context: Context): Boolean {
        // From Android 13 the POST_NOTIFICATIONS runtime permission must be granted before the
        // app-level switch is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        // For SDK versions below TIRAMISU or if permission is granted,
        // still check if notifications are enabled at the system level,
        // as the user might have manually disabled them in system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun formatDurationToMinutesAndSeconds(duration: Duration): String {
        // Minutes are not wrapped into hours, so 75 min 5 s gives "75:05".
        val minutes = duration.toMinutes()
        val seconds = duration.seconds % 60
        val locale = Locale.getDefault()
        return String.format(locale, "%02d:%02d", minutes, seconds)
    }

    fun getProcessedTemplate(
        context: Context,
        filePath: String,
        placeholders: Map<String, String>,
        fallbackContent: String = "",
    ): String = try {
        // The whole asset is read and `use` closes the reader; a missing or unreadable file yields
        // fallbackContent.
        context.assets.open(filePath).bufferedReader().use { reader ->
            reader.readText().replacePlaceholders(placeholders)
        }
    } catch (_: IOException) {
        fallbackContent
    }

    private fun String.replacePlaceholders(placeholders: Map<String, String>): String {
        // Each key is replaced as {{key}} in map order, so {"name" to "Bee"} turns "Hi {{name}}"
        // into "Hi Bee". A value that itself contains a later placeholder is also substituted.
        return placeholders.entries.fold(this) { acc, (key, value) ->
            acc.replace("{{$key}}", value)
        }
    }

    fun isSystemShowCopiedToast(): Boolean {
        // True from Android 13 (API 33) upward, since S_V2 is API 32.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
    }
}

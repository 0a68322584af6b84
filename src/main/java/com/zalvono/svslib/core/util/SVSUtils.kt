/*
 * Collects stateless helpers: resource and bitmap lookups, activity and permission checks,
 * bit-mask building and timeline list editing. The resource lookups, getAppVersionString and the
 * default argument of hasPermission read SVSManager.context, so it must be set before they run.
 * The timeline part works on CopyOnWriteArrayLists of actions and recordings. cropActionData
 * clears a time window out of the actions. reorganizeActionData merges overlapping actions and
 * then links each one to a recording. Both change list contents and the actions' Date objects in
 * place, so every holder of those Date objects sees the new times.
 */
package com.zalvono.svslib.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.vos.rec.SVSRecListVo

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.max

internal object SVSUtils {
    private const val FORMAT_TOKEN = "{%d}"

    /**
     * Get actual rec vo id.
     * The rec vo id is either a plain number or two parts separated by a colon,
     * in which case the part after the colon is parsed.
     *
     * @param data rec vo object what need to get server rec vo id
     * @return non negative if parsing succeed, otherwise -1
     */
    fun parseRecVoId(data: SVSRecListVo.SVSRecsVo.SVSRecVo): Int {
        return try {
            // Without a colon the whole id is parsed, so "12" gives 12. With a colon, index 1 of
            // the split is the text between the first and second colon, so "a:34" and "a:34:5"
            // both give 34. Non-numeric text such as "a:" or "a:b" throws NumberFormatException
            // and ends as -1.
            if (!data.id.contains(":"))
                Integer.parseInt(data.id)
            else
                Integer.parseInt(data.id.split(":")[1])
        } catch(e: Exception) {
            -1
        }
    }

    /**
     * Convert a base64 encoded string to bitmap.
     *
     * @param base64 base64 encoded string
     * @return [Bitmap] of the string, or null if it is empty or not valid base64
     */
    fun decodeBase64ToBitmap(
        base64: String
    ) = if (TextUtils.isEmpty(base64)) {
        null
    } else {
        try {
            // Malformed input, such as bad padding, throws IllegalArgumentException, which is
            // caught below and turned into null.
            val decodedByte = Base64.decode(base64, Base64.DEFAULT)
            decodedByte?.let {
                if (decodedByte.isEmpty()) {
                    null
                } else {
                    // BitmapFactory returns null when the bytes are not a decodable image, so a
                    // non-empty decode can still yield null.
                    BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                }
            }
        } catch (iae: IllegalArgumentException) {
            null
        }
    }

    fun getColor(
        @ColorRes colorId: Int
    ) = ContextCompat.getColor(SVSManager.context, colorId)

    /**
     * The pixel size is rounded up, so 10.2 px becomes 11.
     */
    fun getDimension(
        @DimenRes dimensionId: Int
    ) = ceil(SVSManager.context.resources.getDimension(dimensionId)).toInt()

    fun getBitmap(
        @DrawableRes bitmapId: Int
    ) = getBitmap(bitmapId, null)

    /**
     * A null options object decodes with BitmapFactory defaults.
     */
    fun getBitmap(
        @DrawableRes bitmapId: Int,
        options: BitmapFactory.Options?
    ) = BitmapFactory.decodeResource(SVSManager.context.resources, bitmapId, options)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getBitmapFromVector(
        @DrawableRes vectorResId: Int,
        width: Int? = null,
        height: Int? = null,
        tintColor: Int? = null
    ): Bitmap {
        // The cast demands a VectorDrawable resource; any other drawable type throws
        // ClassCastException.
        val vectorDrawable = ContextCompat.getDrawable(SVSManager.context, vectorResId) as VectorDrawable
        // SRC_IN keeps the vector's alpha shape and replaces its colour with the tint.
        tintColor?.let { color -> vectorDrawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
        // A missing width or height falls back to the intrinsic size. For example, a 24x24 vector
        // asked for width 48 only gives a 48x24 bitmap.
        val bitmap = Bitmap.createBitmap(
            width ?: vectorDrawable.intrinsicWidth,
            height ?: vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds match the canvas, so the vector is stretched to fill the requested size.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)

        return bitmap
    }

    fun getActivity(view: View?): Activity? {
        return getActivity(view?.context)
    }

    fun getActivity(inputContext: Context?): Activity? {
        return when (inputContext) {
            null -> null
            is Activity -> inputContext
            is ContextWrapper -> {
                var curContext: Context? = inputContext
                // Follows baseContext links through nested wrappers until an Activity is found.
                // Returns null once the chain reaches a context that is not a wrapper.
                while (curContext is ContextWrapper) {
                    if (curContext is Activity) {
                        return curContext
                    }
                    curContext = curContext.baseContext
                }
                null
            }
            else -> return null
        }
    }

    fun getOrientation(): Int {
        // Reads the system Resources configuration, not the configuration of SVSManager.context.
        return Resources.getSystem().configuration.orientation
    }

    fun isPortrait(): Boolean {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT
    }

    fun isPortrait(config: Configuration?): Boolean {
        return config?.let {
            config.orientation == Configuration.ORIENTATION_PORTRAIT
        } ?: false
    }

    /**
     * A null activity, or one that is finishing or destroyed, yields false.
     */
    fun isActivityLegal(activity: Activity?) = activity?.let {
        !activity.isFinishing && !activity.isDestroyed
    } ?: false

    fun hasPermission(permission: String, context: Context = SVSManager.context) =
            ContextCompat.checkSelfPermission(
                    context,
                    permission
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * An empty array yields true, since all() holds vacuously.
     */
    fun hasPermissions(permissions: Array<String>) = permissions.all { hasPermission(it) }

    fun getAppVersionString(): String {
        return try {
            val packageInfo = SVSManager.context.packageManager.getPackageInfo(SVSManager.context.packageName, 0)
            // A versionName of "1.4" and a versionCode of 7 give "1.4-007".
            String.format("${packageInfo.versionName}-%03d", packageInfo.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Takes the window [start, stop] out of the actions in place. With a window of 10 to 20: an
     * action from 12 to 18 is removed, 5 to 15 becomes 5 to 10, and 15 to 25 becomes 20 to 25.
     */
    fun cropActionData(start: Date, stop: Date, timelineModelList: CopyOnWriteArrayList<TimelineActionModel>) {
        val crossActionDataList = CopyOnWriteArrayList<TimelineActionModel>()
        try {
            timelineModelList.removeIf {
                it.startDate.time >= start.time && it.stopDate.time <= stop.time
            }
        } catch(unsupportedOperationException: UnsupportedOperationException) {
            // If removeIf throws UnsupportedOperationException, Kotlin's removeAll is used with
            // the same predicate.
            timelineModelList.removeAll {
                it.startDate.time >= start.time && it.stopDate.time <= stop.time
            }
        }
        for (timelineAction in timelineModelList) {
            // An action that straddles the whole window is cut to end at start. A new action built
            // from stop and its old stopDate is queued.
            if (timelineAction.startDate.before(start) && timelineAction.stopDate.after(stop)) {
                val separateAction = TimelineActionModel(timelineAction.recModel, stop, timelineAction.stopDate)
                crossActionDataList.add(separateAction)
                timelineAction.stopDate.time = start.time
            } else if (timelineAction.stopDate.time <= stop.time && timelineAction.stopDate.time >= start.time) {
                timelineAction.stopDate.time = start.time
            } else if (timelineAction.startDate.time >= start.time && timelineAction.startDate.time <= stop.time) {
                timelineAction.startDate.time = stop.time
            }
        }

        // Split-off actions are appended after the loop at the end of the list, unsorted.
        timelineModelList.addAll(crossActionDataList)
    }

    /**
     * Merges connected actions into one and links each action to the recording
     * that covers its start date.
     *
     * @see mergeActionData
     * @see linkActionToRec
     */
    fun reorganizeActionData(
            timelineRecModelList: CopyOnWriteArrayList<TimelineRecModel>,
            timelineActionModelList: CopyOnWriteArrayList<TimelineActionModel>
    ) {
        // Merging runs first, so linking only walks the merged actions.
        mergeActionData(timelineActionModelList)
        linkActionToRec(timelineRecModelList, timelineActionModelList)
    }

    private fun mergeActionData(
        timelineActionModelList: CopyOnWriteArrayList<TimelineActionModel>
    ) {
        if (timelineActionModelList.isNotEmpty()) {
            sortCopyOnWriteArrayList(timelineActionModelList)
            var previousTimelineActionModel = timelineActionModelList[0]
            // Iteration runs over the list's snapshot. Removing merged items inside the loop
            // therefore neither throws nor skips elements.
            timelineActionModelList.onEachIndexed { index, timelineActionModel ->
                if (index == 0)
                    return@onEachIndexed

                if (previousTimelineActionModel.stopDate.time >= timelineActionModel.startDate.time) { // Length of stopDate may be longer than the startDate of the next one.
                    timelineActionModel.let {
                        // The merged action keeps the later of both stop dates,
                        // since the following action may stop before the previous one.
                        previousTimelineActionModel.stopDate.time =
                                max(previousTimelineActionModel.stopDate.time, it.stopDate.time)
                    }
                    // Example: 1 to 5, 4 to 8 and 9 to 10 become 1 to 8 and 9 to 10. Equal stop
                    // and start times, such as 5 and 5, also merge.
                    timelineActionModelList.remove(timelineActionModel)
                } else {
                    previousTimelineActionModel = timelineActionModel
                }
            }
        }
    }

    private fun linkActionToRec(
        timelineRecModelList: CopyOnWriteArrayList<TimelineRecModel>,
        timelineActionModelList: CopyOnWriteArrayList<TimelineActionModel>
    ) {
        sortCopyOnWriteArrayList(timelineRecModelList)
        sortCopyOnWriteArrayList(timelineActionModelList)

        var cursor = 0
        timelineActionModelList.onEach {
            // The cursor only moves forward. An action is therefore never matched to a recording
            // that comes earlier in sorted order than the one matched to the previous action.
            while(cursor < timelineRecModelList.size &&
                    !timelineRecModelList[cursor].isCover(it.startDate))
                cursor++

            if (cursor >= timelineRecModelList.size) {
                LogUtility.e("linkActionToRec", "Action data could not find corresponding recording, " +
                        "timeline action start date: ${it.startDate}")
                // This return leaves linkActionToRec entirely. The unmatched action and all later
                // ones keep whatever recModel they had.
                return
            }

            it.recModel = timelineRecModelList[cursor]
        }
    }

    /**
     * Sorts the list in place in natural order.
     *
     * @param list copyOnWriteArrayList TYPE list
     */
    @JvmStatic
    fun <TYPE : Comparable<TYPE>> sortCopyOnWriteArrayList(list: CopyOnWriteArrayList<TYPE>) {
        list.sort()
    }

    /**
     * Null digits are skipped and the masks of the ordinals are OR-ed together. For example,
     * ordinals 0 and 2 with a start of 0 give 1 or 4 = 5.
     */
    fun getBitMasks(digits: List<Enum<*>?>, bitMaskStartAt: Int = 0) =
        digits.filterNotNull().map { getBitwiseMask(it.ordinal, bitMaskStartAt) }.reduce { acc, i -> acc or i }

    fun getBitMasks(bitMaskStartAt: Int, vararg digits: Enum<*>?) =
        getBitMasks(digits.toList(), bitMaskStartAt)

    fun getBitMasks(vararg digits: Enum<*>) =
        getBitMasks(0, *digits)

    fun getBitwiseMask(digit: Enum<*>, bitMaskStartAt: Int = 0) =
        getBitwiseMask(digit.ordinal, bitMaskStartAt)

    fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()

    fun isAllPermissionGranted(grantResults: IntArray) = grantResults.all {
        it == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Turns a digit into a bitwise mask, 1 shl (digit - bitMaskStartAt).
     *
     * @param digit bit position
     * @param bitMaskStartAt digit that maps to the lowest bit
     *
     * @return the mask, or 0 if [digit] is below [bitMaskStartAt]
     */
    fun getBitwiseMask(digit: Int, bitMaskStartAt: Int = 0) =
        if (digit < bitMaskStartAt) 0 else 1 shl (digit - bitMaskStartAt)
}

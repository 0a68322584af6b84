/*
 * A content provider base that serves only call(), with insert, query, update, delete and getType
 * fixed to return null or zero. Both onCreate and call check the calling package against
 * packageFilters and report refusals to onCallRejected with a stage name. Accepted calls go to
 * onHandleCall, whose Bundle is returned to the caller; CmdBus counts a null result as an
 * unavailable provider.
 */
package com.zalvono.sylibx.cmdbus

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.zalvono.sylibx.cmdbus.filters.PackageFilter
import com.zalvono.sylibx.cmdbus.internal.util.Logger

abstract class CmdBusProvider : ContentProvider() {

    companion object {
        const val STAGE_ON_CREATE = "onCreate"
        const val STAGE_ON_CALL = "onCall"
    }

    /**
     * onBeforeCreated runs before the null-caller check, so it is invoked even when creation is
     * then refused; only a filter refusal triggers onCallRejected here.
     */
    final override fun onCreate(): Boolean {
        if(context == null) return false
        val isSuccess = onBeforeCreated()
        if(caller == null) {
            Logger.d("Provider", "Caller is null, skip")
            return false
        }
        if(!isSuccess) {
            Logger.d("Provider", "Cancel create by implement class")
            return false
        }
        if(!checkFilter()) {
            Logger.d("Provider", "Caller has been filtered, create cancel")
            onCallRejected(STAGE_ON_CREATE, caller)
            return false
        }
        return true
    }

    /**
     * A refused call returns null without reaching onHandleCall.
     */
    final override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if(!checkFilter()) {
            onCallRejected(STAGE_ON_CALL, caller)
            return null
        }
        return onHandleCall(caller, method, extras)
    }

    protected val caller: String?
        get() = callingPackage

    /**
     * An empty list or a null caller refuses everyone. all stops at the first false, so later
     * filters are neither run nor logged.
     */
    private fun checkFilter(): Boolean {
        val caller = caller ?: return false
        val filters = packageFilters
        if (filters.isEmpty()) {
            Logger.d("Receive filter", "Filter list is empty, reject")
            return false
        }
        return filters.all {
            val result = it.accept(caller)
            Logger.d("Receive filter", "${it.javaClass.simpleName}($caller) = $result")
            result
        }
    }


    protected abstract val packageFilters: List<PackageFilter>

    protected open fun onBeforeCreated(): Boolean = true

    protected open fun onCallRejected(stage: String, callerPackage: String?) { }

    protected abstract fun onHandleCall(caller: String?, action: String, data: Bundle?): Bundle?


    final override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    final override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    final override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    final override fun getType(uri: Uri): String? = null
}

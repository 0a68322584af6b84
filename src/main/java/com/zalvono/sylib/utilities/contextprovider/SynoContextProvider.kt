package com.zalvono.sylib.utilities.contextprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Keeps the application context from process start (the system creates this provider before
 * Application.onCreate), for code that has no context at hand.
 */
class SynoContextProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        appContext = context?.applicationContext
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        private var appContext: Context? = null

        fun get(): Context = checkNotNull(appContext) { "SynoContextProvider has not started" }

        fun getOrNull(): Context? = appContext
    }
}

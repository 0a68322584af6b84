/*
 * Keeps the log module's settings in a private SharedPreferences file and exposes the whole
 * SharedPreferences interface by delegating to it. Typed reads and writes go through
 * getValueFromPrefs and setValueToPrefs, which pick the matching accessor by comparing the class
 * with Boolean, Long, Int, Float and String in both primitive and boxed form. Properties such as
 * enabled use PrefsDelegate, which uses the property name as the key.
 */
package com.zalvono.sylibx.applog.core.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences wrapper that stores the app log configuration.
 */
internal class SyLogPrefs private constructor(private val mPrefs: SharedPreferences) :
    SharedPreferences by mPrefs {

    // ────────────────────────────────────────────────────────────────────────────────
    // used as simple prefs storage for the module
    // ────────────────────────────────────────────────────────────────────────────────

    constructor(context: Context) : this(
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    )

    /**
     * A missing key gives the type's built-in fallback (false, 0, 0F or ""), not null; null comes
     * only from an unsupported type or a failed read.
     */
    inline operator fun <reified T : Any> get(key: String): T? {
        return getValueFromPrefs(key, T::class.java)
    }

    operator fun <T : Any> set(key: String, value: T) {
        setValueToPrefs(key, value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValueFromPrefs(key: String, clazz: Class<T>): T? {
        // SharedPreferences getters throw ClassCastException when the stored value has another
        // type than requested; that case and any other error return null.
        return try { // just to make sure nothing goes wrong
            when {
                isBoolean(clazz) -> mPrefs.getBoolean(key, false) as T?
                isLong(clazz) -> mPrefs.getLong(key, 0L) as T?
                isInteger(clazz) -> mPrefs.getInt(key, 0) as T?
                isFloat(clazz) -> mPrefs.getFloat(key, 0F) as T?
                isString(clazz) -> mPrefs.getString(key, "") as T?
                else -> null
            }
        } catch (t: Throwable) {
            null
        }
    }

    // ────────────────────────────────────────────────────────────────────────────────
    // variables
    // ────────────────────────────────────────────────────────────────────────────────

    internal var enabled: Boolean by PrefsDelegate(false, Boolean::class.java)


    /**
     * Reads and writes through the owning SyLogPrefs, keyed by the Kotlin property name, so
     * renaming a delegated property orphans its stored value.
     */
    class PrefsDelegate<T : Any>(
        private val defaultValue: T,
        private val clazz: Class<T>
    ) : ReadWriteProperty<SyLogPrefs, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: SyLogPrefs, property: KProperty<*>): T {
            // Because a missing key already reads as the type's fallback, defaultValue is used
            // only when getValueFromPrefs returns null.
            return thisRef.getValueFromPrefs(property.name, clazz) ?: defaultValue
        }

        override fun setValue(
            thisRef: SyLogPrefs,
            property: KProperty<*>,
            value: T,
        ) {
            thisRef.setValueToPrefs(property.name, value)
        }
    }


    /**
     * Values reach this method boxed, so value.javaClass is the object type, such as
     * java.lang.Boolean, and the checks below accept both forms.
     */
    @SuppressLint("UseKtx")
    fun <T : Any> setValueToPrefs(key: String, value: T) {
        val editor: SharedPreferences.Editor = mPrefs.edit()
        when {
            isBoolean(value.javaClass) -> editor.putBoolean(key, value as? Boolean ?: false)
            isLong(value.javaClass) -> editor.putLong(key, value as? Long ?: 0L)
            isInteger(value.javaClass) -> editor.putInt(key, value as? Int ?: 0)
            isFloat(value.javaClass) -> editor.putFloat(key, value as? Float ?: 0F)
            isString(value.javaClass) -> editor.putString(key, value.toString())
            else -> {
                // Thrown before apply, so nothing from this call is written.
                throw IllegalArgumentException("Unsupported type")
            }
        }
        // apply commits in memory at once and writes to disk asynchronously.
        editor.apply()
    }

    private fun isBoolean(cls: Class<*>): Boolean {
        return cls == Boolean::class.java || cls == Boolean::class.javaObjectType
    }

    private fun isInteger(cls: Class<*>): Boolean {
        return cls == Int::class.java || cls == Int::class.javaObjectType
    }

    private fun isLong(cls: Class<*>): Boolean {
        return cls == Long::class.java || cls == Long::class.javaObjectType
    }

    private fun isFloat(cls: Class<*>): Boolean {
        return cls == Float::class.java || cls == Float::class.javaObjectType
    }

    private fun isString(cls: Class<*>): Boolean {
        return cls == String::class.java || cls == String::class.java
    }

    companion object {
        /**
         * Name of the preference file; changing it leaves earlier settings behind in the old file.
         */
        private const val PREFS_NAME = "SyAppLogConfig"
    }
}

/*
 * Keeps GDPR agreement state in a private SharedPreferences file and publishes it through a lazily
 * created BehaviorSubject. The constructor runs init, which writes the current privacy and UDC
 * versions and runs the key migrations in one editor, then converts the last app version to a
 * long. The agreement setters write under keys taken from appType, so appType must be assigned
 * before they are called. Writes alone emit nothing: callers must call emitAgreementInfo to push a
 * freshly read AgreementInfo to subscribers.
 */
package com.zalvono.sylibx.gdprhelper.internal

import android.content.Context
import android.content.SharedPreferences
import com.zalvono.sylibx.gdprhelper.AgreementInfo
import com.zalvono.sylibx.gdprhelper.AppType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class GdprPrefs(context: Context) {

    private val mAppContext: Context = context.applicationContext
    private val mPrefs: SharedPreferences = context.getSharedPreferences(GDPR_PREFS, Context.MODE_PRIVATE)
    private var mRxAgreementInfo: BehaviorSubject<AgreementInfo>? = null

    init {
        init()
    }

    /**
     * The default global(0) is never persisted. Only assignments store the isChina flag, and every
     * later version read or write uses the keys of the current value.
     */
    internal var appType: AppType = AppType.global(0)
        set(appType) {
            field = appType
            mPrefs.edit().putBoolean(KEY_APP_TYPE_CHINA, appType.isChina).apply()
        }

    internal val rxAgreementInfo: Observable<AgreementInfo>
        get() = rxAgreementInfoSubject

    /**
     * Double-checked creation locked on the class object, so all instances share one lock. The
     * first access seeds the subject with the agreement info read at that moment, which new
     * subscribers receive at once.
     */
    private val rxAgreementInfoSubject: BehaviorSubject<AgreementInfo>
        get() = mRxAgreementInfo ?: synchronized(GdprPrefs::class.java) {
            (mRxAgreementInfo ?: run {
                BehaviorSubject.createDefault(getAgreementInfo())
            }).also { mRxAgreementInfo = it }
        }

    internal fun emitAgreementInfo() {
        rxAgreementInfoSubject.onNext(getAgreementInfo())
    }

    /**
     * When Util.getAppVersion returns -1, the stored value is left untouched and false is
     * returned.
     */
    internal fun updateAppVersion(context: Context): Boolean {
        val appVersion = Util.getAppVersion(context)
        if (appVersion == -1L) {
            return false
        }
        mPrefs.edit().putLong(KEY_LAST_APP_VERSION, appVersion).apply()
        return true
    }

    /**
     * Writes the privacy version first, then the UDC version signed by agreeUdc, both under the
     * current appType's keys.
     */
    internal fun setAgreePrivacyStatement(agreeUdc: Boolean): GdprPrefs {
        updateAgreePrivacyVersion()

        setUdcStatus(agreeUdc)

        return this
    }

    internal fun setUdcStatus(enabled: Boolean): GdprPrefs {
        updateAgreeUdcVersion(enabled)

        return this
    }

    /**
     * A missing last app version reads as -1. Missing agreement versions read as 0, meaning
     * nothing has been stored for this appType.
     */
    internal fun getAgreementInfo(): AgreementInfo {
        return AgreementInfo.create(
            mAppContext,
            mPrefs.getLong(KEY_LAST_APP_VERSION, -1),
            agreePrivacyVersion,
            agreeUdcVersion
        )
    }

    private fun updateAgreePrivacyVersion() {
        mPrefs.edit().putInt(appType.privacyVersionPrefsKey, Version.getPrivacyVersion(appType)).apply()
    }

    // A declined UDC is stored as the negated version number
    private fun updateAgreeUdcVersion(enable: Boolean) {
        // If Version.getUdcVersion gives 3, enable=true stores 3 and enable=false stores -3.
        val positiveSign = if (enable) 1 else -1
        mPrefs.edit()
            .putInt(appType.udcVersionPrefsKey, Version.getUdcVersion(appType) * positiveSign)
            .apply()
    }

    private val agreePrivacyVersion: Int
        get() = mPrefs.getInt(appType.privacyVersionPrefsKey, 0)

    private val agreeUdcVersion: Int
        get() = mPrefs.getInt(appType.udcVersionPrefsKey, 0)

    private fun init() {
        val editor = mPrefs.edit()
        // Only values that differ from the stored ones are queued. Everything shares one editor
        // and is committed together after the migrations.
        if (mPrefs.getInt(KEY_PRIVACY_VERSION, 0) != Version.globalPrivacyVersion) {
            editor.putInt(KEY_PRIVACY_VERSION, Version.globalPrivacyVersion)
        }
        if (mPrefs.getInt(KEY_PRIVACY_CN_VERSION, 0) != Version.chinaPrivacyVersion) {
            editor.putInt(KEY_PRIVACY_CN_VERSION, Version.chinaPrivacyVersion)
        }
        if (mPrefs.getInt(KEY_UDC_VERSION, 0) != Version.globalUdcVersion) {
            editor.putInt(KEY_UDC_VERSION, Version.globalUdcVersion)
        }
        if (mPrefs.getInt(KEY_UDC_CN_VERSION, 0) != Version.chinaUdcVersion) {
            editor.putInt(KEY_UDC_CN_VERSION, Version.chinaUdcVersion)
        }
        // The migrations read through prefs while their edits are still pending in the editor. As
        // a result, each one sees the values as they were before init.
        migratePrefs(mPrefs, editor)

        editor.apply()

        // Runs after apply because it reads with getLong and writes through its own editor.
        changeIntToLong(mPrefs, KEY_LAST_APP_VERSION)
    }

    private fun migratePrefs(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        migrateFromSingleAgreeVersion(prefs, editor)
        migrateFromNoChinaGlobal(prefs, editor)
        migrateFromNoChinaUdc(prefs, editor)
        migrateRemoveAppTypePushServiceUdc(prefs, editor)
    }

    /**
     * 由單一版本號遷移至多版本號
     */
    private fun migrateFromSingleAgreeVersion(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        if (prefs.contains(KEY_OLD_AGREE)) {
            // The old boolean becomes 1 if true and 0 otherwise, and the same value is written to
            // both privacy keys.
            val agreePrivacyGlobalVersion = if (mPrefs.getBoolean(KEY_OLD_AGREE, false)) 1 else 0
            editor.putInt("agree_privacy_version", agreePrivacyGlobalVersion)
            editor.putInt("agree_privacy_cn_version", agreePrivacyGlobalVersion)
            editor.remove(KEY_OLD_AGREE)
        }
    }

    private fun migrateFromNoChinaGlobal(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        if (prefs.contains(KEY_OLD_APP_TYPE)) {
            editor.remove(KEY_OLD_APP_TYPE)
        }
    }

    private fun migrateFromNoChinaUdc(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        // Both values are read before anything is removed. An absent version key reads as 0.
        val firebaseStatus = prefs.getBoolean(KEY_OLD_FIREBASE_STATUS, false)
        val firebaseVersion = prefs.getInt(KEY_OLD_AGREE_FIREBASE_VERSION, 0)
        if (prefs.contains(KEY_OLD_AGREE_FIREBASE_VERSION)) {
            editor.remove(KEY_OLD_AGREE_FIREBASE_VERSION)
            // For example, status false and version 2 stores -2, while status true stores 2. The
            // China UDC value is reset to 0.
            editor.putInt("agree_udc_version", if (!firebaseStatus) -firebaseVersion else firebaseVersion)
            editor.putInt("agree_udc_cn_version", 0)
        }
        // The status key is removed even when the old version key was absent.
        editor.remove(KEY_OLD_FIREBASE_STATUS)
    }

    private fun migrateRemoveAppTypePushServiceUdc(prefs: SharedPreferences, editor: SharedPreferences.Editor) {
        if (prefs.contains(KEY_APP_TYPE_PUSH)) {
            editor.remove(KEY_APP_TYPE_PUSH)
        }
        if (prefs.contains(KEY_APP_TYPE_UDC)) {
            editor.remove(KEY_APP_TYPE_UDC)
        }
    }

    /**
     * If the value was stored as an int, getLong throws ClassCastException. The value is then read
     * as an int and rewritten as a long, so 42 becomes 42L.
     */
    private fun changeIntToLong(prefs: SharedPreferences, key: String) {
        if (prefs.contains(key)) {
            try {
                prefs.getLong(key, -1)
            } catch (e: ClassCastException) {
                val value = prefs.getInt(key, -1).toLong()
                prefs.edit().putLong(key, value).apply()
            }

        }
    }

    companion object {
        const val GDPR_PREFS = "GDPR"

        const val KEY_PRIVACY_VERSION = "privacy_version"
        const val KEY_PRIVACY_CN_VERSION = "privacy_version_cn"
        const val KEY_UDC_VERSION = "udc_version"
        const val KEY_UDC_CN_VERSION = "udc_version_cn"

        const val KEY_APP_TYPE_CHINA = "app_type_china"

        const val KEY_LAST_APP_VERSION = "last_app_version"

        /**
         * These old keys are read only by the migrations, which remove them.
         */
        private val KEY_OLD_AGREE = "agree"
        private val KEY_OLD_APP_TYPE = "app_type"
        private val KEY_OLD_FIREBASE_STATUS = "firebase_status"
        private val KEY_OLD_AGREE_FIREBASE_VERSION = "agree_firebase_version"
        private val KEY_APP_TYPE_PUSH = "app_type_push"
        private val KEY_APP_TYPE_UDC = "app_type_udc"
    }
}

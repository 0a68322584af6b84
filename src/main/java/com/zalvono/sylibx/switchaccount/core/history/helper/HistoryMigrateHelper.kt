/*
 * Runs two one-time migrations into the new ShareHistoryManager, each guarded by its own boolean
 * in a private SharedPreferences file. saveLoginDataToHistory stores the current LoginData as a
 * DSM record through LoginDataHelper. upgradeOldHistory reads the records from the older sylib
 * ShareHistoryManager, drops unusable ones, converts the rest to DSM records and saves them in one
 * batch. Once a flag is written, later calls return without touching history.
 */
package com.zalvono.sylibx.switchaccount.core.history.helper

import android.content.Context
import com.zalvono.sylib.history.HistoryRecord
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager

/**
 * 1. 如果使用者從老版本升級到新版本，會多一個 LoginData 的歷史紀錄。
 * 2. 如果使用者從老版本升級到新版本，會遷移舊版本的歷史紀錄到新版本。
 */
object HistoryMigrateHelper {
    private const val PREF_FILE_NAME = "login_data_migrate_helper"
    private const val ARG_IS_LOGIN_DATA_MIGRATE = "args_is_login_data_migrate"
    private const val ARG_IS_OLD_HISTORY_MIGRATE = "args_is_old_history_migrate"

    /**
     * 將使用者的登入資料儲存到歷史紀錄中（僅在尚未遷移時）。
     */
    fun saveLoginDataToHistory(loginData: LoginData, context: Context) {
        val sharedPreference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        // The flag is set only when LoginDataHelper returns true. With an empty address or account
        // nothing is stored, the flag stays false, and a later call tries again.
        if ((!isMigrated(context)) && LoginDataHelper.saveOrUpdateLoginDataToHistory(loginData, LoginCommon.SynoService.DSM, context)) {
            sharedPreference.edit().putBoolean(ARG_IS_LOGIN_DATA_MIGRATE, true).apply()
        }
    }

    /**
     * Reads only the LoginData flag; the old-history flag is not part of this result.
     */
    fun isMigrated(context: Context): Boolean = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        .getBoolean(ARG_IS_LOGIN_DATA_MIGRATE, false)

    /**
     * 將舊版本的歷史紀錄遷移到新版本。
     */
    fun upgradeOldHistory(context: Context) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).also {
            if (it.getBoolean(ARG_IS_OLD_HISTORY_MIGRATE, false)) {
                return
            }
        }

        // mapNotNull drops null entries and records whose address or account is null or empty, so
        // the new store never receives them.
        getOldShareHistoryManager(context).getAllHistory(true).also { oldHistoryRecords ->
            getNewShareHistoryManager(context).also { newHistoryManager ->
                oldHistoryRecords.mapNotNull { oldHistoryRecord ->
                    if (oldHistoryRecord == null || oldHistoryRecord.address.isNullOrEmpty() || oldHistoryRecord.account.isNullOrEmpty()) {
                        null
                    } else {
                        transformToNewHistoryRecord(oldHistoryRecord)
                    }
                }.also { newHistoryRecords ->
                    newHistoryManager.saveAllHistory(newHistoryRecords)
                }
            }
        }.also {
            // This also block runs after saveAllHistory, so the flag is set even when no old
            // record survived filtering; apply writes it asynchronously.
            context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(ARG_IS_OLD_HISTORY_MIGRATE, true)
                .apply()
        }
    }

    private fun getNewShareHistoryManager(context: Context) =
        ShareHistoryManager.getInstance(context)

    private fun getOldShareHistoryManager(context: Context) = com.zalvono.sylib.history.ShareHistoryManager.getInstance(context, context.packageName)

    /**
     * The old fields are passed by position, the service is fixed to DSM, and the last argument is
     * null.
     */
    private fun transformToNewHistoryRecord(oldHistoryRecord: HistoryRecord) = oldHistoryRecord.run {
        com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord(
            address, account, password, isHttps, LoginCommon.SynoService.DSM, null
        )
    }
}

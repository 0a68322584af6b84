/*
 * Activates or deactivates license keys offline for a camera server profile passed in the
 * launching intent. processKeys picks a path by activateMode. Activation runs one server task and,
 * on success, records the keys with OfflineLicenseDataManager. Deactivation first fetches a server
 * timestamp and only then runs the deactivate task with it. Each task kind keeps its latest
 * instance in a field, so a new request aborts an unfinished one. Failures show an alert and clear
 * the busy state; success shows a dialog offering login or the offline license list.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.OfflineLicenseDataManager
import com.zalvono.dscam.models.ProfileModel
import com.zalvono.dscam.offlinelicense.OfflineLicenseData
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineActivateTask
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineDeactivateTask
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineTimestampTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslibx.log.SLog
import java.util.Locale

class LicenseKeyOfflineActivity : LicenseKeyBaseActivity() {

    companion object {
        const val SZ_ADDRESS = "address"
        const val SZ_PASS = "pass"
        const val SZ_REFILL = "refill"
        const val SZ_USER = "user"
    }

    /**
     * Connection details copied from the ProfileModel extra and stored with every license record;
     * they stay null when that extra is absent.
     */
    private var address: String? = null
    private var account: String? = null
    private var password: String? = null
    private var model: String? = null
    private var serial: String? = null

    /**
     * One field per task kind, so each new start can abort the previous instance of the same kind
     * if it is not yet complete.
     */
    private var timeStampTask: SrvLicenseOfflineTimestampTask? = null
    private var activateTask: SrvLicenseOfflineActivateTask? = null
    private var deactivateTask: SrvLicenseOfflineDeactivateTask? = null

    /**
     * model and serial are read only when the profiles extra casts to ProfileModel; otherwise all
     * five fields remain null and are sent to the tasks as null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        (intent.extras?.getSerializable("profiles") as? ProfileModel)?.let {
            address = it.address
            account = it.account
            password = it.passwd
            model = intent.getStringExtra("model")
            serial = intent.getStringExtra("serial")
        }
    }

    override fun processKeys() {
        setBusyStatus(true)
        // add the key
        if (activateMode) {
            doActivateKey()
        } else
        // deactivate the key
        {
            getTimeStampAndDeactivateKey();
        }
    }

    private fun doActivateKey() {
        // Aborting an unfinished earlier activation keeps a stale result from reaching these
        // listeners.
        activateTask?.takeIf { !it.isComplete }?.abort()
        val task = SrvLicenseOfflineActivateTask(model, serial, keyFragment.formattedLicenseString)
        // A successful but blocked result only marks keys. An unblocked one stores the keys as an
        // ADD record carrying the task's seed and the returned encData. A failed or null result
        // shows the add-failed alert.
        task.onCompleteListener = searchActListener@{ resultVO ->
            if (resultVO?.isSuccess == true) {
                if (resultVO.isBlocked) {
                    showBlockAlert(resultVO.checkList)
                } else {
                    OfflineLicenseDataManager.getInstance().add(
                            keyFragment.formattedKeyList, address, account, password, model,
                            serial, OfflineLicenseData.OPERATION.ADD, task.getSeed(),
                            resultVO.encData
                    )
                    showConfirmLoginDialog()
                }
            } else {
                SynoUtils.getPlaintAlertDialogBuilder(this, R.string.alert_license_add_failed).show()
            }

        }
        task.onExceptionListener = callbackFailureListener@{ exception ->
            SLog.e(LogCategory.License, "Fail to verify licenses Exception", exception)
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.alert_license_add_failed).show()
        }
        // In activation, the busy state is cleared here after every outcome, unlike deactivation,
        // which clears it in each failure branch.
        task.onFinishListener = callbackFinishListener@{
            setBusyStatus(false)
        }
        task.execute()
        this.activateTask = task
    }

    /**
     * The check list is keyed by a hash of each key. To build it, the key loses runs of non-word
     * characters, is lowercased and is MD5-hashed with a fixed suffix, so "AB-cd" hashes as "abcd"
     * plus the suffix. Keys with no entry count as valid, and entries with a blocking value count
     * as blocked. Keys whose value is NORMAL or LESS_THAN_THRESHOLD fall in neither list. A null
     * check list makes every key valid and the blocked list empty.
     */
    private fun showBlockAlert(checkList: Map<String, Int>?) {
        val keyList = keyFragment.keyList
        // pair each key with the hash the server uses in its check list
        val tuples = keyList.map { key ->
            val md5Key = key.replace(Regex("\\W+"), "").lowercase(Locale.ROOT)
            val encodedKey = SynoUtils.md5("${md5Key}SYNO_Survei")
            key to encodedKey
        }
        val validLicenseList = checkList?.let {
            tuples.filter { it -> checkList[it.second] == null }.map { it -> it.first }
        } ?: ArrayList<String>(keyList)
        val blockList = checkList?.let {
            tuples.filter { isLicenseInBlockList(checkList[it.second]) }.map { it -> it.first }
        } ?: ArrayList<String>()
        showLicenseReusedErrorDialog(TextUtils.join(",", blockList))
        // Blocked keys come first, followed by the valid ones.
        keyFragment.setBlackList(listOf(*blockList.toTypedArray(), *validLicenseList.toTypedArray()))
    }

    /**
     * Compares raw server values with enum ordinals. With the declared order, 2 and 3 return true,
     * while 0, 1 and null return false; reordering ActivationResult changes this result.
     */
    private fun isLicenseInBlockList(checkValue: Int?): Boolean {
        return checkValue.let {
            when (it) {
                ActivationResult.MORE_THAN_THRESHOLD.ordinal,
                ActivationResult.MIGRATION_ERROR.ordinal -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * First step of deactivation. On success the busy state stays on, because doDeactivateKey
     * continues the same request with the returned timestamp.
     */
    private fun getTimeStampAndDeactivateKey() {
        timeStampTask?.takeIf { !it.isComplete }?.abort()
        val task = SrvLicenseOfflineTimestampTask(model, serial)
        task.onCompleteListener = searchActListener@{ resultVO ->
            if (resultVO?.isSuccess == true) {
                doDeactivateKey(resultVO.timestamp)
            } else {
                SynoUtils.getPlaintAlertDialogBuilder(this, R.string.delete_licenses_failed).show()
                setBusyStatus(false)
            }
        }
        task.onExceptionListener = callbackFailureListener@{ exception ->
            SLog.e(LogCategory.License, "Fail to verify licenses Exception", exception)
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.delete_licenses_failed).show()
            setBusyStatus(false)
        }
        task.execute()
        this.timeStampTask = task
    }

    /**
     * Sends nonEmptyKeyList to the server but records formattedKeyList locally as a DEL record,
     * without a seed or encData.
     */
    private fun doDeactivateKey(timestamp: Int) {
        deactivateTask?.takeIf { !it.isComplete }?.abort()
        val task = SrvLicenseOfflineDeactivateTask(model, serial,
                keyFragment.nonEmptyKeyList, timestamp)
        task.onCompleteListener = searchActListener@{ resultVO ->
            if (resultVO?.isSuccess == true) {
                OfflineLicenseDataManager.getInstance().add(
                        keyFragment.formattedKeyList, address, account, password, model,
                        serial, OfflineLicenseData.OPERATION.DEL
                )
                showConfirmLoginDialog()
            } else {
                SynoUtils.getPlaintAlertDialogBuilder(this, R.string.delete_licenses_failed).show()
                setBusyStatus(false)
            }

        }
        task.onExceptionListener = callbackFailureListener@{ exception ->
            SLog.e(LogCategory.License, "Fail to deactivate licenses Exception", exception)
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.delete_licenses_failed).show()
            setBusyStatus(false)
        }
        task.execute()
        this.deactivateTask = task
    }

    /**
     * The message depends on activateMode. The positive button opens login with the refill flag
     * and this profile's address, and the negative button opens the offline license list.
     */
    private fun showConfirmLoginDialog() {
        val messageResId = if (activateMode) {
            R.string.offline_license_activation_warning
        } else {
            R.string.offline_license_deactivation_warning
        }
        SynoUtils.getConfirmDialogBuilder(this, R.string.success, messageResId,
            R.string.str_login, R.string.later,
                { _, _ ->
                    val intent = Intent(this, DScamLoginActivity::class.java)
                    intent.putExtra(SZ_REFILL, true)
                    intent.putExtra(SZ_ADDRESS, address)
                    SynoUtils.startActivityWithFlag(tagName, this, intent)
                },
                { _, _ ->
                    val intent = Intent(this, OfflineLicenseActivity::class.java)
                    SynoUtils.startActivityWithFlag(tagName, this, intent)
                }).show()
    }

    /**
     * Declaration order fixes the ordinals 0 to 3 that isLicenseInBlockList matches against the
     * server's check values.
     */
    enum class ActivationResult {
        NORMAL, LESS_THAN_THRESHOLD, MORE_THAN_THRESHOLD, MIGRATION_ERROR
    }
}

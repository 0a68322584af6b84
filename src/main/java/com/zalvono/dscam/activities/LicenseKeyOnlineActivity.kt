/*
 * Activates license keys online for the server given by the selectedDsId extra, which defaults to
 * 0. Keys already known to OnlineLicenseDataManager are refused up front. The remaining keys are
 * verified first and activated only when verification reports no reused keys and a positive count.
 * Keys the server rejects are marked with keyFragment.setBlackList, and full success opens
 * MainActivity.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.text.TextUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.models.OnlineLicenseDataManager
import com.zalvono.dscam.tasks.license.SrvLicenseActivateTask
import com.zalvono.dscam.tasks.license.SrvLicenseVerifyTask
import com.zalvono.dscam.utils.SynoUtils

class LicenseKeyOnlineActivity : LicenseKeyBaseActivity() {

    private var verifyTask: SrvLicenseVerifyTask? = null
    private var actTask: SrvLicenseActivateTask? = null

    /**
     * Returns on the first duplicate key, before the busy state is set, so no task runs.
     */
    override fun processKeys() {
        keyFragment.keyList.forEach {
            if (OnlineLicenseDataManager.getInstance().isKeyDuplicated(it)) {
                SynoUtils.getPlaintAlertDialogBuilder(this, R.string.alert_used_license).show()
                return
            }
        }
        setBusyStatus(true)
        doVerifyAndActivateKey(intent.getIntExtra("selectedDsId", 0), keyFragment.formattedLicenseString)

    }

    private fun doVerifyAndActivateKey(dsId: Int, strKeyList: String) {
        verifyTask?.takeIf { !it.isComplete }?.abort()
        val task = SrvLicenseVerifyTask(dsId, strKeyList)
        // Three outcomes: a non-empty blackList marks those keys and shows the reuse dialog; a
        // verifyKey count of zero or less marks keys out of quota; anything else proceeds to
        // activation with the same key string.
        task.setLegacyOnCompleteListener searchActListener@{ vo ->
            val count = vo.data.verifyKey
            val black = vo.data.blackList
            if (!TextUtils.isEmpty(black)) {
                keyFragment.setBlackList(black!!.split(","))
                showLicenseReusedErrorDialog(black)
                setBusyStatus(false)
            } else if (count <= 0) {
                // keyInfo entries are matched to keyList by position, so keys [A, B] with quotas
                // [3, 0] mark only B.
                val keyList = keyFragment.keyList
                val keyInfo = vo.data.keyInfo
                // keys whose quota is used up
                keyFragment.setBlackList(keyInfo!!.mapIndexedNotNull { index, it ->
                    if (it.quota <= 0) keyList[index] else null
                })
                SynoUtils.getPlaintAlertDialogBuilder(this, R.string.license_invalid).show()
                setBusyStatus(false)
            } else {
                doActivateKey(dsId, strKeyList)
            }
        }
        // An exception shows the invalid-licenses alert and clears the busy state, without
        // logging.
        task.onExceptionListener = callbackFailureListener@{ exception ->
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.invalid_licenses).show()
            setBusyStatus(false)
        }
        task.execute()
        this.verifyTask = task
    }

    /**
     * A non-empty activationErrorList is split on commas to mark the failed keys. Otherwise the
     * busy state stays set while MainActivity starts.
     */
    private fun doActivateKey(dsId: Int, strKeyList: String) {
        actTask?.takeIf { !it.isComplete }?.abort()
        val task = SrvLicenseActivateTask(dsId, strKeyList)
        task.setLegacyOnCompleteListener searchActListener@{ vo ->
            if (!TextUtils.isEmpty(vo.data.activationErrorList)) {
                keyFragment.setBlackList(vo.data.activationErrorList.split(","))
                showLicenseReusedErrorDialog(vo.data.activationErrorList)
                setBusyStatus(false)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                SynoUtils.startActivityWithFlag(tagName, this, intent)
            }
        }
        task.onExceptionListener = callbackFailureListener@{ exception ->
            SynoUtils.getPlaintAlertDialogBuilder(this, R.string.invalid_licenses).show()
            setBusyStatus(false)
        }
        task.execute()
        this.actTask = task
    }
}

/*
 * Shows a Home/Away choice, an auto-switch entry and a count of bound devices, all backed by
 * HomeModeManager. On creation it loads the preference XML, builds the two-choice toggle, and
 * queries home mode info behind a non-cancelable progress dialog, refreshing the view on success.
 * While resumed it listens for status and device changes and redraws through updateView, except
 * while a confirm dialog is open. Picking a choice opens a confirm or no-privilege dialog.
 * Confirming flips isLocalHomeModeIn and starts a switch task, and every dialog button redraws the
 * toggle from that flag.
 */
package com.zalvono.dscam.homemode

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.tasks.homemode.SrvHomeModeSwitchTask
import com.zalvono.dscam.ui.EmptyStyleView
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.ImageChoicePreference
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog

/**
 * Geofence
 *
 */
class HomeModePreferenceFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    /**
     * These lazy lookups use !!, so they throw if a key is missing from pref_home_mode. They must
     * not be touched before onCreatePreferences has added that resource.
     */
    private val prefHomeModeToggle: ImageChoicePreference by lazy { findPreference<ImageChoicePreference>("home_mode_toggle")!! }
    private val prefAutoSwitch: Preference by lazy { findPreference<Preference>("auto_switch")!! }
    private val prefDeviceStatus: Preference by lazy { findPreference<Preference>("device_status")!! }
    private var mProgressDialog: CustomProgressDialog? = null
    private var homeModeSwitchTask: SrvHomeModeSwitchTask? = null

    /**
     * Read fresh on each access, so the summary follows the current binding state.
     */
    private val isAutoSwitchOn: Boolean
        get() = HomeModeUtils.isThisDeviceBinding()

    /**
     * The same listener is registered for both status changes and mobile-device updates.
     */
    private val statusChangedListener = HomeModeManager.HomeModeDataChangedListener {
        // when confirm Away/Home mode, do not update UI
        if (needAutoUpdateView) {
            updateView()
        }
    }

    /**
     * This local copy is seeded once at construction. A switch changes it before the server
     * answers, and updateLocalHomeModeStatus overwrites it from the manager on each updateView.
     */
    private var isLocalHomeModeIn = HomeModeManager.getInstance().isHomeModeIn
    /**
     * This is false only while the confirm dialog from showUserHint is open.
     */
    private var needAutoUpdateView = true

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_home_mode)
        // This runs after addPreferencesFromResource because the lazy preference fields resolve
        // through findPreference.
        initPreferenceLayout()
        checkHomeModeInfo()
    }

    override fun onResume() {
        super.onResume()
        updateView()
        // Listeners are registered after the initial redraw and removed in onPause, so callbacks
        // only reach a resumed fragment.
        HomeModeManager.getInstance().addStatusChangedListener(statusChangedListener)
        HomeModeManager.getInstance().addMobileDevicesUpdatedListener(statusChangedListener)
    }

    override fun onPause() {
        super.onPause()
        hideProgressView()
        HomeModeManager.getInstance().removeStatusChangedListener(statusChangedListener)
        HomeModeManager.getInstance().removeMobileDevicesUpdatedListener(statusChangedListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so a canceled result from any started activity shows the
        // tip.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(activity, R.string.auto_switch_disable_tip, Toast.LENGTH_LONG).show()
        }
    }

    private fun initPreferenceLayout() {
        val choices = ArrayList<ImageChoicePreference.ChoiceBundle>()
        // Index 0 is Home and index 1 is Away, matching the setCheck indices in
        // updateHomeModeToggle. Each callback reacts only when its choice becomes checked.
        choices.add(ImageChoicePreference.ChoiceBundle(R.drawable.bt_home_mode_on, R.drawable.bt_home_mode_off, getString(R.string.home_mode_home),
            { isChecked -> if (isChecked) showUserHint(true) }, isLocalHomeModeIn))
        choices.add(ImageChoicePreference.ChoiceBundle(R.drawable.bt_away_mode_on, R.drawable.bt_away_mode_off, getString(R.string.home_mode_away),
            { isChecked -> if (isChecked) showUserHint(false) }, !isLocalHomeModeIn))
        prefHomeModeToggle.choices = choices

        prefAutoSwitch.setOnPreferenceClickListener { preference: Preference ->
            SynoUtils.startActivityForResultWithFlag(tagName, this,
                Intent(context, HomeModeAutoSwitchActivity::class.java), 0)
            true
        }
    }

    private fun switchServerHomeMode(isHomeMode: Boolean) {
        // The flag is toggled right away so that the following updateHomeModeToggle shows the
        // requested mode before the manager reports it.
        isLocalHomeModeIn = !isLocalHomeModeIn

        // An unfinished earlier request is aborted, so only the latest switch task keeps running.
        if (homeModeSwitchTask != null && !homeModeSwitchTask!!.isComplete) {
            homeModeSwitchTask!!.abort()
        }

        homeModeSwitchTask = SrvHomeModeSwitchTask(isHomeMode).also { task ->
            task.execute()
        }
    }

    private fun showUserHint(isHomeModeChecked: Boolean) {
        if (HomeModeUtils.hasManualSwitchPrivilege()) {
            // This stops listener-driven redraws while the user decides, so a manager update
            // cannot reset the toggle mid-confirmation.
            needAutoUpdateView = false
            SynoUtils.getConfirmDialogBuilder(
                context, R.string.home_mode,
                if (isHomeModeChecked) R.string.home_mode_confirm_enter else R.string.home_mode_confirm_leave,
                R.string.str_yes,
                R.string.str_cancel,
                { _: DialogInterface, _: Int ->
                    needAutoUpdateView = true
                    switchServerHomeMode(isHomeModeChecked)
                    // This redraws from the flag just flipped in switchServerHomeMode.
                    updateHomeModeToggle()
                },
                { _: DialogInterface, _: Int ->
                    needAutoUpdateView = true
                    // The flag is unchanged here, so this redraw reverts the choice the user
                    // tapped.
                    updateHomeModeToggle()
                })
                .setCancelable(false)
                .show()
        } else {
            // Without privilege, pressing OK only redraws, which undoes the tapped choice.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.geofence)
                .setMessage(R.string.home_mode_no_switch_privilege)
                .setPositiveButton(R.string.str_ok) { dialog: DialogInterface?, which: Int -> updateHomeModeToggle() }
                .setCancelable(false)
                .show()
        }
    }

    private fun checkHomeModeInfo() {
        mProgressDialog = CustomProgressDialog(requireActivity())
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.loading)
            .apply { show() }
        // The dialog is dismissed first. isAdded is then checked because the callback may arrive
        // after the fragment is detached, when requireContext or getString would throw.
        HomeModeManager.getInstance().queryHomeModeInfo { success ->
            mProgressDialog?.dismiss()
            if (!isAdded) return@queryHomeModeInfo
            if (success) {
                updateView();
            } else {
                showLoadFailedAlert();
            }
        }
    }

    private fun hideProgressView() {
        mProgressDialog?.dismiss()
    }

    private fun updateView() {
        updateEmptyStyle()
        updateLocalHomeModeStatus()
        updateHomeModeToggle()
        updateAutoSwitch()
        updateDeviceStatus()
    }

    private fun updateEmptyStyle() {
        // When no customized setting is enabled, the empty view is shown and the preference
        // container is hidden. Otherwise the reverse, so the two visibilities are always opposite.
        val customizedSettingEnabled = HomeModeManager.getInstance().isAnyCustomizedSettingEnabled()
        // update pref view visibility
        activity?.findViewById<EmptyStyleView?>(R.id.empty_view)?.also { emptyView ->
            val context = requireContext()
            val learnMore = SVSUiUtils.createClickableLink(context, R.string.str_learn_more) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(LEARN_MORE_URI))
                SynoUtils.startActivityWithFlag(tagName, this.context, intent)
            }
            emptyView.updateStyle(
                R.drawable.icon_home_mode_empty, null,
                getString(R.string.home_mode_empty_text), learnMore)
            emptyView.visibility = if (customizedSettingEnabled) View.GONE else View.VISIBLE
        }
        activity?.findViewById<FrameLayout>(R.id.preference_container)?.also { prefContainer ->
            prefContainer.visibility = if (customizedSettingEnabled) View.VISIBLE else View.GONE
        }
    }

    private fun updateLocalHomeModeStatus() {
        isLocalHomeModeIn = HomeModeManager.getInstance().isHomeModeIn
    }

    private fun updateHomeModeToggle() {
        // Both choices are redrawn so that exactly one of them is checked.
        prefHomeModeToggle.setCheck(0, isLocalHomeModeIn, true)
        prefHomeModeToggle.setCheck(1, !isLocalHomeModeIn, true)
    }

    private fun updateAutoSwitch() {
        prefAutoSwitch.summary = getString(if (isAutoSwitchOn) R.string.str_snooze_on else R.string.str_snooze_off)
    }

    private fun updateDeviceStatus() {
        prefDeviceStatus.summary = bindingDeviceString
    }

    private val bindingDeviceString: String
        get() {
            val bindingDeviceNum = HomeModeUtils.getBindingDeviceCount()

            // For example, a count of 3 gives "3 " plus the devices string. A count of 0 or below
            // gives the no-devices text instead.
            return if (bindingDeviceNum > 0) {
                bindingDeviceNum.toString() + " " + getString(R.string.devices)
            } else {
                getString(R.string.home_mode_no_devices)
            }
        }

    private fun showLoadFailedAlert() {
        // The alert is skipped when the fragment is detached or the activity fails
        // SVSUtils.isActivityLegal.
        if (isAdded && SVSUtils.isActivityLegal(activity)) {
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.home_mode)
                .setMessage(R.string.failed_to_load_settings)
                .create()
            // The neutral button only closes the dialog. Nothing is retried.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.str_ok)) { d: DialogInterface?, which: Int -> d?.dismiss() }
            dialog.show()
        }
    }

    companion object {
        const val LEARN_MORE_URI = "https://learnmore.example/home-mode"
    }
}

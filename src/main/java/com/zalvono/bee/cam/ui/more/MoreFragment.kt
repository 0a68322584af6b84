/*
 * Builds the "More" tab of the app: an account header, a fixed set of menu entries, a station-busy
 * row, a warning mark on the app settings entry, a storage usage widget and snackbar messages. The
 * view model is created once in onCreate and reloaded on every resume, while each widget is fed by
 * its own coroutine that collects one view model flow only while the view is STARTED. The binding
 * must be inflated in onCreateView before onViewCreated runs the initialize functions, which wire
 * click listeners and start those collectors. Menu entries either open an activity or ask
 * MainActivity to switch to a fragment.
 */
package com.zalvono.bee.cam.ui.more

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SettingsActivity
import com.zalvono.dscam.activities.UserPreferenceSettingsActivity
import com.zalvono.dscam.databinding.BcFragmentMoreBinding
import com.zalvono.dscam.databinding.BcItemStationBusyStateBinding
import com.zalvono.dscam.databinding.BcWidgetBeestationUsageBinding
import com.zalvono.dscam.databinding.BcWidgetMoreItemBinding
import com.zalvono.dscam.databinding.BcWidgetMoreTopInformationBinding
import com.zalvono.dscam.fragments.BaseFragment
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MoreFragment : BaseFragment(R.string.tab_more, R.id.bc_nav_more) {
    /**
     * Scoped to the hosting activity, so the same MoreViewModel instance outlives this fragment's
     * view and is shared with anything else in that activity using the same factory.
     */
    private val viewModel: MoreViewModel by activityViewModels { MoreViewModel.FACTORY }
    private val mangoDriveStorageHelper: MangoDriveStorageHelper = MangoDriveStorageHelper()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BcFragmentMoreBinding
    /**
     * Assigned in initSnackbarController during onViewCreated; its state callback shows messages
     * through this same field.
     */
    private lateinit var snackbarController: SnackbarController
    override fun getFragmentInfo(): FragmentInfo = PrimaryFragmentInfo.MORE

    /**
     * Life cycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = BcFragmentMoreBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The snackbar controller is set up last because it looks up its anchor through
        // requireView().
        initializeAccountUI(binding.bcWidgetMoreTopInformation)
        initializeMoreItems(binding.root)
        initializeStationBusyItem(binding.bcWidgetMoreStationBusy)
        initializeSettingItem(binding.bcWidgetMoreSettings)
        initializeStorageItem(binding.bcWidgetMoreStorage)
        initSnackbarController()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not again when only the view is recreated.
        viewModel.init()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the data and marks the system status as read, so returning from
        // another screen refreshes the tab.
        viewModel.load()
        viewModel.setSystemStatusRead(true)
    }

    /**
     * Initialize Account UI
     */
    private fun initializeAccountUI(widgetBinding: BcWidgetMoreTopInformationBinding) {
        widgetBinding.apply {
            // Check action: Camera Station List
            accountAddress.setOnClickListener { openDeviceList() }
            accountName.setOnClickListener { openDeviceList() }

            // Check action: System Setting
            bsmUserManagement.setOnClickListener {
                startActivity(BCSystemSettingActivity.createUserManagementIntent(it.context))
            }
            bsmSystemSetting.setOnClickListener {
                startActivity(BCSystemSettingActivity.createSystemSettingIntent(it.context))
            }

            // Check action: Push Notification
            bsmPushNotificationIcon.setOnClickListener {
                startActivity(
                    BCPushNotificationActivity.createDeviceListIntent(it.context)
                )
            }
        }



        // Collecting inside repeatOnLifecycle suspends until the lifecycle is destroyed, so each
        // observer needs its own launch; the block is cancelled below STARTED and restarted on
        // STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                widgetBinding.observeAccountInfo()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                widgetBinding.observeAccountNotify()
            }
        }
    }

    /**
     * The system-setting section shows only for admins; the avatar letter is the upper-cased first
     * character of the user name, e.g. "alice" gives "A", and null or empty gives an empty letter.
     * Glide loads the avatar with a circular crop, and AvatarRequestListener hides or shows the
     * letter depending on whether the image loaded.
     */
    internal fun updateAccountUI(
        binding: BcWidgetMoreTopInformationBinding,
        isAdmin: Boolean,
        deviceName: String?,
        userName: String?,
        userAvatar: String?,
        hasNotify: Boolean
    ) {
        binding.apply {
            bsmSystemSettingLayout.visibility = if (isAdmin) View.VISIBLE else View.GONE
            accountName.setText(userName)
            accountAddress.setText(deviceName)
            avatarText.setText(if (!userName.isNullOrEmpty()) userName.substring(0, 1).uppercase() else "")
            avatarNotifyIcon.visibility = if (hasNotify) View.VISIBLE else View.GONE
            Glide.with(avatarIcon)
                .load(userAvatar)
                .circleCrop()
                .addListener(AvatarRequestListener(binding))
                .into(avatarIcon)
        }
    }

    /**
     * Initialize More layout items
     */
    private fun initializeMoreItems(root: View) {
        // An id whose view is not in the layout is skipped by the safe call, but any id that is
        // found must be known to both mappers below, or they throw IllegalArgumentException while
        // the view is being built.
        moreItemIDList.forEach { id ->
            root.findViewById<View>(id)?.apply {
                val iconView = this.findViewById<ImageView>(R.id.bc_more_item_icon)
                val titleView = this.findViewById<TextView>(R.id.bc_more_item_name)
                iconView.setImageResource(getIconResourceID(id))
                titleView.setText(getNameResourceID(id))
                this.setOnClickListener {
                    // Settings and user preference open activities; every other entry goes through
                    // getNavigationDestination, which throws on click for an id it does not map.
                    when (id) {
                        R.id.bc_widget_more_user_preference -> {
                            openUserPreferenceSettings()
                        }
                        R.id.bc_widget_more_settings -> {
                            openSettings()
                        }
                        else -> navigate(getNavigationDestination(id))
                    }
                }
            }
        }
    }

    /**
     * Initialize Station Busy layout
     */
    private fun initializeStationBusyItem(binding: BcItemStationBusyStateBinding) {
        // Tapping the row opens a dialog that explains the busy state with a link.
        binding.root.setOnClickListener {
            showStationBusyDialog()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeStationBusy(binding)
            }
        }
    }

    /**
     * Initialize Setting layout
     */
    private fun initializeSettingItem(binding: BcWidgetMoreItemBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeSettingItem(binding)
            }
        }
    }

    /**
     * Initialize Storage layout
     */
    private fun initializeStorageItem(binding: BcWidgetBeestationUsageBinding) {
        // setup must run before collecting so that setQuota has the widget's views to write into.
        mangoDriveStorageHelper.setup(binding)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeStorage()
            }
        }
    }

    /**
     * Initialize Snackbar controller
     */
    private fun initSnackbarController() {
        val anchorView = requireView().findViewById<View>(R.id.bc_snackbar_anchor)
        // States other than a firmware upgrade result or a network problem produce no message.
        snackbarController = SnackbarController(viewLifecycleOwner, requireView(), anchorView) { state ->
            if (state is BCSnackbarState.FirmwareUpdate.Upgrade) {
                // The chosen string is formatted with the camera name, so both string resources
                // are expected to hold a placeholder for it.
                val message = if (state.succeed) {
                    getString(R.string.snackbar_firmware_update_completed)
                } else {
                    getString(R.string.snackbar_firmware_update_failed)
                }.format(state.cameraName)
                snackbarController.show(message)
            } else if (state is BCSnackbarState.NetworkConnection) {
                // As an expression without else, this when must cover every NetworkConnection
                // subtype, so adding a subtype stops the build until it is mapped here.
                val message = when (state) {
                    is BCSnackbarState.NetworkConnection.NoConnection -> getString(R.string.error_mobile_network)
                    is BCSnackbarState.NetworkConnection.CantConnect -> getString(R.string.error_connect_fail)
                }
                snackbarController.show(message)
            }
        }
    }

    /**
     * If the host is not a MainActivity, the safe cast gives null and the click does nothing.
     */
    private fun navigate(destination: FragmentInfo) {
        (activity as? MainActivity)?.selectFragment(destination)
    }

    /**
     * Mapper
     */
    private fun getNameResourceID(id: Int): Int {
        // Returns the title string for a menu entry id; together with getIconResourceID it must
        // list every id in moreItemIDList.
        return when (id) {
            R.id.bc_widget_more_cameras -> R.string.str_cameras
            R.id.bc_widget_more_recordings -> R.string.str_recording_list
            R.id.bc_widget_more_time_lapse -> R.string.time_lapse
            R.id.bc_widget_more_snapshots -> R.string.str_snapshots
            R.id.bc_widget_more_licenses -> R.string.licenses
            R.id.bc_widget_more_home_mode -> R.string.home_mode
            R.id.bc_widget_more_settings -> R.string.str_app_settings
            R.id.bc_widget_more_user_preference -> R.string.str_preferences
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    private fun getIconResourceID(id: Int): Int {
        return when (id) {
            R.id.bc_widget_more_cameras -> R.drawable.bt_camera
            R.id.bc_widget_more_recordings -> R.drawable.bt_recording
            R.id.bc_widget_more_time_lapse -> R.drawable.bt_time_lapse
            R.id.bc_widget_more_snapshots -> R.drawable.bc_ic_camera
            R.id.bc_widget_more_licenses -> R.drawable.bt_license
            R.id.bc_widget_more_home_mode -> R.drawable.bt_homemode
            R.id.bc_widget_more_settings -> R.drawable.bc_ic_mobile
            R.id.bc_widget_more_user_preference -> R.drawable.bc_ic_preference
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    /**
     * Only the six fragment entries are mapped, because settings and user preference are handled
     * before this is reached.
     */
    private fun getNavigationDestination(id: Int): FragmentInfo {
        return when (id) {
            R.id.bc_widget_more_cameras -> SecondaryFragmentInfo.CAMERA
            R.id.bc_widget_more_recordings -> SecondaryFragmentInfo.RECORDING
            R.id.bc_widget_more_time_lapse -> SecondaryFragmentInfo.TIMELAPSE
            R.id.bc_widget_more_snapshots -> SecondaryFragmentInfo.SNAPSHOT
            R.id.bc_widget_more_licenses -> SecondaryFragmentInfo.LICENSE
            R.id.bc_widget_more_home_mode -> SecondaryFragmentInfo.HOMEMODE
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    /**
     * Activity navigation
     */
    private fun openDeviceList() {
        startActivity(BCAuthActivity.createIntent(requireContext()))
    }

    private fun openSettings() {
        val intent = Intent(requireContext(), SettingsActivity::class.java)
        SynoUtils.startActivityWithFlag(tagName, this, intent)
    }

    private fun openUserPreferenceSettings() {
        val intent = Intent(requireContext(), UserPreferenceSettingsActivity::class.java)
        SynoUtils.startActivityWithFlag(tagName, this, intent)
    }

    /**
     * Dialog
     */
    private fun showStationBusyDialog() {
        // The link label is inserted into the description, then located again so the URL span can
        // be attached to exactly that range.
        val linkText = getString(R.string.lib_bsauth_learn_more)
        val message = SpannableString(getString(R.string.lib_bsauth_device_busy_desc, linkText))

        // If the label starts at index 40 and is 10 characters long, the span covers indices 40 to
        // 50; if the label is not found, the message is shown without a link.
        val start = message.indexOf(linkText)
        if (start >= 0) {
            message.setSpan(
                URLSpan(BSAuthManager.configuration.kbBSMBusyUrl),
                start,
                start + linkText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // show() is called before the message view is looked up, because the dialog's TextView
        // exists only after the dialog is shown.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.lib_bsauth_device_busy_title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(R.string.str_ok, null)
            .show()

        (dialog.findViewById<TextView?>(android.R.id.message))?.apply {
            // Without LinkMovementMethod the URLSpan is drawn but does not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Observers started from the initialize functions above, each while the view is STARTED.
     */
    private suspend fun BcWidgetMoreTopInformationBinding.observeAccountInfo() {
        viewModel.accountFlow.collect {
            // Reads the current hasNotifyFlow value only when the account changes;
            // observeAccountNotify keeps the dot in step when hasNotifyFlow changes by itself.
            updateAccountUI(this, it.isAdmin, it.stationName, it.userName, it.userAvatar, it.hasNotify || viewModel.hasNotifyFlow.value)
        }
    }

    private suspend fun BcWidgetMoreTopInformationBinding.observeAccountNotify() {
        // combine emits only after both flows have emitted once, then again on each change of
        // either, with the OR of both notify flags.
        combine(viewModel.accountFlow, viewModel.hasNotifyFlow) { account, hasNotify -> account.hasNotify || hasNotify }
            .collect { avatarNotifyIcon.visibility = if (it) View.VISIBLE else View.GONE }
    }

    private suspend fun observeStationBusy(binding: BcItemStationBusyStateBinding) {
        viewModel.stationStatusFlow.collect { status ->
            binding.root.visibility = if (status?.isBusy == true) View.VISIBLE else View.GONE
        }
    }

    // The app settings entry is marked while the station's certificate is not trusted.
    private suspend fun observeSettingItem(binding: BcWidgetMoreItemBinding) {
        viewModel.stationCertificateExceptionFlow.collect { exception ->
            val mark = if (exception != null) R.drawable.bc_ic_warning else 0
            binding.bcMoreItemName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mark, 0)
        }
    }

    private suspend fun observeStorage() {
        // Each quota emission is passed straight to the helper, which owns the drawing of the
        // usage widget.
        viewModel.quotaFlow.collect { mangoDriveStorageHelper.setQuota(it) }
    }

    /**
     * The initial of the user name stays visible until the avatar image has loaded.
     */
    private class AvatarRequestListener(private val binding: BcWidgetMoreTopInformationBinding) : RequestListener<Drawable> {
        /**
         * Returning false in both callbacks lets Glide go on to update the target itself; these
         * methods only toggle the letter.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.avatarText.visibility = View.VISIBLE
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.avatarText.visibility = View.GONE
            return false
        }
    }

    companion object {
        /**
         * These ids define which menu entries get an icon, title and click handler;
         * bc_widget_more_settings is also bound separately for the certificate warning mark.
         */
        private val moreItemIDList = listOf(
            R.id.bc_widget_more_cameras,
            R.id.bc_widget_more_recordings,
            R.id.bc_widget_more_time_lapse,
            R.id.bc_widget_more_snapshots,
            R.id.bc_widget_more_home_mode,
            R.id.bc_widget_more_licenses,
            R.id.bc_widget_more_user_preference,
            R.id.bc_widget_more_settings
        )
    }
}

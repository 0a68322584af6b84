/*
 * Shows the list of cameras found while adding a camera and switches the screen between a
 * full-screen searching style, the result list and empty or error pages. All UI changes come from
 * collectors started once in onCreate that combine the activity-scoped search view model's BLE
 * state, UI state, list items and loading flags with the local alternate-window flag. onResume and
 * permission results refresh the BLE state, but only for wireless camera types. Footer links open
 * a help page or the alternate add window, and long-clicking a wireless candidate opens a debug
 * activity when debugging is enabled.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.addcamera.model.CameraType.Companion.getCameraType
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.extension.enableBluetooth
import com.zalvono.bee.cam.ui.extension.openAppSettings
import com.zalvono.bee.cam.ui.extension.openLocationSourceSettings
import com.zalvono.bee.cam.ui.extension.openUrlInBrowser
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.BaseSwipeListAdapter
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.dscam.debug.wificam.WifiCamDebugActivity
import com.zalvono.dscam.fragments.AnimatedLoadingListFragment
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.viewmodels.ListSelectionHelper
import com.zalvono.dscam.viewmodels.RecyclerViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WifiCamSearchListFragment : AnimatedLoadingListFragment<SynoCamCandidate>() {

    /**
     * Scoped to the activity, so it is shared with the activity and survives fragment recreation.
     * The factory is used only when the activity has no instance yet, and it gets the add view
     * model's step flow, the camera type read from the launching intent, and a repository over the
     * CameraDataManager singleton.
     */
    override val recyclerViewModel by activityViewModels<WifiCamSearchViewModel> {
        WifiCamSearchViewModel.provideFactory(
            requireActivity(),
            addViewModel.stepFlow,
            requireActivity().intent.getCameraType(),
            CameraRepository(CameraDataManager.getInstance())
        )
    }

    /**
     * Also activity-scoped; it provides the step flow above and the debug-page checks used by the
     * options menu.
     */
    private val addViewModel by activityViewModels<SynoWifiCamAddViewModel>()

    /**
     * Set to true when the alternate add window is opened from the loading footer or the
     * empty-page footer, and never set back to false here. Once true, it ends the full-screen
     * loading style and forces an Initializing UI state to Normal.
     */
    private val hasWifiCamAlternateAddWindowShown = MutableStateFlow(false)

    /**
     * The cast requires the search view model to implement ListSelectionHelper of candidates, or
     * adapter creation throws; the loading flow lets the adapter react to loading changes.
     */
    override fun createAdapter(): BaseSwipeListAdapter<SynoCamCandidate> {
        return WifiCamSearchAdapter(
            recyclerViewModel as ListSelectionHelper<SynoCamCandidate>,
            recyclerViewModel.isLoadingState
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // Collectors run in the fragment's lifecycleScope, so they are started once per fragment
        // instance and cancelled when the fragment is destroyed.
        observeViewModels()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The debug item exists only when NewDebugUtility.enabled is true, so the branch below
        // cannot be reached otherwise.
        if (NewDebugUtility.enabled) {
            inflater.inflate(R.menu.menu_wifi_camera_search, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.wifi_cam_debug -> {
                // Two failure dialogs: one when the add view model does not allow the debug page,
                // another when it cannot build an intent. The item is consumed either way.
                if (addViewModel.canEnterDebugPage) {
                    requireContext().let { context ->
                        val intent = addViewModel.createDebugIntent(context)
                        if (intent != null) {
                            startActivity(intent)
                        } else {
                            showErrorDialog(getString(R.string.bluetooth_device_address_not_found_dialog_desc))
                        }
                    }
                } else {
                    showErrorDialog(getString(R.string.debug_wifi_cam_limitation))
                }
                return true
            }
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so that returning from the settings screens opened by the
        // error-page button updates the page.
        updateBleState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 5 triggers a refresh; results for other codes are ignored here.
        if (requestCode == 5) {
            updateBleState()
        }
    }

    private fun observeViewModels() {
        // combine emits after both flows have a value and again on each later emission, redrawing
        // the empty page and the footer together.
        lifecycleScope.launch {
            combine(
                recyclerViewModel.bleState,
                recyclerViewModel.uiStateFlow
            ) { state, uiState -> Pair(state, uiState) }
                .collect { (bleState, uiState) ->
                    updateEmptyStyle(bleState, uiState)
                    updateFooterVisibility(uiState)
                }
        }

        // The loading style is on only while all four hold. For example, Initializing, Normal BLE,
        // no items and no alternate window gives true; when the first candidate arrives the list
        // is non-empty, so it becomes false. stateIn turns this into a StateFlow, which skips
        // equal consecutive values, so prepareAnimateLoading runs only when the boolean changes.
        lifecycleScope.launch {
            combine(
                recyclerViewModel.bleState,
                recyclerViewModel.uiStateFlow,
                recyclerViewModel.listItemsFlow,
                hasWifiCamAlternateAddWindowShown,
            ) { bleState, uiState, listItems, hasWifiCamAlternateAddWindowShown ->
                uiState == RecyclerViewModel.RecyclerUiState.Initializing
                    && bleState == BleStateProvider.BleState.Normal
                    && listItems.isEmpty()
                    && !hasWifiCamAlternateAddWindowShown
            }
                .stateIn(lifecycleScope)
                .collect {
                    prepareAnimateLoading(it)
                }
        }
        // Pull-to-refresh is allowed only with Normal BLE, outside Initializing and while nothing
        // is loading. This flow is not deduplicated, so the same value can be set repeatedly.
        lifecycleScope.launch {
            combine(
                recyclerViewModel.uiStateFlow,
                recyclerViewModel.bleState,
                recyclerViewModel.isLoadingState
            ) { uiState, bleState, isLoading ->
                bleState == BleStateProvider.BleState.Normal
                        && uiState != RecyclerViewModel.RecyclerUiState.Initializing
                        && !isLoading
            }.collect {
                setRefreshLayoutEnabled(it)
            }
        }

        // Opening the alternate window during Initializing moves the state to Normal, which also
        // turns the loading condition above to false. After that the combine emits false and does
        // nothing further.
        lifecycleScope.launch {
            combine(
                recyclerViewModel.uiStateFlow,
                hasWifiCamAlternateAddWindowShown
            ) { uiState, hasWifiCamAlternateAddWindowShown ->
                uiState == RecyclerViewModel.RecyclerUiState.Initializing
                        && hasWifiCamAlternateAddWindowShown
            }.collect { needReset ->
                if (needReset) {
                    recyclerViewModel.uiStateFlow.update { RecyclerViewModel.RecyclerUiState.Normal }
                }
            }
        }

        lifecycleScope.launch {
            recyclerViewModel.longClickedItemFlow.collect {
                handleListItemLongClick(it)
            }
        }
    }

    /**
     * Loading uses AC4 as the background and LC4 as the foreground; otherwise the background is
     * LC4 and the foreground LC6. The background color is applied to the action bar, loading root,
     * decor view, status bar and navigation bar, so they all change together.
     */
    private fun prepareAnimateLoading(isLoading: Boolean) {
        binding.loadingStyleContainer.isVisible = isLoading
        val statusBarColor = requireContext().getColor(if (isLoading) R.color.AC4 else R.color.LC4)
        val toolbarColor = requireContext().getColor(if (!isLoading) R.color.LC6 else R.color.LC4)

        (requireActivity() as AppCompatActivity).supportActionBar?.apply {

            // The back arrow is tinted with the foreground color so it matches the title text.
            AppCompatResources.getDrawable(requireContext(), R.drawable.bc_ic_back_arrow)
                ?.let { drawable ->
                    drawable.setTint(toolbarColor)
                    setHomeAsUpIndicator(drawable)
                }

            if (isLoading) {
                setTitle(R.string.add_camera_searching_page_title)
            } else {
                // When not loading, the title is the one of the search-list step.
                setTitle(WifiCamConfigStep.SEARCH_LIST.titleResId)
            }

            setBackgroundDrawable(ColorDrawable(statusBarColor))

        }

        requireActivity().findViewById<Toolbar>(R.id.toolbar)?.apply {
            setTitleTextColor(toolbarColor)
        }


        requireActivity().window.apply {

            loadingBinding.root.setBackgroundColor(statusBarColor)
            decorView.setBackgroundColor(statusBarColor)
            this.statusBarColor = statusBarColor
            // Dark navigation-bar icons are requested only outside loading, that is on the LC4
            // background.
            WindowCompat.getInsetsController(this, decorView)
                .isAppearanceLightNavigationBars = !isLoading
            navigationBarColor = statusBarColor
        }

        // The link in this text opens the alternate add window and sets the flag; the text itself
        // is left hidden by the last statement.
        loadingBinding.loadingFooterText.apply {
            TagHyperlinkHelper.setHyperLink(
                this,
                getString(R.string.str_add_camera_try_another_method),
                listOf(
                    TagHyperlinkHelper.LinkInfo(
                        "a"
                    ) {
                        val cameraType: CameraType =
                            requireActivity().intent.getCameraType()
                        WifiCamAlternateAddWindow(requireActivity(), cameraType)
                            .showPopupWindow()
                        // This ends the loading style through the second collector and resets
                        // Initializing through the fourth.
                        hasWifiCamAlternateAddWindowShown.update { true }
                    }
                )
            )

            isVisible = false
        }

        // Two links: a1 opens the URL it is given in a browser, and a2 opens the alternate add
        // window without setting the flag, so it does not change the loading style or the UI
        // state.
        binding.tvFooter.apply {
            setTextColor(toolbarColor)
            TagHyperlinkHelper.setHyperLink(
                this,
                getString(R.string.str_cannot_find_camera),
                listOf(
                    TagHyperlinkHelper.LinkInfo(
                        "a1",
                        url = "https://help.example/no-camera",
                    ) {
                        // The callback gets a nullable URL; nothing happens on null.
                        it?.let {
                            requireContext().openUrlInBrowser(it)
                        }
                    },
                    TagHyperlinkHelper.LinkInfo(
                        "a2"
                    ) {
                        val cameraType: CameraType =
                            requireActivity().intent.getCameraType()
                        WifiCamAlternateAddWindow(requireActivity(), cameraType).showPopupWindow()
                    }
                )
            )
        }

    }

    /**
     * Only Error and Empty change the empty page; other states leave it as it was. Error shows the
     * big image and action button and hides the search icon, secondary text and footer, and Empty
     * does the reverse.
     */
    private fun updateEmptyStyle(bleState: BleStateProvider.BleState, uiState: RecyclerViewModel.RecyclerUiState) {
        when (uiState) {
            RecyclerViewModel.RecyclerUiState.Error -> {
                val emptyBinding = this.emptyBinding
                emptyBinding.ivSearch.visibility = View.GONE
                emptyBinding.tvSecondaryDesc.visibility = View.GONE
                emptyBinding.tvFooter.visibility = View.GONE

                emptyBinding.ivBigImage.visibility = View.VISIBLE
                emptyBinding.bAction.visibility = View.VISIBLE

                // NoPermission and LegacyLocationOff get their own pages; any other BLE state,
                // Normal included, shows the turn-on-Bluetooth page.
                when (bleState) {
                    BleStateProvider.BleState.NoPermission -> {
                        emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_location_error)
                        // From API level S the nearby-devices permission text is used, with its
                        // description parsed as legacy-mode HTML; older versions use the location
                        // permission text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            emptyBinding.tvTitle.setText(R.string.nearby_devices_no_permission_section_title)
                            emptyBinding.tvDesc.text =
                                HtmlCompat.fromHtml(getString(R.string.nearby_devices_no_permission_desc), HtmlCompat.FROM_HTML_MODE_LEGACY)
                        } else {
                            emptyBinding.tvTitle.setText(R.string.location_no_permission_section_title)
                            emptyBinding.tvDesc.setText(R.string.location_no_permission_desc)
                        }
                        emptyBinding.bAction.setText(R.string.str_settings)
                        emptyBinding.bAction.setOnClickListener { requireContext().openAppSettings() }
                    }
                    BleStateProvider.BleState.LegacyLocationOff -> {
                        emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_location_error)
                        emptyBinding.tvTitle.setText(R.string.location_not_enable_section_title)
                        emptyBinding.tvDesc.setText(R.string.location_not_enable_desc)

                        emptyBinding.bAction.setText(R.string.str_settings)
                        emptyBinding.bAction.setOnClickListener { requireContext().openLocationSourceSettings() }
                    }

                    else -> {
                        emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_bluetooth)
                        emptyBinding.tvTitle.setText(R.string.turn_on_bluetooth_section_title)
                        emptyBinding.tvDesc.setText(R.string.bluetooth_not_enable_hint)

                        emptyBinding.bAction.setText(R.string.str_settings)
                        emptyBinding.bAction.setOnClickListener {
                            // Any exception thrown while enabling Bluetooth is caught and dropped,
                            // so a failed click leaves the page unchanged.
                            runCatching {
                                requireContext().enableBluetooth()
                            }
                        }
                    }
                }
            }
            RecyclerViewModel.RecyclerUiState.Empty -> {
                val emptyBinding = this.emptyBinding
                emptyBinding.ivSearch.visibility = View.VISIBLE
                emptyBinding.tvSecondaryDesc.visibility = View.VISIBLE
                emptyBinding.tvFooter.visibility = View.VISIBLE

                emptyBinding.ivBigImage.visibility = View.GONE
                emptyBinding.bAction.visibility = View.GONE

                emptyBinding.tvTitle.setText(R.string.no_camera_found_section_title)
                // The when covers Wireless and Wired exhaustively to pick the description.
                emptyBinding.tvDesc.setText(
                    when (requireActivity().intent.getCameraType()) {
                        CameraType.Wireless -> R.string.no_camera_found_desc
                        CameraType.Wired -> R.string.no_wired_camera_found_desc
                    }
                )
                emptyBinding.tvSecondaryDesc.apply {

                    // The a link uses AC4 as its color and opens the given URL in a browser when
                    // it is not null.
                    TagHyperlinkHelper.setHyperLink(
                        this,
                        getString(R.string.cannot_find_camera),
                        listOf(
                            TagHyperlinkHelper.LinkInfo(
                                "a",
                                requireContext().getColor(R.color.AC4),
                                url = "https://help.example/no-camera"
                            ) {
                                it?.let {
                                    requireContext().openUrlInBrowser(it)
                                }
                            }
                        )
                    )
                }

                // Same alternate-window link as the loading footer, and it sets the flag as well.
                emptyBinding.tvFooter.apply {
                    TagHyperlinkHelper.setHyperLink(
                        this,
                        getString(R.string.str_add_camera_try_another_method),
                        listOf(
                            TagHyperlinkHelper.LinkInfo(
                                "a",
                            ) {
                                val cameraType: CameraType =
                                    requireActivity().intent.getCameraType()
                                WifiCamAlternateAddWindow(requireActivity(), cameraType)
                                    .showPopupWindow()
                                hasWifiCamAlternateAddWindowShown.update { true }
                            }
                        ),
                    )
                }
            }
            else -> {}
        }
    }

    private fun updateFooterVisibility(uiState: RecyclerViewModel.RecyclerUiState) {
        // The list footer is hidden on Error and Empty and shown in every other state,
        // Initializing included.
        binding.flFooterContainer.visibility = when (uiState) {
            RecyclerViewModel.RecyclerUiState.Error,
            RecyclerViewModel.RecyclerUiState.Empty -> {
                View.GONE
            }
            else -> {
                View.VISIBLE
            }
        }
    }

    private fun updateBleState() {
        // For wired types the BLE state is never refreshed here, so the view model's own value
        // stays in place.
        if (requireActivity().intent.getCameraType() != CameraType.Wireless) return
        val context = requireContext()
        recyclerViewModel.updateBleState(context)
    }

    private fun showErrorDialog(message: String) {
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    private fun handleListItemLongClick(cameraCandidate: SynoCamCandidate) {
        // The device model of the candidate decides the branch: wireless models go to the debug
        // handler and wired ones to a no-op.
        val model = SynoCamModel.get(cameraCandidate.deviceModel)
        if (model.isWireless) {
            onWirelessCameraLongClicked(cameraCandidate)
        } else {
            onWiredCameraLongClicked(cameraCandidate)
        }
    }

    private fun onWirelessCameraLongClicked(cameraCandidate: SynoCamCandidate) {
        // Long-click does nothing unless debugging is enabled.
        if (!NewDebugUtility.enabled) return
        val intent = createDebugIntent(cameraCandidate)
        if (intent != null) {
            startActivity(intent)
        } else {
            showErrorDialog(getString(R.string.bluetooth_device_address_not_found_dialog_desc))
        }
    }

    /**
     * An intent is built only for a SynoCamBleInfo whose scan result has a device address,
     * carrying that address, the serial number and the activation flag. Any other candidate, or a
     * missing scan result or device, returns null, and the caller then shows the address-not-found
     * dialog.
     */
    private fun createDebugIntent(cameraCandidate: SynoCamCandidate): Intent? {
        var intent: Intent? = null

        val bleInfo = cameraCandidate as? SynoCamBleInfo
        if (bleInfo != null) {
            val macAddress = bleInfo.scanResult?.device?.address
            if (macAddress != null) {
                intent = Intent(
                    requireContext(),
                    WifiCamDebugActivity::class.java
                ).apply {
                    putExtra("ble_address", macAddress)
                    putExtra("serial_number", bleInfo.serialNumber)
                    putExtra("activated", bleInfo.isActivated)
                }
            }
        }

        return intent
    }

    private fun onWiredCameraLongClicked(cameraCandidate: SynoCamCandidate) {
        // No action for wired cameras.
    }

}

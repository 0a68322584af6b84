/*
 * Lets the user pick a retention-day count from fixed options or a custom number, then stores it
 * in the activity-scoped AddCameraViewModel and moves the wizard to the camera settings step. When
 * the view is created, the current choice is read from the view model, each option view in the
 * layout is bound and given a click handler, and the custom option gets a numeric field with a
 * text watcher. The selection and the custom value are kept in the fields selectedItem and
 * customRetentionDays, which click handlers, the text watcher and the Apply menu item all read.
 * selectedItem is lateinit, so the menu must not be prepared or used before onViewCreated has run.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.addcamera.model.CameraSettings
import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddViewModel
import com.zalvono.dscam.camera.add.wireless.WifiCamConfigStep
import com.zalvono.dscam.databinding.BcFragmentRetentionDaysBinding
import com.zalvono.dscam.databinding.BcItemRetentionDayBinding
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog

class RetentionDaysFragment : FragmentWithLifecycleLog() {

    /**
     * Both view models are activity-scoped, so the value written here is seen by the other wizard
     * steps.
     */
    private val parentViewModel: SynoWifiCamAddViewModel by activityViewModels {
        SynoWifiCamAddViewModel.provideFactory(requireActivity())
    }
    private val addCameraViewModel: AddCameraViewModel by activityViewModels { AddCameraViewModel.FACTORY }

    private lateinit var binding: BcFragmentRetentionDaysBinding
    /**
     * Stays null until onPrepareOptionsMenu runs, so earlier updateApplyMenuItem calls do nothing;
     * initApplyMenuItems then applies the current state.
     */
    private var applyMenuItem: MenuItem? = null

    /**
     * Kept so onItemClick can clear the highlight on every option before selecting one.
     */
    private val itemBindings = mutableMapOf<RetentionDayItem, BcItemRetentionDayBinding>()
    private lateinit var selectedItem: RetentionDayItem
    /**
     * Null when the field is empty or not an integer, or when the initial selection is not Custom.
     */
    private var customRetentionDays: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BcFragmentRetentionDaysBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewParameters()
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_retention_days, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        initApplyMenuItems(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_apply) {
            applyRetentionDays(selectedItem, customRetentionDays)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViewParameters() {
        selectedItem = addCameraViewModel.retentionDayItem.value
        // Only a stored Custom selection fills the field; a Normal selection leaves it empty.
        customRetentionDays =
            if (selectedItem is RetentionDayItem.Custom) addCameraViewModel.retentionDays.value else null
    }

    private fun initViews() {
        itemBindings.putAll(initItems(binding, RetentionDayItem.ITEMS, selectedItem))
        initCustomDaysItem(binding, RetentionDayItem.ITEMS)
    }

    private fun initItems(
        binding: BcFragmentRetentionDaysBinding,
        items: List<RetentionDayItem>,
        selectedItem: RetentionDayItem,
    ): MutableMap<RetentionDayItem, BcItemRetentionDayBinding> {
        val bindingMap = mutableMapOf<RetentionDayItem, BcItemRetentionDayBinding>()
        items.forEach { item ->
            val itemView = binding.root.findViewById<View>(item.id)!!
            bindingMap[item] = initItem(itemView, item, selectedItem)
        }
        return bindingMap
    }

    private fun initItem(
        itemView: View, item: RetentionDayItem, selectedItem: RetentionDayItem,
    ): BcItemRetentionDayBinding {
        val itemBinding = BcItemRetentionDayBinding.bind(itemView)
        itemBinding.tvItem.text = when (item) {
            is RetentionDayItem.Normal -> "${item.days} ${getString(R.string.camera_rotate_days)}"
            is RetentionDayItem.Custom -> getString(R.string.custom)
        }
        itemBinding.root.isSelected = item == selectedItem
        itemBinding.root.setOnClickListener { onItemClick(item, itemBinding) }
        return itemBinding
    }

    private fun initCustomDaysItem(
        binding: BcFragmentRetentionDaysBinding, items: List<RetentionDayItem>,
    ) {
        // Assumes the Custom option is the last entry of ITEMS; otherwise the cast throws.
        val customItem = items.last() as RetentionDayItem.Custom
        binding.vCustomDay.apply {
            etCustomDays.hint =
                "${getString(R.string.str_valid_range_colon)} ${customItem.dayRange.first}-${customItem.dayRange.last}"
            etCustomDays.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text becomes null, which disables Apply while Custom is
                    // selected.
                    onCustomDaysTextChange(s.toString().toIntOrNull())
                }
            })
        }
        updateCustomDayItem(customItem == selectedItem)
        updateApplyMenuItem(selectedItem, customRetentionDays)
    }

    private fun initApplyMenuItems(menu: Menu) {
        applyMenuItem = menu.findItem(R.id.menu_item_apply)
        updateApplyMenuItem(selectedItem, customRetentionDays)
    }

    private fun updateCustomDayItem(isVisible: Boolean) {
        with(binding.vCustomDay) {
            root.isVisible = isVisible
            // setText fires the text watcher, so onCustomDaysTextChange runs again and refreshes
            // Apply for the current selection; hiding the field keeps the typed value.
            etCustomDays.setText(customRetentionDays?.toString() ?: "")
            if (isVisible) {
                etCustomDays.requestFocus()
            }
        }
    }

    private fun updateApplyMenuItem(selectedItem: RetentionDayItem, customRetentionDays: Int?) {
        // A Normal option always enables Apply; Custom needs a parsed value inside dayRange, so
        // with range 1..30, an entry of 0 or 31 disables it.
        applyMenuItem?.isEnabled = selectedItem !is RetentionDayItem.Custom ||
                (customRetentionDays != null && selectedItem.dayRange.contains(customRetentionDays))
    }

    private fun onItemClick(item: RetentionDayItem, itemBinding: BcItemRetentionDayBinding) {
        itemBindings.values.forEach { it.root.isSelected = false }
        itemBinding.root.isSelected = true
        selectedItem = item

        if (item is RetentionDayItem.Normal) {
            // The Normal branch does not call updateApplyMenuItem itself; the setText inside
            // updateCustomDayItem triggers the watcher, which re-enables Apply for the Normal
            // selection.
            updateCustomDayItem(false)
        } else {
            updateCustomDayItem(true)
            updateApplyMenuItem(selectedItem, customRetentionDays)
        }
    }

    private fun onCustomDaysTextChange(customRetentionDays: Int?) {
        this.customRetentionDays = customRetentionDays
        updateApplyMenuItem(selectedItem, customRetentionDays)
    }

    private fun applyRetentionDays(selectedItem: RetentionDayItem, customRetentionDays: Int?) {
        // The range is enforced only through the Apply item's enabled state, not here; a Custom
        // selection with no value falls back to the default settings value.
        val retentionDays = when (selectedItem) {
            is RetentionDayItem.Normal -> selectedItem.days
            else -> customRetentionDays ?: CameraSettings.DEFAULT.retentionDays
        }
        addCameraViewModel.setRetentionDays(retentionDays)
        // Runs only after the new value is stored, so the settings step reads the updated count.
        parentViewModel.navigateStep(WifiCamConfigStep.CAMERA_SETTINGS)
    }
}

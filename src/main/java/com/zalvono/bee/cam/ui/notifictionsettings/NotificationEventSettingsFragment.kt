/*
 * Builds a preference screen of notification event switches for one settings category, read from
 * the fragment arguments and defaulting to Detects. Each resume asks the view model to load event
 * settings, and while the fragment is started it collects four flows from the view model: loading,
 * data, save status and error. On data, the category selects a list of event groups; each group's
 * preference category is created once from a widget resource and then emptied and refilled with
 * one progress switch per visible, known event type. Flipping a switch hands the setting, its
 * filter and the new value to the view model, whose save-status emissions find that switch again
 * by its key and update it.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.activitysettings.model.NotificationSetting
import com.zalvono.bee.cam.ui.bulletin.model.NotificationSettingCategory
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialogFragment
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo
import com.zalvono.svslib.ui.preference.SVSDividerPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.SVSProgressSwitchPreference
import kotlinx.coroutines.launch

/**
 * 顯示特定類型（如偵測、攝影機）的通知事件設定項目。
 * 支援不同的設定類別顯示。
 */
class NotificationEventSettingsFragment : PreferenceFragmentCompat() {

    /**
     * The prefixes are joined with the string form of a NotificationEventCategory or
     * NotificationSetting to key the preferences built at runtime; creation and lookup must build
     * keys in the same format or lookups return null.
     */
    companion object {
        /** Argument key for category */
        const val KEY_CATEGORY = "category"
        private const val PREF_KEY_EVENT_CATEGORY_DIVIDER_PREFIX = "event_category_divider_"
        private const val PREF_KEY_EVENT_CATEGORY_PREFIX = "event_category_"
        private const val PREF_KEY_EVENT_SETTING_PREFIX = "event_setting_"
    }

    /**
     * Assigned in initSnackbarController during onViewCreated, before observeViewModels starts the
     * error collector that calls show on it.
     */
    internal lateinit var snackbarController: SnackbarController
    /**
     * Null when this fragment holds no dialog reference, including right after recreation while
     * the FragmentManager may still hold a restored dialog; the tag lookups below cover that case.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    // 使用 ViewModelProvider 與 Factory 創建 ViewModel
    private val viewModel: NotificationEventSettingsViewModel by viewModels {
        // The initializer runs on first access to viewModel, so the fragment must be attached by
        // then for requireContext to succeed.
        viewModelFactory {
            initializer {
                NotificationEventSettingsViewModel(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and later use the typed getSerializable, older versions use the
                        // untyped call with a safe cast; a missing or wrong-typed argument yields
                        // Detects in both branches.
                        arguments?.getSerializable(
                            KEY_CATEGORY,
                            NotificationSettingCategory::class.java
                        ) ?: NotificationSettingCategory.Detects
                    } else {
                        arguments?.getSerializable(KEY_CATEGORY) as? NotificationSettingCategory
                            ?: NotificationSettingCategory.Detects
                    },
                    BCPushManager.getInstance(),
                    ResourceRepository(requireContext().applicationContext)
                )
            }
        }
    }

    // 從資源載入偏好設定
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Later group categories are inflated with addPreferencesFromResource too, which appends
        // them to the hierarchy built here.
        addPreferencesFromResource(R.xml.pref_notification_event_settings)
    }

    // Fragment view 創建後初始化視圖和觀察 ViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observeViewModels so snackbarController is initialised before any error
        // emission reaches show.
        initViews()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the foreground triggers a fresh load, and the
        // resulting data emission rebuilds every switch.
        viewModel.loadEventSettings()
    }

    private fun initViews() {
        initSnackbarController()
    }

    // 初始化與此 Fragment 視圖生命週期綁定的 SnackbarController
    private fun initSnackbarController() {
        val view = requireView()
        snackbarController = SnackbarController(viewLifecycleOwner, view) { state ->
            if (state is BCSnackbarState.NotificationSettings.Error) {
                snackbarController.show(getString(R.string.error_unknown))
            }
        }
    }

    // 設定對 ViewModel 狀態流的觀察者
    private fun observeViewModels() {
        lifecycleScope.launch {
            // All four collectors are cancelled at stop and relaunched at start; each sits in its
            // own child coroutine because collect suspends indefinitely and would otherwise block
            // the collectors after it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 觀察載入狀態
                launch {
                    viewModel.isLoading.collect { isLoading ->
                        if (isLoading) {
                            showLoadingDialog()
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                }

                // 觀察事件設定資料
                launch {
                    // A null payload or null inner data is skipped, leaving the current switches
                    // unchanged.
                    viewModel.data.collect { data ->
                        data?.data?.let { updateEventSettings(it) }
                    }
                }

                // 觀察個別事件設定的儲存狀態
                launch {
                    // Example: (event, true, true) shows the switch checked, busy and disabled; a
                    // later (event, false, false) unchecks it and enables it again. An event with
                    // no switch on this screen is ignored.
                    viewModel.saveEventSettingStatus.collect { (event, isSaving, enabled) ->
                        val preference =
                            findPreference<SVSProgressSwitchPreference>("${PREF_KEY_EVENT_SETTING_PREFIX}${event}")
                        preference?.apply {
                            isChecked = enabled
                            isBusy = isSaving
                            isEnabled = !isSaving
                        }
                    }
                }

                // 觀察錯誤
                launch {
                    // Every error emission shows the same generic message, whatever it carries.
                    viewModel.error.collect {
                        snackbarController.show(getString(R.string.error_unknown))
                    }
                }
            }
        }
    }

    // 顯示載入對話框
    private fun showLoadingDialog() {
        // 如果對話框已經顯示，則不執行任何操作
        if (loadingDialog?.dialog?.isShowing == true) return

        // 重建後沿用已還原的對話框
        if (loadingDialog == null) {
            // After recreation the field is null but the dialog may have been restored under its
            // class-name tag; adopting it prevents showing a second one, and returning skips the
            // new show.
            loadingDialog = childFragmentManager.findFragmentByTag(
                LoadingDialogFragment::class.qualifiedName
            ) as? LoadingDialogFragment
            if (loadingDialog != null) return
        }

        // 創建並顯示新的載入對話框
        loadingDialog = LoadingDialogFragment.newInstance(getString(R.string.str_loading))
        // The class-name tag matches the lookups here and in dismissLoadingDialog.
        loadingDialog!!.show(
            childFragmentManager,
            LoadingDialogFragment::class.qualifiedName
        )
    }

    // 關閉載入對話框
    private fun dismissLoadingDialog() {
        (loadingDialog ?: childFragmentManager.findFragmentByTag(
            LoadingDialogFragment::class.qualifiedName
        ) as? LoadingDialogFragment)?.dismissAllowingStateLoss()
        // Cleared so the next show looks up or creates a dialog afresh; dismissAllowingStateLoss
        // above does not throw if called after state has been saved.
        loadingDialog = null
    }

    // 使用從 ViewModel 獲取的資料更新 UI
    private fun updateEventSettings(data: SVSNotificationFilterGetVo.NotificationFilterDataVo) {
        // 偵測與 Camera 邏輯
        val eventCategories = when (viewModel.category) {
            is NotificationSettingCategory.Detects -> listOf(
                NotificationEventCategory.Detects
            )

            is NotificationSettingCategory.Camera -> listOf(
                NotificationEventCategory.Camera.Connection,
                NotificationEventCategory.Camera.Recording,
                NotificationEventCategory.Camera.Rotation,
                NotificationEventCategory.Camera.Camera,
                NotificationEventCategory.Camera.SdCard
            )
        }

        // Detects yields a single group, Camera yields five groups in this fixed display order.
        updateEventSettings(data, eventCategories)
    }

    // 使用從 ViewModel 獲取的資料更新 UI
    private fun updateEventSettings(
        data: SVSNotificationFilterGetVo.NotificationFilterDataVo,
        eventCategories: List<NotificationEventCategory>
    ) {
        // Each group is cleared before refilling, so repeated loads replace the switches instead
        // of duplicating them; the categories themselves are reused by key.
        eventCategories.forEach { category ->
            val preferences = getCategoryPreference(category)
            preferences.removeAll()

            val eventSettings = getEventSettingsData(category, data)
            eventSettings.forEach { (filter, notificationSetting) ->
                val preference: Preference =
                    createEventSettingPreference(filter, notificationSetting)
                preferences.addPreference(preference)
            }
        }
    }

    // 創建或檢索特定事件類別的偏好設定類別
    private fun getCategoryPreference(eventCategory: NotificationEventCategory): SVSPreferenceCategory {
        // Only the first call for a group creates its category; later calls find it by its
        // rewritten key.
        return findPreference("${PREF_KEY_EVENT_CATEGORY_PREFIX}$eventCategory")
            ?: createCategoryPreference(eventCategory)
    }

    // 從資源創建新的偏好設定類別
    private fun createCategoryPreference(
        eventCategory: NotificationEventCategory
    ): SVSPreferenceCategory {
        // The widget XML adds a divider and a category under fixed placeholder keys, which are
        // renamed at once so the next inflation's placeholder lookups find only the newly added
        // pair.
        addPreferencesFromResource(R.xml.widget_notification_event_category)
        findPreference<SVSDividerPreference>("new_event_category_divider")?.apply {
            key =
                "${PREF_KEY_EVENT_CATEGORY_DIVIDER_PREFIX}$eventCategory" // 使用指定的類別鍵
            // Detects and Connection are the first group shown for their category, so only they
            // hide the divider above them.
            isVisible =
                (eventCategory !is NotificationEventCategory.Detects
                        && eventCategory !is NotificationEventCategory.Camera.Connection)
        }
        // The non-null assertion depends on the widget XML defining a category with this
        // placeholder key.
        val newCategory = findPreference<SVSPreferenceCategory>("new_event_category")!!
        newCategory.key =
            "${PREF_KEY_EVENT_CATEGORY_PREFIX}$eventCategory" // 使用指定的類別鍵
        // Detects gets an empty title since it is the only group on its screen.
        newCategory.title = when (eventCategory) {
            is NotificationEventCategory.Detects -> ""
            is NotificationEventCategory.Camera.Connection -> getString(R.string.bulletin_settings_connection_section_title)
            is NotificationEventCategory.Camera.Recording -> getString(R.string.bulletin_settings_recordings_section_title)
            is NotificationEventCategory.Camera.Rotation -> getString(R.string.bulletin_settings_rotation_section_title)
            is NotificationEventCategory.Camera.Camera -> getString(R.string.bulletin_settings_camera_section_title)
            is NotificationEventCategory.Camera.SdCard -> getString(R.string.bulletin_settings_micro_sd_card_section_title)
            else -> ""
        }
        return newCategory
    }

    // 獲取特定類別且可見的事件設定
    private fun getEventSettingsData(
        eventCategory: NotificationEventCategory,
        dataVo: SVSNotificationFilterGetVo.NotificationFilterDataVo
    ): List<Pair<SVSNotificationFilterGetVo.NotificationFilterListVo, NotificationSetting>> {
        // Keeps entries whose event type the group shows and that map to a NotificationSetting,
        // then orders them by the type's index in notificationTypeIdList. Example: ids ["3","1"]
        // with list types 1 and 3 gives 3 then 1; a type missing from the id list has index -1 and
        // sorts first, while sortedBy keeps ties in list order.
        return dataVo.list
            .filter { eventCategory.isSettingVisible("${it.eventType}") }
            .mapNotNull { filter ->
                NotificationSetting.getNotificationSetting("${filter.eventType}")?.let {
                    filter to it
                }
            }
            .sortedBy { (filter, _) ->
                eventCategory.notificationTypeIdList.indexOf(filter.eventType.toString())
            }
    }

    // 創建事件設定的 SwitchPreference
    private fun createEventSettingPreference(
        filter: SVSNotificationFilterGetVo.NotificationFilterListVo,
        notificationSetting: NotificationSetting
    ): SVSProgressSwitchPreference {
        return SVSProgressSwitchPreference(requireContext()).apply {
            // The string form of notificationSetting must equal the event emitted by
            // saveEventSettingStatus for the status collector to find this switch.
            key = "${PREF_KEY_EVENT_SETTING_PREFIX}$notificationSetting"
            isChecked = filter.isEnabled
            // Not persisted, so the checked state always comes from filter.isEnabled and the later
            // save-status updates.
            isPersistent = false // 我們手動管理狀態
            setTitle(notificationSetting.titleResourceID)
            setOnPreferenceChangeListener { _, newValue ->
                // 當開關切換時，通知 ViewModel
                viewModel.toggleEventSetting(notificationSetting, filter, newValue as? Boolean ?: false)
                true // 允許 UI 變更，ViewModel 將處理其餘部分
            }
        }
    }
}

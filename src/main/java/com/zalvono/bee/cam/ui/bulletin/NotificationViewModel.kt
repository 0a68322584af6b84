/*
 * Builds a date-grouped notification list for one bulletin category and publishes it only when
 * `refresh` is called. The user and station identifiers are resolved first and drive the history
 * query; `dateList` and `listModel` are derived from that same stream. `refresh` takes one
 * snapshot of `listModel` into `displayListModel` and toggles `isRefresh` around that work.
 */
package com.zalvono.bee.cam.ui.bulletin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.models.NotificationOnlineListModel
import com.zalvono.dscam.utils.SynoUtils
import java.util.Date
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class NotificationViewModel(
    private val category: BulletinCategory,
    private val pushDataManager: BCPushDataManager,
    private val pushManager: BCPushManager,
    private val resourceRepository: ResourceRepository,
) : ViewModel() {

    private val coroutineName = CoroutineName("NotificationViewModel")

    // Emits null when the user or station cannot be resolved; nulls are filtered out below.
    private val list = flow<Pair<String, String>?> {
        try {
            emit(pushManager.getBeeUserInfo().identifier to pushManager.getBeeStation().identifier)
        } catch (e: Exception) {
            emit(null)
        }
    }
        .filterNotNull()
        .flatMapLatest { pushDataManager.getNotificationHistory(category, it.first, it.second) }
        .flowOn(coroutineName + Dispatchers.IO)

    /**
     * Dates are deduplicated by their millisecond value and keep first-seen order, so several
     * events on the same fetched date produce one header.
     */
    val dateList: Flow<List<Date>> = list.map {
        it.map { info ->
            SynoUtils.fetchDate(info.eventTime)
        }.distinctBy { date -> date.time }
    }.flowOn(coroutineName + Dispatchers.IO)

    /**
     * For each date the model gets a header, then that date's notifications, then a date footer.
     * For example, two dates with 3 and 1 notifications give 5 + 3 items plus one list footer, 9
     * in total, with `headerCount` = 2.
     */
    private val listModel = combine(list, dateList) { notifications, dates ->
        NotificationOnlineListModel().apply {
            dates.forEach {
                add(createDateHeaderModel(it))
                // `Date` equality compares millisecond values, the same key `distinctBy` uses
                // above.
                addAll(notifications.filter { n -> SynoUtils.fetchDate(n.eventTime) == it })
                add(NotificationModel(NotificationModel.ModelType.DATE_FOOTER))
            }
            // With no dates nothing was added, so an empty history yields a model with no list
            // footer.
            if (!isEmpty()) {
                add(NotificationModel(NotificationModel.ModelType.LIST_FOOTER))
            }

            headerCount = dates.size
        }
    }.flowOn(coroutineName + Dispatchers.IO)

    /**
     * Stays empty until the first `refresh` completes.
     */
    private val _displayListModel = MutableStateFlow(NotificationOnlineListModel())

    val displayListModel: StateFlow<NotificationOnlineListModel> = _displayListModel.asStateFlow()

    private val _isRefresh = MutableStateFlow(false)
    val isRefresh: StateFlow<Boolean> = _isRefresh.asStateFlow()

    fun refresh() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            _isRefresh.value = true
            delay(1000)
            // `firstOrNull` stops collecting after one emission; if the stream ends without one,
            // such as when the user or station lookup fails, the previous model is kept.
            _displayListModel.update { listModel.firstOrNull() ?: it }
            _isRefresh.value = false
        }
    }

    private fun createDateHeaderModel(date: Date): NotificationModel {
        return NotificationModel(NotificationModel.ModelType.HEADER).apply {
            // The helper receives the localized "today" string along with the date in
            // milliseconds.
            headerName = DateTimeStringHelper.getDateString(resourceRepository.getString(R.string.today), date.time)
            eventTime = date
        }
    }

    companion object {
        const val TAG = "NotificationViewModel"
    }
}

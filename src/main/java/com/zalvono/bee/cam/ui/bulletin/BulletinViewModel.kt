/*
 * Backs the bulletin screen: it marks notifications as viewed or read through the push data
 * manager and passes one-shot UI commands (scroll to top, refresh, change tab) to the screen
 * through a shared flow. Each action launches its own coroutine in viewModelScope on the IO
 * dispatcher. Notification work first looks up the user and station identifiers from the push
 * manager and does nothing if either is missing. The start and stop viewing calls switch a flag
 * held by BeeCamPushNotifier, so they should follow the screen's visibility in pairs.
 */
package com.zalvono.bee.cam.ui.bulletin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.domain.BeeCamPushNotifier
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class BulletinViewModel(
  private val pushDataManager: BCPushDataManager,
  private val pushManager: BCPushManager
): ViewModel() {

  companion object {
    private const val TAG = "BulletinViewModel"

    /**
     * Builds the view model from the shared instances returned by getInstance, so its screen needs
     * no constructor arguments.
     */
    val FACTORY: ViewModelProvider.Factory = viewModelFactory {
      initializer {
        BulletinViewModel(
          pushDataManager = BCPushDataManager.getInstance(),
          pushManager = BCPushManager.getInstance()
        )
      }
    }
  }

  private val coroutineName = CoroutineName(TAG)

  /**
   * With replay = 1, a collector that subscribes late still gets the latest action; after
   * refresh(), a new collector receives Refresh once more.
   */
  private val _uiAction = MutableSharedFlow<BulletinUiAction>(replay = 1)

  val uiAction = _uiAction.asSharedFlow()

  // TODO: move this function somewhere
  private suspend fun getUserAndStationId(): Pair<String, String>? {
    // runCatching turns any failure in either lookup into null, so callers skip their work instead
    // of crashing.
    val userId = runCatching { pushManager.getBeeUserInfo().identifier }.getOrNull()
    val stationId = runCatching { pushManager.getBeeStation().identifier }.getOrNull()

    return if (userId == null || stationId == null) null else userId to stationId
  }

  fun viewNotifications() {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      // Ends the coroutine without effect when either identifier is unavailable.
      val (userId, stationId) = getUserAndStationId() ?: return@launch
      pushDataManager.viewNotifications(userId = userId, stationId = stationId)
    }
  }

  fun readNotifications(category: BulletinCategory) {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      val (userId, stationId) = getUserAndStationId() ?: return@launch
      // first() reads one snapshot of the history flow and ignores later updates, then sends one
      // readNotification call for each unread entry.
      pushDataManager
        .getNotificationHistory(
          category = category,
          userId = userId,
          stationId = stationId
        )
        .first()
        .filterNot { it.isRead() }
        .forEach { pushDataManager.readNotification(id = it.id, isRead = true) }
    }
  }

  /**
   * Call this function when the screen become visible to the user, will cause assign new upcoming
   * persisted notification and mark them as read.
   */
  fun startViewingNotifications() {
    // Sets a flag on BeeCamPushNotifier, not on this view model, so it outlives this instance
    // until stopViewingNotifications clears it.
    BeeCamPushNotifier.setShouldViewNewNotification(true)
  }

  /**
   * Call this function when the screen become invisible to the user, no longer create mark notification
   * as read when persisted the notifications.
   */
  fun stopViewingNotifications() {
    BeeCamPushNotifier.setShouldViewNewNotification(false)
  }

  fun scrollToTop() {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      _uiAction.emit(BulletinUiAction.ScrollToTop)
    }
  }

  fun refresh() {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      _uiAction.emit(BulletinUiAction.Refresh)
    }
  }

  fun page(tab: BulletinTab) {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      _uiAction.emit(BulletinUiAction.Page(tab))
    }
  }

  fun readNotification(id: Int) {
    viewModelScope.launch(coroutineName + Dispatchers.IO) {
      pushDataManager.readNotification(id = id, isRead = true)
    }
  }
}

/*
 * Handles push callbacks on a background scope. Incoming messages are parsed, shown and passed to
 * onObserveNotification only when the user info lookup succeeds. New tokens are stored, the first
 * one also seeds the UUID, and the server is told only when a logged-in user's earlier token
 * changed.
 */
package com.zalvono.sylibx.beestation.push.domain

import android.content.Context
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

open class DefaultPushUtilCallback(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val configuration: BSPushConfiguration,
    private val pushNotifier: PushNotifier<Notification>,
    private val pushUseCase: PushUseCase,
    private val authRepository: AuthRepository,
    private val onObserveNotification: suspend (Notification) -> Unit = {},
) : PushUtilCallback() {
    // SupervisorJob keeps one failed launch from cancelling the others, and the empty handler
    // drops uncaught exceptions without a trace.
    private val coroutineScope by lazy { CoroutineScope(SupervisorJob() + ioDispatcher + CoroutineExceptionHandler { _, _ -> }) }

    override fun onReceiveMessage(message: String) {
        coroutineScope.launch(ioDispatcher) {
            if (!isLoggedIn()) {
                return@launch
            }
            when (val notification = pushNotifier.parseNotification(message)) {
                null -> Unit
                else -> {
                    pushNotifier.showNotification(notification = notification)
                    onObserveNotification.invoke(notification)
                }
            }
        }
    }

    override fun onReceiveRegisterToken(context: Context, token: String) {
        coroutineScope.launch(ioDispatcher) {
            /**
             * update token
             */
            val savedToken = pushUseCase.providerToken.first()
            // Read before setUUID below, so the first registration with no UUID stores the token
            // as UUID and skips the server update.
            val hasUuid = pushUseCase.uuid.first() != null
            // A missing saved token counts as a different token.
            val isSameToken = savedToken?.equals(token) ?: false

            if (!isSameToken) {
                pushUseCase.setProviderToken(token)
            }
            if (!hasUuid) {
                pushUseCase.setUUID(token)
            }

            // Example: saved "a", new "b", UUID present gives true; saved null or "b" again gives
            // false.
            val shouldUpdateInfo = savedToken != null && !isSameToken && hasUuid

            if (!shouldUpdateInfo) {
                return@launch
            }

            if (!isLoggedIn()) {
                return@launch
            }
            runCatching {
                updateInfo(token)
            }.onFailure {
                // Putting back the old token keeps it unequal to the new one, so a later callback
                // with the same token tries the update again.
                savedToken?.let { pushUseCase.setProviderToken(it) }
            }
        }
    }

    // Counts as logged in whenever getBeeUserInfo returns without throwing.
    private suspend fun isLoggedIn() =
        runCatching {
            authRepository.getBeeUserInfo()
        }.isSuccess

    private suspend fun updateInfo(newToken: String) {
        // Failures are passed on to the caller, which restores the previously saved token.
        pushUseCase.updateInfo(
            newProviderToken = newToken,
            snsSite = pushUseCase.getLastSNSSite(),
            eventCategory = configuration.eventCategory,
            appVersion = configuration.appVersion,
        )
    }
}

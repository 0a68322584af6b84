/*
 * Hosts the sharing settings destination. It feeds CamSharingViewModel's collected state to
 * CamSharingScreen and sends refresh and per-user permission toggles to the view model. The
 * learn-more and invite actions go to callbacks supplied at construction. ObserveInitialVisit
 * receives the current back stack entry, the Settings route and a callback that calls load on the
 * view model.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.zalvono.bee.cam.ui.settings.model.User
import com.zalvono.bee.cam.ui.settings.sharing.CamSharingScreen
import com.zalvono.bee.cam.ui.settings.sharing.CamSharingViewModel
import com.zalvono.bee.cam.ui.sideeffect.ObserveInitialVisit

internal class CamSharingRouteContent(
    private val camSharingViewModel: CamSharingViewModel,
    private val openUserPermissionLearnMore: () -> Unit,
    private val openUserManagement: () -> Unit,
    private val navBackStackEntry: State<NavBackStackEntry?>
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val uiState by camSharingViewModel.uiState.collectAsState()

        CamSharingScreen(
            uiState = uiState,
            onRefresh = remember(camSharingViewModel) {
                camSharingViewModel::refresh
            },
            onPermissionChange = remember(camSharingViewModel) {
                { user: User -> camSharingViewModel.editUserPrivilege(user, !user.hasAccess) }
            },
            onPermissionLinkClick = openUserPermissionLearnMore,
            onInviteClick = openUserManagement
        )
        ObserveInitialVisit(
            navBackStackEntry.value,
            CamSettingsScreenRoute.Settings.route,
            remember(camSharingViewModel) {
                { camSharingViewModel.load() }
            }
        )
    }
}

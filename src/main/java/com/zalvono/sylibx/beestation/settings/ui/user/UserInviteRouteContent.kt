/*
 * Renders the invite result for one navigation entry, or leaves the route when there is no invited
 * user to show. The second element of uiState.inviteResult feeds UserInviteByQRCodeScreen. Its
 * share callback builds a send intent, wraps it in a chooser and hands it to onShare. Both the
 * screen's back button and system back pop to the user management route while keeping that route
 * on the stack.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

internal class UserInviteRouteContent(
    private val uiState: UserManagementUiState,
    private val navController: NavHostController,
    private val context: Context,
    private val onShare: (Intent) -> Unit,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val invitedUser = uiState.inviteResult?.second
        if (invitedUser == null) {
            LaunchedEffect(entry) {
                // The id check stops a stale effect from popping some other destination if this
                // entry is no longer on top.
                if (navController.currentBackStackEntry?.id == entry.id) {
                    navController.popBackStack()
                }
            }
        } else {
            UserInviteByQRCodeScreen(
                content = invitedUser,
                onShareClick = { fileUri, fileMime ->
                    val sendIntent: Intent = Intent().apply {
                        // ACTION_SEND with the file's MIME type lets the chooser offer apps that
                        // accept that type of content.
                        action = Intent.ACTION_SEND
                        type = fileMime
                        putExtra(
                            Intent.EXTRA_STREAM,
                            fileUri,
                        )
                        // EXTRA_TEXT carries the localized invite description along with the
                        // shared file stream.
                        val inviteDescription = context.getString(R.string.lib_bssettings_user_invite_description)
                        putExtra(Intent.EXTRA_TEXT, inviteDescription)
                    }
                    val shareIntent = Intent.createChooser(
                        sendIntent,
                        context.getString(R.string.lib_bssettings_user_invite),
                    )
                    onShare(shareIntent)
                },
                onBackClick = {
                    navController.popBackStack(
                        route = NavItem.UserManagement.screenRoute,
                        inclusive = false,
                        saveState = false,
                    )
                },
            )
            // Routes system back the same way as the screen's back button, so the invite screen
            // and any routes above user management are dropped together.
            BackHandler(
                onBack = {
                    navController.popBackStack(
                        route = NavItem.UserManagement.screenRoute,
                        inclusive = false,
                        saveState = false,
                    )
                },
            )
        }
    }
}

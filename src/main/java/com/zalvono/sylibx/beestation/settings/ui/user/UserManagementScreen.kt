/*
 * Renders a user-management settings flow in Jetpack Compose: a stateless outer screen wraps
 * UserList, which hosts a NavHost of destinations, a bottom sheet and several dialogs, each shown
 * or hidden by a local mutable flag. All data comes in through UserManagementUiState and every
 * change goes out through callbacks. selectedUser, newUserEmail and newUserDescription are shared
 * by the destinations, the sheet and the dialogs, so a user must be selected before any of them
 * act on it. One-shot results in uiAction become a snackbar, a share chooser or a navigation, and
 * resetUiAction must then clear them so they do not fire again.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Upper bound for a description, counted in encoded bytes rather than characters. 64 ASCII letters
 * fit, but only 21 characters that take three bytes each (63 bytes).
 */
private const val MAX_DESCRIPTION_LENGTH_BYTE = 64

@Preview
@Composable
fun UserManagementScreenPreview() {
    // Preview data covers every user state used in this file: NORMAL for both ADMIN and USER,
    // INVITING, INVITE_EXPIRED and TO_BE_INVITED. uiAction is null, so the when block at the end
    // of UserList takes its do-nothing branch.
    val uiState = UserManagementUiState(
        UserManagementUiState.UiState.NULL,
        UserManagementUiState.UiState.NULL,
        -1,
        listOf(
            UserManagementUiState.User(
                inviteId = "1",
                name = "test1",
                role = UserManagementModel.Role.ADMIN,
                state = UserManagementModel.State.NORMAL,
                email = "test1@demo.example",
                avatarUrl = "",
                displayName = "test1 display name",
                description = "test1 description",
                systemUserId = null
            ),
            UserManagementUiState.User(
                inviteId = "2",
                name = "test2",
                role = UserManagementModel.Role.USER,
                state = UserManagementModel.State.NORMAL,
                email = "test2@demo.example",
                avatarUrl = "",
                displayName = "test2 display name",
                description = "test2 description",
                systemUserId = null
            ),
            UserManagementUiState.User(
                inviteId = "3",
                name = "test3",
                role = UserManagementModel.Role.USER,
                state = UserManagementModel.State.INVITING,
                email = "test3@demo.example",
                avatarUrl = "",
                displayName = "test3 display name",
                description = "test3 description",
                systemUserId = null
            ),
            UserManagementUiState.User(
                inviteId = "4",
                name = "test4",
                role = UserManagementModel.Role.USER,
                state = UserManagementModel.State.INVITE_EXPIRED,
                email = "test4@demo.example",
                avatarUrl = "",
                displayName = "test4 display name",
                description = "test4 description",
                systemUserId = null
            ),
            UserManagementUiState.User(
                inviteId = "5",
                name = "test5",
                role = UserManagementModel.Role.USER,
                state = UserManagementModel.State.TO_BE_INVITED,
                email = "test5@demo.example",
                avatarUrl = "",
                displayName = "test5 display name",
                description = "test5 description",
                systemUserId = null
            )
        ),
        uiAction = null
    )

    // All callbacks are no-ops here, and onPullRefresh, onBackClick and resetUiAction keep their
    // empty defaults, so the preview renders but no action has an effect.
    UserManagementScreen(
        uiState = uiState,
        onInviteUser = { _, _, _ -> },
        onUpdateUser = {},
        onDeleteUser = {_, _ -> },
    )
}

/**
 * @param uiState the ui state
 * @param onPullRefresh the callback for swipe refresh
 * @param onBackClick the callback when the user click the back button
 * @param resetUiAction the callback when the ui action is done
 */
@Composable
fun UserManagementScreen(
    uiState: UserManagementUiState,
    onInviteUser: (
        inviteType: UserManagementUiState.InviteType,
        user: UserManagementUiState.User,
        inviteLanguage: String
    ) -> Unit,
    onUpdateUser: (user: UserManagementUiState.User) -> Unit,
    onDeleteUser: (deleteType: UserManagementUiState.DeleteType, user: UserManagementUiState.User) -> Unit,
    onPullRefresh: () -> Unit = {},
    onBackClick: () -> Unit = {},
    resetUiAction: () -> Unit = {}

) {
    // The context is used twice: to read the invite language code when an invite is made, and to
    // start the share chooser activity.
    val context = LocalContext.current
    // This scope is tied to the composition, so pending snackbar coroutines are cancelled when the
    // screen leaves it.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that the same host survives recomposition. It is handed down to UserList,
    // which places it.
    val snackbarHostState = remember { SnackbarHostState() }

    // The Box lets the loading indicator be composed on top of the list without replacing it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // UserList reports invites with two arguments. The third, the language code, is read from
        // resources here at click time, so it follows the app's current locale resources.
        UserList(
            uiState = uiState,
            snackbarHostState = snackbarHostState,
            onInviteUser = { inviteType, user ->
                val inviteLanguage = context.getString(R.string.lib_language_code__bsm)
                onInviteUser(inviteType, user, inviteLanguage)
            },
            onUpdateUser = onUpdateUser,
            onDeleteUser = onDeleteUser,
            onPullRefresh = onPullRefresh,
            onBackClick = onBackClick,
            resetUiAction = resetUiAction,
            onShare = { intent ->
                context.startActivity(intent)
            },
            onToast = { text ->
                coroutineScope.launch(Dispatchers.Main) {
                    // showSnackbar suspends until the snackbar goes away. Launching one coroutine
                    // per message lets later messages queue behind earlier ones instead of
                    // blocking the caller.
                    snackbarHostState.showSnackbar(text)
                }
            }
        )

        // The reason string id is optional and falls back to a generic loading text. onDismiss
        // does nothing, so the dialog stays until isLoading.running becomes false.
        if (uiState.isLoading.running) {
            LoadingDialog(
                reason = uiState.isLoading.reason?.let { stringResource(id = it) } ?: stringResource(id = R.string.lib_bssettings_loading),
                onDismiss = { }
            )
        }
    }
}

/**
 * Holds all navigation and dialog state for the flow. Every dialog and the sheet read and write
 * the same remembered flags and drafts, which keeps them in step across destinations.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserList(
    uiState: UserManagementUiState,
    snackbarHostState: SnackbarHostState,
    onInviteUser: (
        inviteType: UserManagementUiState.InviteType,
        user: UserManagementUiState.User
    ) -> Unit,
    onUpdateUser: (user: UserManagementUiState.User) -> Unit,
    onDeleteUser: (deleteType: UserManagementUiState.DeleteType, user: UserManagementUiState.User) -> Unit,
    onPullRefresh: () -> Unit,
    onBackClick: () -> Unit,
    onShare: (intent: Intent) -> Unit,
    onToast: (message: String) -> Unit,
    resetUiAction: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // This one controller is shared by the destinations, the sheet, the delete dialog and the
    // uiAction handling, so all of them move within the same back stack.
    val navController = rememberNavController()
    val sheetState = rememberModalBottomSheetState()
    // While false, the ModalBottomSheet is not in the composition at all.
    val showBottomSheet = remember {
        mutableStateOf(false)
    }
    // Animates the sheet closed first, then removes it from the composition only if it really
    // ended hidden. If the hide is interrupted and the sheet is still visible, the flag stays
    // true.
    val hideBottomSheet: () -> Unit = {
        coroutineScope
            .launch { sheetState.hide() }
            .invokeOnCompletion {
                if (!sheetState.isVisible) {
                    showBottomSheet.value = false
                }
            }
    }
    // Starts as EMPTY_USER until a row is chosen. The sheet, the dialogs and the transfer and
    // invite routes all act on this one value.
    val selectedUser = remember {
        mutableStateOf(UserManagementUiState.User.EMPTY_USER)
    }
    // Draft email, shared between the list destination and the invite-by-email destination.
    val newUserEmail = remember {
        mutableStateOf("")
    }
    // Draft description, shared by the list, both invite routes and the edit dialog.
    val newUserDescription = remember {
        mutableStateOf("")
    }
    val showEditDescriptionDialog = remember {
        mutableStateOf(false)
    }
    val showDeleteDialog = remember {
        mutableStateOf(false)
    }
    // Second confirmation step, opened only when the delete dialog returns DeleteType.All.
    val deleteAllDialog = remember {
        mutableStateOf(false)
    }
    val showInviteStateDetailDialog = remember {
        mutableStateOf(false)
    }

    /**
     * The possible transfer candidates are:
     * 1. not selected user
     * 2. state is NORMAL
     */
    val transferCandidates = remember(uiState.users, selectedUser.value) {
        // Recomputed only when users or the selection change. The selected user is excluded by
        // equality, so the whole value must match. With the preview data and test2 selected, only
        // test1 remains, because test3 to test5 are not NORMAL.
        uiState.users.filter { user ->
            user != selectedUser.value && user.state == UserManagementModel.State.NORMAL
        }
    }

    // The list is the start destination. Every other route is reached by navController.navigate,
    // from a destination, the delete dialog or an InviteSuccess action.
    NavHost(navController = navController, startDestination = NavItem.UserManagement.screenRoute) {
        // Each factory returns a composable lambda, which is called with the AnimatedContentScope
        // receiver and the NavBackStackEntry that NavHost supplies.
        composable(
            NavItem.UserManagement.screenRoute,
            content = {
                UserListDestinationContent(
                    snackbarHostState,
                    uiState,
                    selectedUser,
                    showInviteStateDetailDialog,
                    showBottomSheet,
                    newUserDescription,
                    newUserEmail,
                    context,
                    navController,
                    onPullRefresh,
                    onBackClick
                )(this, it)
            }
        )
        composable(
            NavItem.UserInviteByEmail.screenRoute,
            content = {
                UserInviteByEmailDestinationContent(
                    newUserEmail,
                    context,
                    uiState,
                    selectedUser,
                    onInviteUser,
                    navController,
                    newUserDescription
                )(this, it)
            }
        )
        composable(
            NavItem.UserInvite.screenRoute,
            content = {
                UserInviteDestinationContent(
                    selectedUser,
                    onInviteUser,
                    navController,
                    newUserDescription
                )(this, it)
            }
        )
        // Reached from an InviteSuccess action of type QrCode; this route reads uiState directly.
        composable(
            NavItem.UserInviteQRCodeResult.screenRoute,
            content = { with(UserInviteRouteContent(uiState, navController, context, onShare)) { Content(it) } }
        )

        // Offers only transferCandidates. It is opened from the delete dialog when the chosen type
        // is neither Normal nor All.
        composable(
            NavItem.UserRemoveWithTransfer.screenRoute,
            content = { with(UserTransferRouteContent(transferCandidates, onDeleteUser, navController, selectedUser)) { Content(it) } }
        )
    }

    // A user dismissal clears the flag directly. Closes started from inside the sheet go through
    // hideBottomSheet so that the sheet animates out first.
    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            sheetState = sheetState,
            content = {
                with(UserListBottomSheetContent(
                    hideBottomSheet = hideBottomSheet,
                    navController = navController,
                    currentUser = selectedUser,
                    showEditDescriptionDialog = showEditDescriptionDialog,
                    showDeleteDialog = showDeleteDialog
                )) { Content() }
            }
        )
    }

    // The dialog edits the shared draft, not the user. On save, a copy of selectedUser carrying
    // the draft is sent to onUpdateUser, and the draft is not cleared.
    if (showEditDescriptionDialog.value) {
        EditDescriptionDialog(
            description = newUserDescription.value,
            onDescriptionChange = { description ->
                newUserDescription.value = description.takeIfLegalLength() ?: newUserDescription.value
            },
            onEditClick = {
                onUpdateUser(
                    selectedUser.value.copy(description = newUserDescription.value)
                )
                showEditDescriptionDialog.value = false
            },
            onDismiss = { showEditDescriptionDialog.value = false }
        )
    }

    // Normal deletes at once, All opens a second confirmation, and any other type navigates to the
    // transfer route. The dialog closes in every case.
    if (showDeleteDialog.value) {
        DeleteInviteUserDialog(
            user = selectedUser.value,
            onDeleteClick = { deleteType ->
                if (deleteType == UserManagementUiState.DeleteType.Normal) {
                    onDeleteUser(deleteType, selectedUser.value)
                } else if (deleteType == UserManagementUiState.DeleteType.All) {
                    deleteAllDialog.value = true
                } else {
                    navController.navigate(NavItem.UserRemoveWithTransfer.screenRoute)
                }
                showDeleteDialog.value = false
            },
            onDismiss = {
                showDeleteDialog.value = false
            }
        )
    }

    // Forwards whatever delete type the confirmation dialog returns, together with the
    // still-selected user.
    if (deleteAllDialog.value) {
        DeleteAllConfirmDialog(
            user = selectedUser.value,
            onDeleteClick = { deleteType ->
                onDeleteUser(deleteType, selectedUser.value)
                deleteAllDialog.value = false
            },
            onDismiss = {
                deleteAllDialog.value = false
            }
        )
    }

    // Only TO_BE_INVITED has a detail text. For any other state the flag is cleared during
    // composition, so nothing is shown.
    if (showInviteStateDetailDialog.value) {
        if (selectedUser.value.state == UserManagementModel.State.TO_BE_INVITED) {
            InviteStateDetailDialog(
                title = stringResource(id = R.string.lib_bssettings_user_invite_unlinked),
                description = stringResource(id = R.string.lib_bssettings_user_invite_unlinked_detail),
                onDismiss = {
                    showInviteStateDetailDialog.value = false
                }
            )
        } else {
            showInviteStateDetailDialog.value = false
        }
    }

    // Runs during composition. Each handled branch calls resetUiAction, which stops the same
    // action from being replayed on the next recomposition.
    when (uiState.uiAction) {
        is UserManagementUiState.UiAction.Fail -> {
            // The message resource is formatted with placeholders spread as varargs.
            onToast(stringResource(id = uiState.uiAction.message, *uiState.uiAction.placeHolders))
            resetUiAction()
        }
        is UserManagementUiState.UiAction.Success -> {
            onToast(stringResource(id = uiState.uiAction.message, *uiState.uiAction.placeHolders))
            resetUiAction()
        }
        is UserManagementUiState.UiAction.InviteSuccess -> {
            val result = uiState.uiAction
            when (result.inviteType) {
                // An email invite only shows a confirmation snackbar.
                UserManagementUiState.InviteType.Email -> onToast(stringResource(id = R.string.lib_bssettings_user_invite_by_email_success))
                UserManagementUiState.InviteType.Link -> {
                    val shareBaseMessage =
                        stringResource(id = R.string.lib_bssettings_user_invite_description)
                    val inviteUrl = result.inviteUrl
                    // The share text is the localized invite description, a newline, then the
                    // invite URL.
                    val message = "$shareBaseMessage\n$inviteUrl"

                    // A plain-text ACTION_SEND, wrapped in a chooser titled with the invite
                    // string, is started through onShare. In UserManagementScreen, onShare calls
                    // context.startActivity.
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, message)
                    }
                    val chooser = Intent.createChooser(
                        shareIntent,
                        stringResource(id = R.string.lib_bssettings_user_invite)
                    )

                    onShare(chooser)
                }
                // The QR result destination shows the QR code for the invite.
                UserManagementUiState.InviteType.QrCode -> navController.navigate(
                    NavItem.UserInviteQRCodeResult.screenRoute
                )
            }
            resetUiAction()
        }
        else -> {
            // Do nothing
        }
    }
}

/**
 * Returns the receiver unchanged when its encoded size is within MAX_DESCRIPTION_LENGTH_BYTE, and
 * null otherwise. Callers read null as "reject and keep the previous value".
 */
internal fun String.takeIfLegalLength(): String? {
    return this.takeIf { it.toByteArray().size <= MAX_DESCRIPTION_LENGTH_BYTE }
}

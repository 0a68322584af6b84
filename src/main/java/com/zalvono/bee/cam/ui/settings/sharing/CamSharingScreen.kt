/*
 * Renders a camera-sharing settings screen from a CamSharingUiState: a pull-to-refresh box that
 * shows a loading view, an error view or a list of owners and shared users, and a blocking loading
 * dialog over any of them when the state asks for it. The screen holds no data of its own; every
 * action goes out through caller-supplied lambdas, and the caller answers by supplying a new
 * state. Tapping a shared user opens a radio dialog to choose access. Granting access calls
 * onPermissionChange at once, while revoking it first passes through a second confirmation dialog.
 * The remembered dialog flags and the selected user live inside UserListScreen.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.skydoves.landscapist.glide.GlideImage
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper.LinkInfo
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper.getHyperLinkAnnotatedString
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.model.User
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults

/**
 * IDE preview with a populated UserList state holding one owner and two shared users whose last
 * constructor flags differ, so both access labels can be seen.
 */
@Preview
@Composable
fun CamSharingScreenPreview() {
    CamSharingScreen(
        uiState = CamSharingUiState.UserList(
            false,
            false,
            null,
            listOf(
                User(-1L, "1", "test1", "test1@mail.example", "", "test1 display name", "test1 description", -1, -1, "", true),
                User(-1L, "2", "test2", "test2@mail.example ", "", "test2 display name", "test2 description", -1, -1, "", false)
            ),
            listOf(
                User(-1L, "1", "owner1", "owner@mail.example", "", "owner1 display name", "owner1 description", -1, -1, "", true)
            ),
            true
        )
    )
}

/**
 * Entry point: the caller owns uiState and must react to each callback, for example by re-fetching
 * on onRefresh and by flipping the given user's access on onPermissionChange.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CamSharingScreen(
    uiState: CamSharingUiState,
    onRefresh: () -> Unit = {},
    onPermissionChange: (User) -> Unit = {},
    onPermissionLinkClick: () -> Unit = {},
    onInviteClick: () -> Unit = {}
) {
    // The spinner follows uiState.isRefreshVisible rather than local state, so after onRefresh
    // fires it keeps spinning until the caller sends a state with that flag cleared.
    val pullRefreshState = rememberPullRefreshState(uiState.isRefreshVisible, onRefresh)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // Only the UserList branch takes callbacks; the users-description link and the invite row
        // both go to onInviteClick, so onPermissionLinkClick is the only link with its own
        // handler.
        when (uiState) {
            is CamSharingUiState.Loading -> LoadingScreen()
            is CamSharingUiState.Error -> ErrorScreen()
            is CamSharingUiState.UserList -> UserListScreen(
                owners = uiState.owners,
                users = uiState.users,
                inviteTipVisible = uiState.isInviteTipVisible,
                onUsersDescLinkClick = onInviteClick,
                onInviteClick = onInviteClick,
                onPermissionChange = onPermissionChange,
                onPermissionLinkClick = onPermissionLinkClick
            )
        }

        // Declared after the content so it draws on top of it, pinned to the top centre of the
        // Box.
        PullRefreshIndicator(
            refreshing = uiState.isRefreshVisible,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary
        )
    }

    // Placed outside the Box, so it covers the loading, error and list views alike. A null
    // loadingMessage falls back to the generic loading string, and the empty onDismiss means back
    // presses and outside taps do not close it; it goes away only when the state clears
    // isLoadingVisible.
    if (uiState.isLoadingVisible) {
        LoadingDialog(
            reason = uiState.loadingMessage ?: stringResource(R.string.str_loading),
            onDismiss = {}
        )
    }
}

/**
 * One row per person: a 32dp circular avatar, a weighted name and email column, an access label
 * and an optional trailing arrow, with the whole row clickable.
 */
@Composable
internal fun UserSection(
    modifier: Modifier = Modifier,
    user: User,
    backgroundColor: Color,
    showArrow: Boolean,
    onClick: () -> Unit = {}
) {
    // Remembered so that every recomposition reuses the same options object; DiskCacheStrategy.ALL
    // lets Glide keep both the source image and the resized image on disk.
    val requestOptions = remember { RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            val avatarText = user.avatarText
            // Null and empty avatarText are treated alike and fall back to the placeholder
            // drawable.
            if (!avatarText.isNullOrEmpty()) {
                Text(
                    text = avatarText,
                    color = MaterialTheme.colorScheme.surface,
                    style = MaterialTheme.typography.titleMedium
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.lib_bssettings_ic_user_placeholder),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }

            // The remote avatar is drawn on top of the text/placeholder fallback.
            if (user.avatarUrl.isNotEmpty()) {
                // Requested only for a non-empty avatarUrl. The remembered options go in through a
                // lambda, and a failed load leaves an empty Spacer in place of the image.
                GlideImage(
                    imageModel = { user.avatarUrl },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backgroundColor)
                        .border(
                            width = 0.5.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = CircleShape
                        ),
                    requestOptions = { requestOptions },
                    clearTarget = true,
                    success = { _, painter ->
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize()
                        )
                    },
                    failure = { Spacer(modifier = Modifier.fillMaxSize()) }
                )
            }
        }

        // weight(1f) gives this column only the width left after the avatar, label and arrow, so
        // long names and emails are cut off with an ellipsis instead of pushing the label off the
        // row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
                .align(Alignment.CenterVertically)
        ) {
            Text(
                text = user.displayName,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = modifier.height(2.dp))
            Text(
                text = user.email,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // The label reflects only user.hasAccess, using the same two strings as the radio options
        // in SelectPermissionDialog.
        Text(
            text = if (user.hasAccess) stringResource(R.string.camera_sharing_user_has_access) else stringResource(R.string.camera_sharing_user_no_access),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // Owners are passed false and shared users true, so only rows that open the permission
        // dialog get the arrow.
        if (showArrow) {
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                painter = painterResource(R.drawable.bc_ic_tagarrow),
                contentDescription = null
            )
        }
    }
}

/**
 * Shown for the empty case of the user list: a title and a description, then an invite-now row
 * whose tap goes to onClick.
 */
@Composable
fun UserInviteSection(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.camera_sharing_empty_title),
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = stringResource(R.string.camera_sharing_empty_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.bc_ic_add),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Text(
                text = stringResource(R.string.camera_sharing_invite_now),
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Two-option dialog for one user's access. It reports the final choice only on Save, and Cancel
 * drops any change made in it.
 */
@Composable
private fun SelectPermissionDialog(
    hasAccess: Boolean,
    onLinkClick: () -> Unit,
    onConfirm: (hasAccess: Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // remember has no key, so the selection is taken from hasAccess when the dialog first enters
    // composition. The dialog leaves composition when it is closed, so each opening starts again
    // from the user's current value.
    val hasPermission = remember { mutableStateOf(hasAccess) }
    // Text inside the "a" tag of the description becomes a link in the primary colour that calls
    // onLinkClick.
    val desc = getHyperLinkAnnotatedString(
        context.getString(R.string.camera_sharing_select_permissions_desc),
        listOf(
            LinkInfo("a", MaterialTheme.colorScheme.primary.toArgb(), false, onClick = {
                onLinkClick()
            })
        )
    )
    BaseAlertDialog(
        title = {},
        content = {
            Text(
                text = desc,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = { hasPermission.value = true })
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both the row and its radio button set true, and the second radio shows the
                // negation, so exactly one option is always selected.
                RadioButton(
                    selected = hasPermission.value,
                    onClick = { hasPermission.value = true },
                    modifier = Modifier.size(24.dp),
                    colors = BeeCamRadioButtonDefaults.colors()
                )

                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = stringResource(R.string.camera_sharing_user_has_access),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = { hasPermission.value = false })
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Mirror of the first option: row and radio both set false, and the button is
                // selected when the state is false.
                RadioButton(
                    selected = !hasPermission.value,
                    onClick = { hasPermission.value = false },
                    modifier = Modifier.size(24.dp),
                    colors = BeeCamRadioButtonDefaults.colors()
                )

                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = stringResource(R.string.camera_sharing_user_no_access),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_cancel),
                onClick = { onDismiss() }
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(R.string.str_save),
                onClick = {
                    onConfirm(hasPermission.value)
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
private fun ChangePermissionDialog(
    user: User,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {

    // Confirmation shown before access is revoked, with the user's display name put into the
    // message. Remove uses the error colour, calls onConfirm and then closes the dialog; Cancel
    // only closes it.
    BaseAlertDialog(
        title = {},
        content = {
            DialogContent(
                text = stringResource(R.string.camera_sharing_remove_user_desc, user.displayName)
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_cancel),
                onClick = { onDismiss() }
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(R.string.str_remove),
                color = MaterialTheme.colorScheme.error,
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Shown for the Error state: an image and a centred message, with no retry button, so
 * pull-to-refresh is the way to try again.
 */
@Composable
private fun ErrorScreen() {
    // verticalScroll makes the column scrollable, so a pull gesture here produces the
    // nested-scroll events that the pullRefresh modifier on the parent Box listens for.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(0.4f))
        Image(
            painter = painterResource(R.drawable.bc_ic_empty_users),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.camera_sharing_error_desc),
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(modifier = Modifier.weight(0.6f))
    }
}

/**
 * Lays out a top spacer, the owners, another spacer, the shared users and then an optional invite
 * tip, and drives the two permission dialogs from local state.
 */
@Composable
private fun UserListScreen(
    owners: List<User>,
    users: List<User>,
    inviteTipVisible: Boolean,
    onUsersDescLinkClick: () -> Unit,
    onInviteClick: () -> Unit,
    onPermissionChange: (User) -> Unit,
    onPermissionLinkClick: () -> Unit
) {
    val context = LocalContext.current
    // Text inside the "a" tag becomes a link to onUsersDescLinkClick; this text is shown only when
    // there are users and the invite tip is on.
    val desc = getHyperLinkAnnotatedString(
        context.getString(R.string.camera_sharing_users_desc),
        listOf(
            LinkInfo("a", MaterialTheme.colorScheme.primary.toArgb(), false, onClick = {
                onUsersDescLinkClick()
            })
        )
    )
    // Two flags and the tapped user together form a small state machine: a row tap opens the
    // select dialog, and revoking access inside it opens the remove dialog.
    var showSelectPermissionDialog by remember { mutableStateOf(false) }
    var showRemoveDialog by remember { mutableStateOf(false) }
    // Not cleared when the dialogs close; it is overwritten on the next row tap.
    var selectedUser by remember { mutableStateOf<User?>(null) }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The keys are systemUserId values, and LazyColumn needs keys that are unique across every
        // item, so an id shared by an owner and a user, or repeated in either list, makes Compose
        // throw. contentType is the same class name for all rows.
        items(
            owners.size,
            key = { owners[it].systemUserId },
            contentType = { owners[it].javaClass.name }
        ) { index ->
            UserSection(
                user = owners[index],
                backgroundColor = MaterialTheme.colorScheme.primary,
                showArrow = false
            )
        }
        item {
            Spacer(modifier = Modifier.height(8.dp))
        }
        items(
            users.size,
            key = { users[it].systemUserId },
            contentType = { users[it].javaClass.name }
        ) { index ->
            val user = users[index]
            // Stores the user before setting the flag, so the dialog block below always finds
            // selectedUser set.
            UserSection(
                user = user,
                backgroundColor = MaterialTheme.colorScheme.primary,
                showArrow = true,
                onClick = {
                    selectedUser = user
                    showSelectPermissionDialog = true
                }
            )
        }
        // With the tip off, neither the invite section nor the description is shown. With it on,
        // an empty users list shows the invite row and a non-empty one shows the linked
        // description.
        if (inviteTipVisible) {
            if (users.isEmpty()) {
                item {
                    UserInviteSection(onClick = onInviteClick)
                }
            } else {
                item {
                    Text(
                        text = desc,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }

    if (showSelectPermissionDialog) {
        // Throws if the flag is true without a selected user; the row click sets both together, so
        // that does not happen through this screen.
        val user = selectedUser ?: throw IllegalArgumentException()
        // The dialog's Save calls onConfirm before onDismiss. For a user with access who picks no
        // access, showRemoveDialog becomes true and the select dialog then closes. For a user
        // without access who picks access, onPermissionChange(user) fires at once. Choosing the
        // current value does nothing.
        SelectPermissionDialog(
            hasAccess = user.hasAccess,
            onLinkClick = onPermissionLinkClick,
            onConfirm = { hasAccess ->
                if (user.hasAccess != hasAccess) {
                    // Revoking access asks for confirmation first.
                    if (hasAccess) {
                        onPermissionChange(user)
                    } else {
                        showRemoveDialog = true
                    }
                }
            },
            onDismiss = { showSelectPermissionDialog = false }
        )
    }

    // Reads the same selectedUser as the select dialog. onPermissionChange gets the unchanged
    // User, so the caller must infer that access is to flip from the user's current hasAccess.
    if (showRemoveDialog) {
        val user = selectedUser ?: throw IllegalArgumentException()
        ChangePermissionDialog(
            user = user,
            onConfirm = { onPermissionChange(user) },
            onDismiss = { showRemoveDialog = false }
        )
    }
}

/**
 * Modal card with a spinner and the reason text; whether it can be closed depends on the onDismiss
 * passed in, which CamSharingScreen makes a no-op.
 */
@Composable
private fun LoadingDialog(reason: String, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(8.dp),
        ) {
            Row(
                modifier = Modifier.padding(24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator()
                Spacer(modifier = Modifier.width(16.dp))
                Text(text = reason)
            }
        }
    }
}

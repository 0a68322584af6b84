/*
 * Builds the Compose screens for managing users: the user list with pull-to-refresh, a picker that
 * chooses who receives a transfer before a user is removed, the invite-method chooser, invite by
 * email, and invite by QR code, plus a shared row and a shared button. Screens take their data as
 * parameters and report actions through callbacks; only the transfer picker's selection and the QR
 * screen's snackbar and coroutine scope are kept locally. The QR screen gets its image from
 * rememberQrBitmapPainter, which shows a transparent square until a bitmap loads on the IO
 * dispatcher, and passes that same painter wrapper to its save and share jobs.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.BSOutlinedTextField
import com.zalvono.sylibx.beestation.settings.ui.common.Divider
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.Role.ADMIN
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.State.INVITE_EXPIRED
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.State.INVITING
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.State.TO_BE_INVITED
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.InviteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.User
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Draws the user list in a Scaffold with a back-arrow top bar and a snackbar host backed by
 * snackbarHostState, which the caller owns and posts to. Rows come from uiState.users, and the
 * info, more, invite and per-user invite callbacks are handed unchanged to the row content.
 * Pull-to-refresh calls onPullRefresh.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun UserListScreen(
    uiState: UserManagementUiState,
    snackbarHostState: SnackbarHostState,
    onClickInvite: () -> Unit,
    onClickInviteUser: (User) -> Unit,
    onClickInfo: (User) -> Unit,
    onClickMore: (User) -> Unit,
    onPullRefresh: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The indicator follows isRefreshing.running on every recomposition, so the spinner stays up
    // until the caller's uiState reports that the refresh has ended; onPullRefresh only starts it.
    // The pullRefresh modifier below also turns pull gestures off while isLoading.running is true.
    val pullRefreshState = rememberPullRefreshState(uiState.isRefreshing.running, onPullRefresh)
    // safeDrawingPadding keeps the Scaffold out of system bars and display cutouts; the other
    // screens here use the same modifier chain.
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).safeDrawingPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_management_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) {
                // Each snackbar goes through BumpSnackbarMessage with bumpSnackbarHost set to
                // false and the inverse-surface container colour, not through the default
                // Snackbar.
                BumpSnackbarMessage(
                    snackbarData = it,
                    containerColor = MaterialTheme.colorScheme.inverseSurface,
                    bumpSnackbarHost = false,
                )
            }
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .pullRefresh(pullRefreshState, !uiState.isLoading.running),
            contentAlignment = Alignment.TopCenter,
        ) {
            LazyColumn {
                // Each row through UserItemContent: the first user's row also draws the "Users (n/max)"
                // header and the invite row, the last one the maximum notice.
                val userItem = UserItemContent(uiState.users, uiState, onClickInfo, onClickMore, onClickInvite, onClickInviteUser)
                // items is sized by uiState.users.size and each slot calls userItem with its
                // LazyItemScope and index; three users give indices 0, 1 and 2. With an empty list
                // userItem is never called, so nothing a row would add is drawn either.
                items(uiState.users.size) { userItem(this, it) }
            }
            // Declared after the LazyColumn in the same Box, so it draws on top of the rows, at
            // the top centre set by the Box's contentAlignment.
            PullRefreshIndicator(
                refreshing = uiState.isRefreshing.running,
                state = pullRefreshState,
            )
        }
    }
}

/**
 * Lets the user choose one entry of transferUserList as the recipient of the transfer that goes
 * with removing user, then reports the choice as DeleteType.Transfer through onDeleteClick. Each
 * candidate is a UserSection in selection mode, where tapping the row or its radio button selects
 * it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserTransferAndRemoveScreen(
    user: User,
    transferUserList: List<User>,
    onDeleteClick: (DeleteType.Transfer) -> Unit,
    onBackClick: () -> Unit,
) {
    // transferUserList must not be empty, because index 0 is read to preselect the first
    // candidate. The state is remembered without keys, so a later change to transferUserList keeps
    // the current selection instead of resetting it. The destructured setter is what the rows
    // receive as onClickInfo.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(transferUserList[0]) }

    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).safeDrawingPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_remove_with_transfer),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            // user.displayName is passed for both format arguments that this call supplies.
            Text(
                text = stringResource(
                    R.string.lib_bssettings_user_remove_with_transfer_description,
                    user.displayName,
                    user.displayName,
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Divider(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))
            Text(
                text = stringResource(R.string.lib_bssettings_user_transfer_select),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall,
            )
            // The Box stacks the list and the button column from the top start. The list's 84dp
            // bottom padding reserves room beneath its last rows for the button column drawn over
            // it.
            Box(contentAlignment = Alignment.TopStart) {
                LazyColumn(modifier = Modifier.padding(bottom = 84.dp).fillMaxHeight()) {
                    // A candidate's avatar colour is the AvatarColors entry at the index found by
                    // indexOf, which compares by equality, so two equal entries both take the
                    // first one's colour. Selection also uses ==, so equal users would show as
                    // selected together. onClickInvite and onClickMore are no-ops here because
                    // selection mode shows only the radio button.
                    items(transferUserList) { item ->
                        UserSection(
                            user = item,
                            avatarColor = AvatarColors[transferUserList.indexOf(item)],
                            selected = item == selectedOption,
                            onClickInfo = onOptionSelected,
                            onClickInvite = {},
                            onClickMore = {},
                            isSelectionMode = true,
                        )
                    }
                }
                Column {
                    // The weighted Spacer takes the height left in the Column and pushes the
                    // divider and button to the bottom of the Box.
                    Spacer(modifier = Modifier.weight(1f))
                    Divider(modifier = Modifier.padding(top = 16.dp))
                    // The name sent falls back to selectedOption.description when displayName is
                    // empty. For example, displayName "" with description "Kitchen" is sent as
                    // Transfer(name, "Kitchen"). The button is clipped to a pill shape before the
                    // error colour fills it, so the fill follows the rounded corners.
                    TextButton(
                        onClick = {
                            val displayName = selectedOption.displayName.ifEmpty { selectedOption.description }
                            onDeleteClick(DeleteType.Transfer(selectedOption.name, displayName))
                        },
                        modifier = Modifier
                            .padding(start = 40.dp, top = 16.dp, end = 40.dp, bottom = 16.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(100.dp))
                            .background(MaterialTheme.colorScheme.error),
                        contentPadding = PaddingValues(16.dp),
                    ) {
                        Text(
                            text = stringResource(R.string.lib_bssettings_user_transfer_and_remove),
                            color = MaterialTheme.colorScheme.onError,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Offers the two invite methods and reports the choice through onClick as InviteType.Email or
 * InviteType.QrCode. When showDescription is true, a group set-up hint and a group text field are
 * shown above the two entries. The defaults allow callers that do not need the group field to pass
 * only onClick and onBackClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserInviteScreen(
    showDescription: Boolean = true,
    defaultDescription: String = "",
    onDescriptionChange: (String) -> Unit = {},
    onClick: (InviteType) -> Unit,
    onBackClick: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).safeDrawingPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_invite),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding)) {
            // The whole page is a single lazy item, so it scrolls as one block.
            item {
                Column {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_invite_description),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    if (showDescription) {
                        Text(
                            text = stringResource(R.string.lib_bssettings_user_invite_group_set_up),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // The field shows defaultDescription exactly as passed on each
                        // recomposition. Typed text reaches the caller only through
                        // onDescriptionChange.
                        BSOutlinedTextField(
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 8.dp),
                            value = defaultDescription,
                            onValueChange = { onDescriptionChange(it) },
                            label = stringResource(R.string.lib_bssettings_user_group),
                        )
                    }
                    Divider(modifier = Modifier.padding(top = 8.dp, bottom = 16.dp))
                    UserInviteItem(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        title = stringResource(R.string.lib_bssettings_user_invite_by_email),
                        description = stringResource(R.string.lib_bssettings_user_invite_by_email_description),
                        leadingIcon = painterResource(R.drawable.lib_bssettings_ic_mail),
                        goNextPage = true,
                        onClick = { onClick(InviteType.Email) },
                    )
                    // Same layout as the email entry; only the texts, the icon and the reported
                    // InviteType differ.
                    UserInviteItem(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        title = stringResource(R.string.lib_bssettings_user_invite_by_qrcode),
                        description = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_description),
                        leadingIcon = painterResource(R.drawable.lib_bssettings_ic_qrcode),
                        goNextPage = true,
                        onClick = { onClick(InviteType.QrCode) },
                    )
                }
            }
        }
    }
}

/**
 * Collects an email address for an invite. The text lives with the caller: email is passed in,
 * edits go out through onEmailChange, and onSendClick fires from the top-bar action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserInviteByEmailScreen(
    email: String,
    onEmailChange: (String) -> Unit,
    onSendClick: () -> Unit,
    onBackClick: () -> Unit,
    error: String? = null,
) {
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).safeDrawingPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_invite_by_email),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
                actions = {
                    TextButton(
                        onClick = onSendClick,
                        enabled = email.isNotEmpty(),
                        contentPadding = PaddingValues(),
                    ) {
                        Text(
                            text = stringResource(R.string.lib_bssettings_user_invite_by_email_send),
                            color = if (email.isNotEmpty()) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                // The disabled look is set by hand as primary at 38% alpha.
                                // Because the text colour is given explicitly, it would otherwise
                                // stay full primary while the button is disabled.
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.38f)
                            },
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        val scrollState = rememberScrollState()

        // verticalScroll lets the content move when it is taller than the space inside the
        // Scaffold.
        Column(modifier = Modifier.padding(innerPadding).verticalScroll(scrollState)) {
            Text(
                text = stringResource(R.string.lib_bssettings_user_invite_by_email_description),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Divider(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))

            // supportingText is error, so a null error shows no message under the field.
            BSOutlinedTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                value = email,
                onValueChange = { onEmailChange(it) },
                label = stringResource(R.string.lib_bssettings_user_email),
                supportingText = error,
            )
        }
    }
}

/**
 * Shows an invite QR code built from content, a caption with an expiry day, and buttons to save or
 * share the image. Both buttons launch jobs on Dispatchers.IO in this screen's scope and pass the
 * same painter wrapper. Save results go to this screen's own snackbar host, not to one owned by
 * the caller. Landscape and portrait arrange the same pieces differently.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserInviteByQRCodeScreen(
    content: String,
    onShareClick: (Uri, String) -> Unit,
    onBackClick: () -> Unit,
) {
    val context = LocalContext.current

    // Read from LocalConfiguration, so rotating the device recomposes the screen and switches
    // between the two layouts below.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Jobs launched in this scope are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    // Owned by this screen and handed to SaveQrCodeAndShowResult, so save messages show here.
    val snackBarHostErrorState = remember { SnackbarHostState() }

    // The expiry day is today plus seven days, using the system clock and default zone, formatted
    // as yyyy/MM/dd. plusDays rolls over month and year ends, so the 28th of a 31-day month gives
    // the 4th of the next month. The value is recomputed on every recomposition.
    val expiredDayText = LocalDate.now().plusDays(7)
        .format(DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.getDefault()))
    // The caption is built from expiredDayText and passed as text. text is one of the keys of the
    // loader lambda inside rememberQrBitmapPainter.
    val painter = rememberQrBitmapPainter(
        content = content,
        text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_expired_day, expiredDayText),
    )

    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).safeDrawingPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_delete),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
        snackbarHost = {
            SnackbarHost(snackBarHostErrorState) { snackbarData ->
                BumpSnackbarMessage(
                    snackbarData = snackbarData,
                    containerColor = MaterialTheme.colorScheme.inverseSurface,
                    bumpSnackbarHost = false,
                )
            }
        },
    ) { innerPadding ->
        if (isLandscape) {
            // Landscape has little height, so the image and description sit side by side in a Row
            // inside one lazy item, and the buttons can be scrolled into view.
            LazyColumn(
                modifier = Modifier.padding(innerPadding),
            ) {
                item {
                    Column {
                        // Padding is applied on both sides of the background. The outer 40dp
                        // insets the rounded card from the screen edges, and the inner 40dp spaces
                        // its content from the card edge.
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 40.dp)
                                .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(16.dp))
                                .padding(40.dp),
                        ) {
                            // painter.painter is the transparent placeholder until the QR bitmap
                            // exists, then the loaded image.
                            Image(
                                painter = painter.painter,
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterVertically),
                            )
                            Text(
                                text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_description),
                                modifier = Modifier.padding(horizontal = 16.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // Each tap launches a separate job on Dispatchers.IO. The job builds a
                        // SaveQrCodeAndShowResult with the context, content, painter wrapper and
                        // this screen's snackbar state, then calls save() on it.
                        ActionButton(
                            modifier = Modifier.padding(start = 40.dp, top = 16.dp, end = 40.dp),
                            text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_save),
                            onClick = {
                                scope.launch(Dispatchers.IO) {
                                    SaveQrCodeAndShowResult(
                                        context = context,
                                        content = content,
                                        customPainter = painter,
                                        snackbarHostState = snackBarHostErrorState,
                                    ).save()
                                }
                            },
                        )
                        ActionButton(
                            modifier = Modifier.padding(start = 40.dp, top = 16.dp, end = 40.dp, bottom = 36.dp),
                            text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_share),
                            onClick = {
                                scope.launch(Dispatchers.IO) {
                                    // shareQrCode gets the caller's onShareClick, which takes a
                                    // Uri and a String. It is called from the IO job, not from the
                                    // click handler itself.
                                    shareQrCode(context, content, painter, onShareClick)
                                }
                            },
                        )
                    }
                }
            }
        } else {
            // Portrait stacks the description, image and buttons. The two weighted Spacers split
            // the free height equally, which centres the QR image between the text and the
            // buttons.
            Column(
                modifier = Modifier.padding(innerPadding),
            ) {
                Text(
                    text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_description),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.weight(1f))

                // Centred horizontally in the Column and drawn from the same painter wrapper as
                // the landscape layout.
                Image(
                    painter = painter.painter,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )

                Spacer(modifier = Modifier.weight(1f))

                ActionButton(
                    modifier = Modifier.padding(horizontal = 40.dp),
                    text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_save),
                    onClick = {
                        scope.launch(Dispatchers.IO) {
                            SaveQrCodeAndShowResult(
                                context = context,
                                content = content,
                                customPainter = painter,
                                snackbarHostState = snackBarHostErrorState,
                            ).save()
                        }
                    },
                )
                ActionButton(
                    modifier = Modifier.padding(start = 40.dp, top = 16.dp, end = 40.dp, bottom = 36.dp),
                    text = stringResource(R.string.lib_bssettings_user_invite_by_qrcode_share),
                    onClick = {
                        scope.launch(Dispatchers.IO) {
                            shareQrCode(context, content, painter, onShareClick)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Full-width pill button used for the QR save and share actions. A 100dp corner radius makes it
 * fully rounded at its usual height. The clip comes before the background, so the
 * secondary-container fill follows the shape.
 */
@Composable
internal fun ActionButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(100.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer),
        contentPadding = PaddingValues(16.dp),
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Draws one user row: a 32dp round avatar, a name line with an optional invite-state label, the
 * email, a small tag, and a trailing control. Tapping the row calls onClickInfo. In selection mode
 * the trailing control is a radio button that also calls onClickInfo. Otherwise non-owners get a
 * more button, plus a share button when they are TO_BE_INVITED, and owners get no trailing
 * control.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun UserSection(
    modifier: Modifier = Modifier,
    user: User,
    avatarColor: Color,
    selected: Boolean,
    onClickInfo: (User) -> Unit,
    onClickInvite: (User) -> Unit,
    onClickMore: (User) -> Unit,
    isSelectionMode: Boolean,
) {
    // A role of ADMIN counts as owner. The owner label then replaces the description tag, and the
    // trailing buttons are hidden outside selection mode.
    val isOwner = user.role == ADMIN
    val description = if (isOwner) {
        stringResource(R.string.lib_bssettings_owner)
    } else {
        user.description
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { onClickInfo(user) },
            )
            .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
    ) {
        // The clip comes before the background, so the avatar colour fills a circle. Children
        // stack in order: the avatar text or placeholder first, then the Glide image on top of it
        // when an avatar URL exists.
        Box(
            modifier = Modifier
                .padding(vertical = 7.dp)
                .size(32.dp)
                .clip(CircleShape) // 自動將容器裁切為圓形，這也將影響 background
                .background(avatarColor),
            contentAlignment = Alignment.Center,
        ) {
            // getAvatarText is called twice, here and for the text. A null or empty result falls
            // back to the placeholder drawable.
            if (!user.getAvatarText().isNullOrEmpty()) {
                Text(
                    text = user.getAvatarText().orEmpty(),
                    color = MaterialTheme.colorScheme.surface,
                    style = MaterialTheme.typography.titleMedium,
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.lib_bssettings_ic_user_placeholder),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The Glide layer fills the circle and paints avatarColor behind the loaded image,
            // which hides the text or placeholder beneath it. It adds a 0.5dp circular outline.
            if (user.avatarUrl.isNotEmpty()) {
                GlideImage(
                    model = user.avatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(avatarColor)
                        .border(0.5.dp, MaterialTheme.colorScheme.outline, CircleShape),
                )
            }
        }
        Column(
            modifier = modifier
                .padding(start = 16.dp)
                .weight(1f)
                .align(Alignment.CenterVertically),
        ) {
            Box(contentAlignment = Alignment.Center) {
                Row(
                    modifier = if (user.email.isEmpty()) {
                        modifier.height(46.dp)
                    } else {
                        modifier
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Maps invite state to a label and colour. INVITING uses primary,
                    // INVITE_EXPIRED and TO_BE_INVITED use error, and any other state gets no
                    // label. For example, an INVITING user with displayName "Ann" shows the
                    // inviting label, then " - Ann" in onSurface. A user in any other state shows
                    // only "Ann".
                    val (state, color) = when (user.state) {
                        INVITING -> R.string.lib_bssettings_user_invite_inviting to MaterialTheme.colorScheme.primary
                        INVITE_EXPIRED -> R.string.lib_bssettings_user_invite_expired to MaterialTheme.colorScheme.error
                        TO_BE_INVITED -> R.string.lib_bssettings_user_invite_unlinked to MaterialTheme.colorScheme.error
                        else -> null to MaterialTheme.colorScheme.onSurface
                    }

                    state?.let {
                        Text(
                            text = stringResource(it),
                            color = color,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                    // An empty name is skipped entirely, so a labelled user with no name shows
                    // just the label, without the " - " separator.
                    if (user.displayName.isNotEmpty()) {
                        Text(
                            text = (if (state != null) " - " else "") + user.displayName,
                            color = MaterialTheme.colorScheme.onSurface,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
            if (user.email.isNotEmpty()) {
                Spacer(modifier = modifier.height(2.dp))
                Text(
                    text = user.email,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // description is the owner label for ADMIN and the user's description otherwise. When
            // it is empty, both the tag and its 8dp spacer are omitted.
            if (description.isNotEmpty()) {
                Spacer(modifier = modifier.height(8.dp))
                Text(
                    text = description,
                    modifier = modifier
                        .background(
                            MaterialTheme.colorScheme.secondaryContainer,
                            RoundedCornerShape(4.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.secondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Selection mode is checked before ownership, so an owner row still gets a radio button in
        // selection mode. Each row remembers its own interaction source.
        if (isSelectionMode) {
            RadioButton(
                selected = selected,
                onClick = { onClickInfo(user) },
                modifier = modifier
                    .padding(end = 16.dp)
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
                interactionSource = remember { MutableInteractionSource() },
            )
        } else if (!isOwner) {
            Row(
                modifier = modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 8.dp),
            ) {
                // The share icon appears only for TO_BE_INVITED users and calls onClickInvite with
                // this row's user.
                if (user.state == TO_BE_INVITED) {
                    IconButton(onClick = { onClickInvite(user) }) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_share_android),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                }
                IconButton(onClick = { onClickMore(user) }) {
                    Icon(
                        painter = painterResource(R.drawable.lib_bssettings_ic_listmore),
                        tint = MaterialTheme.colorScheme.onSurface,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * Returns a painter wrapper for a QR image made from content and the caption text, a square of
 * size by size, 240dp by default. It starts as a transparent placeholder bitmap at the target
 * pixel size. The loaded bitmap replaces it once bitmapState holds one, and the wrapper is rebuilt
 * each time the bitmap changes.
 */
@Composable
private fun rememberQrBitmapPainter(
    content: String,
    size: Dp = 240.dp,
    padding: Dp = 1.dp,
    text: String,
    textSize: TextUnit = 14.sp,
    textColor: Color = MaterialTheme.colorScheme.secondary,
): WrapperRememberBitmapPainter {
    val density = LocalDensity.current
    // Pixel edge of the placeholder. At density 2.0 the default 240dp gives 480 pixels, and at
    // 2.625 it gives 630; roundToPx rounds any fractional result.
    val sizePx = with(density) { size.roundToPx() }

    // Keyed only on content. A new content string creates a fresh null state and drops the old
    // bitmap. A change of text, size or colour keeps the existing state and bitmap.
    val bitmapState = remember(content) { mutableStateOf<Bitmap?>(null) }

    // A delegated read, so this composable recomposes when the bitmap is set.
    val bitmap by bitmapState

    // The loader lambda is remembered against every input that shapes the image, so it captures
    // their current values. Because it is also keyed on bitmapState, the fresh state created after
    // a content change gets a fresh lambda.
    val loadQrBitmap: suspend CoroutineScope.() -> Unit = remember(
        bitmapState,
        content,
        size,
        padding,
        text,
        textSize,
        textColor,
        density,
    ) {
        {
            // Once a bitmap exists the lambda does nothing. The effect restarts when bitmap goes
            // from null to loaded, and this check prevents a second load.
            if (bitmapState.value == null) {
                // The work runs on Dispatchers.IO as a child of the effect's scope, so leaving the
                // composition or restarting the effect cancels it. The result is meant to return
                // through bitmapState, which is passed in along with the other inputs.
                launch(Dispatchers.IO) {
                    loadQrBitmap(
                        content = content,
                        size = size,
                        padding = padding,
                        text = text,
                        textSize = textSize,
                        textColor = textColor,
                        density = density,
                        bitmapState = bitmapState,
                    )
                }
            }
        }
    }

    // bitmapState and bitmap are the keys and loadQrBitmap is the effect body, not a key. The
    // effect restarts when the state holder or the bitmap changes; a new lambda alone does not
    // re-run it.
    LaunchedEffect(bitmapState, bitmap, loadQrBitmap)

    // Rebuilt only when bitmap changes. While bitmap is null, the placeholder created here is
    // reused across recompositions and gives the Image a sizePx by sizePx area. Once bitmap is
    // non-null, that same Bitmap backs both the wrapper and its BitmapPainter.
    return remember(bitmap) {
        val currentBitmap = bitmap ?: Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.Transparent.toArgb())
        }
        WrapperRememberBitmapPainter(currentBitmap, BitmapPainter(currentBitmap.asImageBitmap()))
    }
}

/*
 * Renders one row of a lazy user list, either in management mode through the UserItemContent class
 * or in selection mode through the LazyItemScope extension. Both paths pick the avatar color the
 * same way: the admin role gets a fixed color resource, and other users cycle through the theme's
 * avatar colors by their position in a reference list. In management mode, the entry at position 0
 * of uiState.users is followed by a divider, a user-count header and, while the invite limit isn't
 * reached, an invite row. The last entry gets a reach-maximum notice once its position is at least
 * maxUserSize. In selection mode, a tap on the info area reports the row's user as the selection.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.Divider
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Holds the rendered items, the screen state and the row callbacks, and draws one row for each
 * lazy-list index passed to invoke.
 */
class UserItemContent(
    private val items: List<UserManagementUiState.User>,
    private val uiState: UserManagementUiState,
    private val onClickInfo: (UserManagementUiState.User) -> Unit,
    private val onClickMore: (UserManagementUiState.User) -> Unit,
    private val onClickInvite: () -> Unit,
    private val onClickInviteUser: (UserManagementUiState.User) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The row comes from items, but its position for colors and sections comes from
        // uiState.users, so the two lists may differ.
        val user = items[index]
        // This is -1 when the user is not in uiState.users, and the color lookup below then clamps
        // it to color 0.
        val indexOf = uiState.users.indexOf(user)
        val avatarOverlay = if (user.role == UserManagementModel.Role.ADMIN) {
            colorResource(com.zalvono.sylibx.style.R.color.LC5)
        } else {
            val userAvatarColors = BeeTheme.systemSettingsColors.userAvatarColors
            // Subtracting 1 skips the first entry, so with 3 colors, positions 1, 2, 3 and 4 map
            // to colors 0, 1, 2 and 0, and positions 0 and -1 both clamp to color 0.
            userAvatarColors[(indexOf - 1).coerceAtLeast(0) % userAvatarColors.size]
        }
        // Fixed false values for selected and isSelectionMode mark this as the management view,
        // and the info, more and per-user invite callbacks pass straight through.
        UserSection(
            user = user,
            avatarColor = avatarOverlay,
            selected = false,
            onClickInfo = onClickInfo,
            onClickInvite = onClickInviteUser,
            onClickMore = onClickMore,
            isSelectionMode = false,
        )

        when {
            indexOf == 0 -> {
                // add new User
                Divider(modifier = Modifier.padding(vertical = 16.dp))
                // The count leaves out the first entry, so 4 users with a maximum of 5 shows
                // "(3/5)".
                Text(
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 10.dp,
                    ),
                    text = stringResource(R.string.lib_bssettings_users) + " (${uiState.users.size - 1}/${uiState.maxUserSize})",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The invite row is shown only while isMaxInviteUserReach returns false.
                if (!uiState.isMaxInviteUserReach()) {
                    // remember, keyed on onClickInvite, keeps the same InviteClick across
                    // recompositions until the callback itself changes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .combinedClickable(onClick = remember(onClickInvite) { InviteClick(onClickInvite) })
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            modifier = Modifier.size(32.dp),
                            painter = painterResource(R.drawable.lib_bssettings_ic_add_oval_32),
                            contentDescription = null,
                        )
                        Text(
                            text = stringResource(R.string.lib_bssettings_user_invite),
                            modifier = Modifier.padding(start = 16.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }

            // The checks run in order, so with a single user, position 0 matches the first branch
            // and this one never does.
            indexOf == uiState.users.size - 1 -> {
                // With maxUserSize 5, the notice appears once the last position is 5, which means
                // six entries including the first.
                if (indexOf >= uiState.maxUserSize) {
                    // reach maximum
                    Text(
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 4.dp,
                        ),
                        text = stringResource(R.string.lib_bssettings_user_invite_reach_maximum),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                    Spacer(modifier = Modifier.height(36.dp))
                }
            }

            else -> {}
        }
    }
}

/**
 * This is the selection-mode row: it highlights the user equal to selectedOption and reports taps
 * through onOptionSelected.
 */
@Composable

internal fun LazyItemScope.UserItemContent(

    index: Int,

    items: List<UserManagementUiState.User>,

    transferUserList: List<UserManagementUiState.User>,

    selectedOption: UserManagementUiState.User,

    onOptionSelected: (UserManagementUiState.User) -> Unit,

) {

    val data = items[index]

    // The position in transferUserList is used with no offset, so position 0 takes color 0, and
    // with 3 colors position 3 wraps back to color 0.
    var colorIndex = transferUserList.indexOf(data)

    val color = if (data.role == UserManagementModel.Role.ADMIN) {

        colorResource(com.zalvono.sylibx.style.R.color.LC5)

    } else {

        val userAvatarColors = BeeTheme.systemSettingsColors.userAvatarColors

        userAvatarColors[colorIndex % userAvatarColors.size]

    }

    // selected compares by equality with selectedOption, and a tap on info reports this row's
    // user, while the invite action gets an empty lambda and the more action gets NoOpUserAction.
    UserSection(

        user = data,

        avatarColor = color,

        selected = data == selectedOption,

        onClickInfo = { onOptionSelected(data) },

        onClickInvite = {},

        onClickMore = NoOpUserAction,

        isSelectionMode = true,

    )

}

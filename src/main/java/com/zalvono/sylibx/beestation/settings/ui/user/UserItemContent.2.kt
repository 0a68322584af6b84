package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable

internal fun LazyItemScope.UserItemContent(

    index: Int,

    items: List<UserManagementUiState.User>,

    transferUserList: List<UserManagementUiState.User>,

    selectedOption: UserManagementUiState.User,

    onOptionSelected: (UserManagementUiState.User) -> Unit,

) {

    val data = items[index]

    // Color follows the position in transferUserList, not items, so a user keeps one color
    // whatever list shows it.
    var colorIndex = transferUserList.indexOf(data)

    val color = if (data.role == UserManagementModel.Role.ADMIN) {

        colorResource(com.zalvono.sylibx.style.R.color.LC5)

    } else {

        val userAvatarColors = BeeTheme.systemSettingsColors.userAvatarColors

        // Wraps around the palette: position 7 with 5 colors picks color 2.
        userAvatarColors[colorIndex % userAvatarColors.size]

    }

    // Preview row that only supports selection; remove and action callbacks do nothing.
    UserSection(

        option = data,

        avatarColor = color,

        selected = data == selectedOption,

        onOptionSelected = { onOptionSelected(data) },

        removeCallback = {},

        onActionExecuted = NoOpUserAction,

        isPreviewMode = true,

    )

}

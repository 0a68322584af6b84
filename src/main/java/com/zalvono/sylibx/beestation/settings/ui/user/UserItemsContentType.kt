/*
 * Adds one lazy-list row per user, each drawn by UserItemContent with the shared selection and
 * transfer list.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.UserItems(

    items: List<UserManagementUiState.User>,

    transferUserList: List<UserManagementUiState.User>,

    selectedOption: UserManagementUiState.User,

    onOptionSelected: (UserManagementUiState.User) -> Unit,

) {

    // A null selector makes createKeyFactory return null, so rows keep positional keys; every
    // row's content type is null, so all rows share one type.
    items(

        count = items.size,

        key = createKeyFactory(null, items),

        contentType = { index -> UserItemsNullKey(items[index]) },



        ) { index ->

        UserItemContent(

            index = index,

            items = items,

            transferUserList = transferUserList,

            selectedOption = selectedOption,

            onOptionSelected = onOptionSelected,

        )

    }

}

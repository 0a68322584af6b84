/*
 * Renders one owner row of a lazy list from a fixed owner list, and draws a vertically padded
 * divider beneath the final row to close off the owner section.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.settings.model.User

private class OwnerListItem(private val owners: List<User>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until owners.size, or the lookup throws; with 3 owners, index 2
        // is the last row and gets the divider.
        UserSection(
            user = owners[index],
            backgroundColor = colorResource(R.color.LC5),
            showArrow = false
        )

        // Divider only after the last owner
        if (index == owners.size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }
    }
}

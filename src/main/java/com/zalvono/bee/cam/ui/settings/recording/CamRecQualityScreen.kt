/*
 * Shows a lazy list of two recording settings, continuous and detection recording, then a spacer
 * that keeps the list clear of the navigation bar. A tapped row's Setting goes to onClick, so the
 * caller chooses what happens next.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalvono.bee.cam.ui.settings.CamSettingsUiState.Item.Setting
import com.zalvono.bee.cam.ui.settings.component.SettingItem

@Composable
fun CamRecQualityScreen(
    modifier: Modifier = Modifier,
    onClick: (Setting) -> Unit,
) {
    val settingItems = listOf(
        Setting.ContinueRecording,
        Setting.DetectionRecording,
    )

    LazyColumn(
        modifier = modifier,
    ) {
        items(
            count = settingItems.size,
            key = { settingItems[it].key },
            contentType = { Setting::class.qualifiedName },
        ) { index ->
            val item = settingItems[index]

            SettingItem(item = item, onClick = onClick)
        }

        // Trailing item after the settings list
        item {
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }
}

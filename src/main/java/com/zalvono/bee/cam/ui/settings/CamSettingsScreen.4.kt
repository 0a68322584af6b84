package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.dscam.cameraadd.getProductImgRes
import com.zalvono.dscam.synocam.SynoCamModel

@Composable
private fun CameraStatus(
    modifier: Modifier = Modifier,
    info: CamSettingsUiState.Item.CameraStatusInfo,
    onClick: (CamSettingsUiState.Item.CameraStatusInfo) -> Unit,
) {
    // Rows whose status is UNKNOWN get no click handler, so they show no ripple and ignore taps.
    val clickable = info.cameraStatus != CameraStatus.UNKNOWN
    val clickModifier = if (clickable) {
        // Keyed on info and onClick so the lambda keeps its identity across recompositions and the
        // click modifier is only rebuilt when either changes.
        val onFollowClick = remember(info, onClick) {
            {
                onClick(info)
            }
        }
        Modifier.combinedClickable(onClick = onFollowClick)
    } else {
        Modifier
    }
    Row(
        modifier
            .then(clickModifier)
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An UNKNOWN model shows the generic camera icon and is never passed to getProductImgRes.
        val painter = if (info.synoCamModel == SynoCamModel.UNKNOWN) {
            painterResource(R.drawable.bc_ic_unknown_camera)
        } else {
            painterResource(getProductImgRes(info.synoCamModel))
        }
        Image(
            painter = painter,
            contentDescription = null,
            Modifier
                .padding(vertical = 8.dp)
                .size(56.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            // An empty name or IP is left out entirely rather than drawn as a blank line.
            if (info.name.isNotEmpty()) {
                SettingTitleText(text = info.name, maxLines = 1)
            }
            if (info.ip.isNotEmpty()) {
                SettingSubTitleText(text = info.ip)
            }
            val cameraStatus = info.cameraStatus
            // Only ONLINE, REGISTERED and SEARCHING get the highlighted colours; every other
            // status, including null, uses the neutral pair.
            val (statusTextColor, statusBgColor) = when (cameraStatus) {
                CameraStatus.ONLINE,
                CameraStatus.REGISTERED,
                CameraStatus.SEARCHING -> {
                    colorResource(R.color.LC105) to colorResource(R.color.AC201)
                }

                else -> {
                    MaterialTheme.colorScheme.onSurface to colorResource(R.color.AC101)
                }
            }
            // A null status shows UNKNOWN's label.
            Text(
                stringResource((info.cameraStatus ?: CameraStatus.UNKNOWN).resId),
                modifier = modifier
                    .padding(top = 8.dp)
                    .background(color = statusBgColor, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = statusTextColor,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

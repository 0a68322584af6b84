/*
 * Renders the software-upgrade screen from a SoftwareUpdateUiState. A Scaffold with a top bar
 * hosts Content, which reads state.softwareUpgrading and shows one of three views: an error view
 * with a retry button, a live progress ring, or a reboot countdown. Snackbar messages run on a
 * separate path: handleSnackBarFromUiState shows the string resource held in snakeBarMessageRes
 * and then calls a reset callback, so the caller can clear the message. The three views share one
 * layout pattern: a scrollable, centered column with fixed spacers in landscape and weighted
 * spacers in portrait.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.upgrading

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.AF1
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.UpgradeStatus
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.beestation.settings.ui.common.RoundedCircularProgress
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateModel
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpgrading
import com.zalvono.sylibx.beestation.settings.utils.Utils
import java.time.Duration

/**
 * Stateless entry point; every callback defaults to a no-op, and the caller owns both uiState and
 * snackbarHostState, so all changes come from outside through recomposition with a new uiState.
 */
@Composable
fun SoftwareUpgradingScreen(
    uiState: SoftwareUpdateUiState,
    snackbarHostState: SnackbarHostState,
    onSnackBarReset: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    Scaffold(
        modifier = Modifier
            .safeDrawingPadding(),
        topBar = {
            BeeSettingTopBar(
                titleText = stringResource(R.string.lib_bssettings_software_update_title),
                onBackClick = onBackClick,
            )
        },
    ) { paddingValues ->
        Content(
            modifier = Modifier.padding(paddingValues),
            state = uiState,
            onRetryClick = onRetryClick,
            onBackClick = onBackClick,
        )
    }
    // Emits no UI; it only starts an effect, so placing it after the Scaffold does not change the
    // layout.
    handleSnackBarFromUiState(
        softwareUpdateUiState = uiState,
        snackbarHostState = snackbarHostState,
        resetSnakeBar = { onSnackBarReset() },
    )
}

/**
 * Shows one snackbar for each distinct message resource and then asks the caller to clear it, so
 * the same resource can be shown again later.
 */
@Composable
private fun handleSnackBarFromUiState(
    softwareUpdateUiState: SoftwareUpdateUiState,
    snackbarHostState: SnackbarHostState,
    resetSnakeBar: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the resource id, so the effect restarts only when the id changes. If the same id
    // were set twice with no reset in between, the key would stay equal and nothing would show. If
    // the id changes while a snackbar is still up, this coroutine is cancelled and its reset call
    // is skipped.
    LaunchedEffect(softwareUpdateUiState.snakeBarMessageRes) {
        if (softwareUpdateUiState.snakeBarMessageRes != null) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the reset on
            // the next line runs only after the message has left the screen.
            snackbarHostState.showSnackbar(context.getString(softwareUpdateUiState.snakeBarMessageRes))
            resetSnakeBar.invoke()
        }
    }
}

/**
 * Picks the view from the flags in order. isError is tested first, so an error wins even while
 * isUpgrading is still true. The error preview sets both flags to show this. The pull-refresh
 * state has an empty onRefresh and is never attached as a pullRefresh modifier, so it only drives
 * the indicator's spinning.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: SoftwareUpdateUiState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // No pull down on this page
    val pullRefreshState = rememberPullRefreshState(refreshing = state.isLoading, onRefresh = { })
    Column(modifier = modifier
        .fillMaxSize()
        .background(color = MaterialTheme.colorScheme.background)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            when {
                // Error branch. While state.isLoading is true, for example while a retry started
                // by onRetryClick is running, the indicator spins at the top center of the Box
                // because of its TopCenter alignment.
                state.softwareUpgrading.isError -> {
                    UpgradeErrorScreen(onRetryClick)
                    PullRefreshIndicator(
                        refreshing = state.isLoading,
                        state = pullRefreshState,
                        modifier = Modifier,
                    )
                }
                // Reached only when isError is false; for example, isError=false with
                // isUpgrading=true shows the ring, and with both false the countdown is shown.
                state.softwareUpgrading.isUpgrading -> UpgradeProgressScreen(state.softwareUpgrading)
                else -> CountdownScreen(state.softwareUpgrading)
            }
        }
        // Sends system back to the same onBackClick as the top-bar arrow, so both exits follow one
        // path. It stays active for as long as Content is composed.
        BackHandler { onBackClick() }
    }
}

/**
 * Full-height error view: an icon, two centered texts and a full-width retry button placed near
 * the bottom by the lower spacer.
 */
@Composable
fun UpgradeErrorScreen(onRetryClick: () -> Unit) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In portrait the free height is split 0.4 above and 0.6 below, so the content sits
        // slightly above center. In landscape, fixed gaps of 36 dp and 54 dp are used.
        if (isLandscape) {
            Spacer(modifier = Modifier.height(36.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.4f))
        }
        Image(
            painter = painterResource(id = R.drawable.lib_bssettings_ic_upgrading_error),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
        )
        Text(
            stringResource(R.string.lib_bssettings_err_during_upgrade_description),
            modifier = Modifier.padding(top = 36.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            stringResource(R.string.lib_bssettings_err_during_upgrade_title),
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Same 0.6 weight as the other views, so switching views keeps the text at a similar
        // height in portrait.
        if (isLandscape) {
            Spacer(modifier = Modifier.height(54.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.6f))
        }
        // Refresh button
        Button(
            onClick = onRetryClick,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp),
            content = { Text(stringResource(R.string.lib_bssettings_refresh_button)) }
        )
        // Bottom margin under the button so it does not touch the edge of the scroll area.
        Spacer(modifier = Modifier.height(36.dp))
    }
}

/**
 * Shows the percentage ring, a localized stage label and the station name while the upgrade runs.
 */
@Composable
fun UpgradeProgressScreen(softwareUpgrading: SoftwareUpgrading) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Turns the raw stage string into a label through UpgradeStatus.fromString. Only the six
        // listed statuses get text; any other result shows an empty description under the
        // percentage.
        val progressText = when (UpgradeStatus.fromString(softwareUpgrading.upgradingString)) {
            UpgradeStatus.Prepare -> stringResource(R.string.lib_bssettings_upgrading_preparing)
            UpgradeStatus.PackageUpgrading -> stringResource(R.string.lib_bssettings_upgrading_package)
            UpgradeStatus.UpgradingProgram -> stringResource(R.string.lib_bssettings_upgrading_program)
            UpgradeStatus.UpdatingConfigurations -> stringResource(R.string.lib_bssettings_upgrading_configuring)
            UpgradeStatus.AnalyzingSystem -> stringResource(R.string.lib_bssettings_upgrading_analyzing)
            UpgradeStatus.UpgradingRestartingService -> stringResource(R.string.lib_bssettings_upgrading_restarting_service)
            else -> ""
        }
        if (isLandscape) {
            Spacer(modifier = Modifier.height(36.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.4f))
        }
        // upgradingProgress is treated as a percentage: 50 gives 0.5 to the ring and the text
        // "50". No clamping happens here, so out-of-range values reach the ring unchanged.
        CircularProgressBar(
            progress = softwareUpgrading.upgradingProgress / 100f,
            percentText = "${softwareUpgrading.upgradingProgress}",
            description = progressText,
        )
        // The station name is formatted into the title resource as its argument.
        Text(
            text = stringResource(R.string.lib_bssettings_upgrading_title, softwareUpgrading.stationName),
            modifier = Modifier.padding(top = 36.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            stringResource(R.string.lib_bssettings_upgrading_subtitle),
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (isLandscape) {
            Spacer(modifier = Modifier.height(54.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.6f))
        }
    }
}

/**
 * Shown when the flags report neither error nor upgrading: a large remaining-time text above the
 * rebooting title.
 */
@Composable
fun CountdownScreen(softwareUpgrading: SoftwareUpgrading) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isLandscape) {
            Spacer(modifier = Modifier.height(36.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.4f))
        }
        // countdownTime is taken as seconds; 60 becomes a 60-second Duration, and
        // Utils.formatDurationToMinutesAndSeconds produces the text that is displayed.
        val duration = Duration.ofSeconds(softwareUpgrading.countdownTime)
        val formattedCountdown = Utils.formatDurationToMinutesAndSeconds(duration)
        Text(
            text = formattedCountdown,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayMedium,
        )
        Text(
            text = stringResource(R.string.lib_bssettings_upgrade_rebooting_title, softwareUpgrading.stationName),
            modifier = Modifier.padding(top = 36.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            stringResource(R.string.lib_bssettings_upgrading_subtitle),
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (isLandscape) {
            Spacer(modifier = Modifier.height(54.dp))
        } else {
            Spacer(modifier = Modifier.weight(0.6f))
        }
    }
}

/**
 * A 240 dp box holding a 200 dp ring, which leaves a 20 dp margin on each side. The number and "%"
 * sign are centered in the ring, with the description below them.
 */
@Composable
fun CircularProgressBar(
    progress: Float,
    percentText: String,
    description: String,
) {
    Box(
        modifier = Modifier.size(240.dp), // Size of the progress bar
        contentAlignment = Alignment.Center,
    ) {
        // Circular progress
        val animatedProgress by animateFloatAsState(
            targetValue = progress,
            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        )
        // A NaN progress is drawn as 0. The stroke width is converted from 4 dp to pixels for the
        // current density. Start and end colors are both primary, so the arc is a single solid
        // color.
        RoundedCircularProgress(
            progress = if (animatedProgress.isNaN()) 0f else animatedProgress,
            strokeWidth = with(LocalDensity.current) { 4.dp.toPx() }, // Width of the progress bar
            endColor = MaterialTheme.colorScheme.primary, // Progress color
            startColor = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.outline, // Background track color
            modifier = Modifier.size(200.dp)
        )
        // Centered percentage text
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Top alignment for the row, combined with the Bottom override on the sign, places the
            // number's top and the smaller "%" at the bottom edge of the row.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The start padding of 8 dp offsets the number so the number and sign pair looks
                // centered.
                Text(
                    text = percentText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.AF1,
                )
                Text(
                    text = "%",
                    modifier = Modifier.align(Alignment.Bottom),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
            Text(
                text = description,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Arguments are positional. isError and isUpgrading are both true here, which shows that the error
 * branch takes priority.
 */
@Preview(showBackground = true)
@Composable
private fun SoftwareUpgradingScreenErrorPreview() {
    SoftwareUpgradingScreen(
        uiState = SoftwareUpdateUiState(
            true,
            true,
            false,
            null,
            SoftwareUpdateVersion.default,
            SoftwareUpdateModel.default,
            UpgradeState.Init,
            BSSProgress(),
            false,
            SoftwareUpgrading(
                stationName = "Station Name",
                isError = true,
                isUpgrading = true,
                upgradingProgress = 50,
                upgradingString = "Upgrading",
                countdownTime = 60,
            ),
            true,
        ),
        snackbarHostState = SnackbarHostState(),
    )
}

/**
 * With no error and isUpgrading set, the ring is drawn half full from upgradingProgress = 50.
 */
@Preview(showBackground = true)
@Composable
private fun SoftwareUpgradingScreenUpgradingPreview() {
    SoftwareUpgradingScreen(
        uiState = SoftwareUpdateUiState(
            true,
            true,
            false,
            null,
            SoftwareUpdateVersion.default,
            SoftwareUpdateModel.default,
            UpgradeState.Init,
            BSSProgress(),
            false,
            SoftwareUpgrading(
                stationName = "Station Name",
                isError = false,
                isUpgrading = true,
                upgradingProgress = 50,
                upgradingString = "Upgrading",
                countdownTime = 60,
            ),
            true,
        ),
        snackbarHostState = SnackbarHostState(),
    )
}

/**
 * With both flags false, the countdown branch shows countdownTime = 60 seconds formatted by Utils.
 */
@Preview(showBackground = true)
@Composable
private fun SoftwareUpgradingScreenCountdownPreview() {
    SoftwareUpgradingScreen(
        uiState = SoftwareUpdateUiState(
            true,
            true,
            false,
            null,
            SoftwareUpdateVersion.default,
            SoftwareUpdateModel.default,
            UpgradeState.Init,
            BSSProgress(),
            false,
            SoftwareUpgrading(
                stationName = "Station Name",
                // With upgrading state false, it shows the countdown screen
                isError = false,
                isUpgrading = false,
                upgradingProgress = 50,
                upgradingString = "Upgrading",
                countdownTime = 60,
            ),
            true,
        ),
        snackbarHostState = SnackbarHostState(),
    )
}

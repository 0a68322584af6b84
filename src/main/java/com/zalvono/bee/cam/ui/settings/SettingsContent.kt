/*
 * Builds the camera settings screen. It passes the fragment's view models and the navigation
 * controller to CamSettingsScreen, and wires each screen callback to one of three actions: an
 * activity launch, a help web page, or finishing the host activity. All state comes from the
 * fragment: its view models, cameraId, detectionTargetLauncher and tagName. Content must run
 * inside composition. Its callbacks call requireContext or requireActivity, so the fragment must
 * still be attached when a user triggers them.
 */
package com.zalvono.bee.cam.ui.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.ui.more.BCSystemSettingActivity
import com.zalvono.dscam.cameraedit.CamAdjustActivity
import com.zalvono.dscam.cameraedit.CamDetectSettingsActivity
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.cameraedit.CamEditConnectionActivity
import com.zalvono.dscam.cameraedit.CamVideoAndAudioFormatActivity
import com.zalvono.dscam.utils.SynoUtils

/**
 * Holds no state of its own. Each callback reads fragment properties such as cameraId at the
 * moment it runs.
 */
class SettingsContent(
    private val fragment: CamSettingsFragment,
    private val navController: NavHostController,
) {
    @Composable
    fun Content() {
        // Five view models come straight from the fragment; only the navigation host comes from
        // the constructor.
        CamSettingsScreen(
            viewModel = fragment.camSettingsViewModel,
            camSharingViewModel = fragment.camSharingViewModel,
            camSDCardViewModel = fragment.camSDCardViewModel,
            camRecViewModel = fragment.camRecViewModel,
            camDetectionViewModel = fragment.camDetectionViewModel,
            navController = navController,
            onOpenDeviceManagement = {
                val intent = Intent(fragment.requireContext(), CamDeviceManagementActivity::class.java).apply {
                    // Each camera-specific launch passes fragment.cameraId under the same "camId"
                    // key, so renaming the key means changing all five launches.
                    putExtra("camId", fragment.cameraId)
                }
                fragment.startActivity(intent)
            },
            onOpenDetectionSettings = {
                val intent = Intent(fragment.requireContext(), CamDetectSettingsActivity::class.java).apply {
                    // Unlike the other launches, this one goes through detectionTargetLauncher, so
                    // the fragment's registered callback receives a result when the screen
                    // returns.
                    putExtra("camId", fragment.cameraId)
                }
                fragment.detectionTargetLauncher.launch(intent)
            },
            onOpenVideoAudioFormat = {
                fragment.startActivity(
                    Intent(fragment.requireContext(), CamVideoAndAudioFormatActivity::class.java).apply {
                        // The video/audio format, adjust and edit-connection screens use plain
                        // startActivity and return no result.
                        putExtra("camId", fragment.cameraId)
                    },
                )
            },
            onOpenAdjust = {
                fragment.startActivity(
                    Intent(fragment.requireContext(), CamAdjustActivity::class.java).apply {
                        putExtra("camId", fragment.cameraId)
                    },
                )
            },
            onOpenEditConnection = {
                val intent = Intent(fragment.requireContext(), CamEditConnectionActivity::class.java).apply {
                    putExtra("camId", fragment.cameraId)
                }
                fragment.startActivity(intent)
            },
            onOpenUserManagement = {
                val intent = BCSystemSettingActivity.createUserManagementIntent(fragment.requireContext())
                fragment.startActivity(intent)
            },
            onOpenMultiView = {
                fragment.openMultiView()
            },
            onOpenShareHelp = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/beecamshare"))
                SynoUtils.startActivityWithFlag(fragment.tagName, fragment.requireContext(), intent)
            },
            onOpenUnavailableHelp = {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://links.example/beecamunavailble"),
                )
                SynoUtils.startActivityWithFlag(fragment.tagName, fragment.requireContext(), intent)
            },
            onClose = {
                fragment.requireActivity().finish()
            },
        )
    }
}

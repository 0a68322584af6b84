/*
 * A closed set of one-shot commands for the main screen, so a consumer can handle them with an
 * exhaustive `when`. Most cases are plain data holders. The permission cases also carry a request
 * code and the permissions to ask for. The dialog and snackbar cases group related variants under
 * a shared parent that exposes their common fields.
 */
package com.zalvono.bee.cam.ui.main

import android.Manifest
import android.os.Build
import com.zalvono.bee.cam.ui.auth.model.RedirectRequest
import com.zalvono.bee.cam.ui.auth.model.SuccessIntentExtras
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.svslib.bleconnector.BleScanner
import javax.net.ssl.SSLException

sealed class MainUiAction {
    data object StartDetectCamera : MainUiAction()
    data class ShowMessageDialog(val text: String) : MainUiAction()

    /**
     * Both variants override `snackbarState` and pass it to the parent, so code holding any
     * `ShowSnackbar` can read it without a cast; `Fti` adds only a `uuid`.
     */
    sealed class ShowSnackbar(open val snackbarState: BCSnackbarState) : MainUiAction() {
        data class Normal(override val snackbarState: BCSnackbarState) : ShowSnackbar(snackbarState)
        data class Fti(override val snackbarState: BCSnackbarState, val uuid: String) : ShowSnackbar(snackbarState)
    }

    data class ShowCertificateErrorDialog(
        val userInputAddress: String?,
        val sslException: SSLException,
    ) : MainUiAction()

    data class PageBulletinTab(val tab: BulletinTab) : MainUiAction()

    /**
     * Each concrete subtype fixes `permissions` when it is built and supplies its own request code
     * through the overridden `requestCode`.
     */
    sealed class RequestPermission(
        open val requestCode: Int,
        val permissions: Array<String>,
    ) : MainUiAction() {
        sealed class Notification(
            override val requestCode: Int,
        ) : RequestPermission(
            requestCode,
            permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                arrayOf()
            },
        ) {
            // The three notification objects share the same permission array and differ only in
            // request code, so a permission result can be matched back to its object by that code.
            data object OnlyRequestSelfPermission : Notification(REQUEST_CODE_NOTIFICATION_ONLY_REQUEST_SELF_PERMISSION)
            data object AlsoRequestBluetoothPermission : Notification(REQUEST_CODE_NOTIFICATION_ALSO_REQUEST_BLUETOOTH_PERMISSION)
            data object AlsoShowCameraIntroduceDialog : Notification(REQUEST_CODE_NOTIFICATION_ALSO_SHOW_CAMERA_INTRODUCE_DIALOG)
        }

        sealed class Bluetooth(
            override val requestCode: Int,
        ) : RequestPermission(
            requestCode,
            permissions = BleScanner.getBluetoothPermissions(),
        ) {
            data object OnlyRequestSelfPermission : Bluetooth(REQUEST_CODE_BLUETOOTH_ONLY_REQUEST_SELF_PERMISSION)
        }

        companion object {
            /**
             * These codes are distinct so results can be told apart; any new or changed code must
             * stay unique among them.
             */
            private const val REQUEST_CODE_NOTIFICATION_ONLY_REQUEST_SELF_PERMISSION = 675213
            private const val REQUEST_CODE_NOTIFICATION_ALSO_REQUEST_BLUETOOTH_PERMISSION = 783264
            private const val REQUEST_CODE_NOTIFICATION_ALSO_SHOW_CAMERA_INTRODUCE_DIALOG = 584398
            private const val REQUEST_CODE_BLUETOOTH_ONLY_REQUEST_SELF_PERMISSION = 712635
        }
    }

    /**
     * Every variant carries `uuid` and `cameraId`, while `cameraName` appears only on three
     * variants and `isAddedFirstTime` only on `FirmwareUpdateFailed`.
     */
    sealed class ShowFtiDialog(
        open val uuid: String,
        open val cameraId: Int,
    ) : MainUiAction() {

        data class CameraSetupCompleted(
            override val uuid: String,
            override val cameraId: Int,
            val cameraName: String,
        ) : ShowFtiDialog(uuid, cameraId)

        data class FirmwareUpdateFailed(
            override val uuid: String,
            override val cameraId: Int,
            val cameraName: String,
            val isAddedFirstTime: Boolean,
        ) : ShowFtiDialog(uuid, cameraId)

        data class FirmwareUpdateCompleted(
            override val uuid: String,
            override val cameraId: Int,
        ) : ShowFtiDialog(uuid, cameraId)

        data class CameraAddedSuccessfully(
            override val uuid: String,
            override val cameraId: Int,
            val cameraName: String,
        ) : ShowFtiDialog(uuid, cameraId)
    }

    data class UpdateNavigationBarBackgroundColor(
        val color: Int,
        val immediate: Boolean,
    ) : MainUiAction()

    sealed class ShowCompatibilityDialog : MainUiAction() {
        object ForceUpdateApp : ShowCompatibilityDialog()
        /**
         * This is a plain class, not a data class, so two instances with the same `version`
         * compare by identity and are not equal.
         */
        class SuggestUpdateApp(val version: String) : ShowCompatibilityDialog()
        object UpdateBSM : ShowCompatibilityDialog()
    }

    data class SwitchBeeStation(
        val request: RedirectRequest,
        val extras: SuccessIntentExtras? = null,
    ) : MainUiAction()
}

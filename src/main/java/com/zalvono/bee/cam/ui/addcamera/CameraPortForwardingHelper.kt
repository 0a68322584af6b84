/*
 * Runs a camera punch (port forwarding) on the IO dispatcher and copies the punch result into the
 * model. It builds a config use case from the model's serial number and BLE address and reads
 * network info. It then checks punch support, punches within 30 seconds and, on success, fetches
 * the result. A normal return is the same model paired with the last punch state. With
 * throwException set, each failed step raises its own exception instead.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.SynocamPunchState
import com.zalvono.svslib.core.util.firstWithTimeout
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslibx.log.SLog
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * [doPortForwarding] do port forwarding, the result is the [model] and also will assign punch info to the [model]
 */
class CameraPortForwardingHelper {

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun doPortForwarding(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        throwException: Boolean = false,
        model: CamAddModel,
    ) = withContext(Dispatchers.IO) {
        // Declared outside the try so the finally block can clear the connection and catch can
        // still return the state reached so far.
        var usecase: SynoWifiCamConfigUseCase? = null
        var result: SynocamPunchState? = null
        return@withContext try {
            SLog.i(LogCategory.AddCam, "${model.serialNumber} -> do punch")

            // A missing BLE address is rejected only in throwing mode; otherwise construction
            // below is attempted with the empty address.
            if (throwException && model.bleAddress.isEmpty()) {
                throw NoCamBleAddressException()
            }
            val cfgRes = kotlin.runCatching {
                SynoWifiCamConfigUseCase(
                    lifecycleOwner,
                    context,
                    !model.needActivation,
                    model.serialNumber,
                    model.bleAddress
                ).apply {
                    getNetworkInfo()
                }
            }.onFailure {
                if (throwException) {
                    throw CreateCamBtConnectionFailedException(it)
                } else {
                    SLog.e(LogCategory.AddCam, "Failed to create SynoWifiCamConfigUseCase: ${it.message}")
                    return@withContext model to result
                }
            }
            val cfg = cfgRes.getOrThrow()
            usecase = cfg

            val isSupportPunch = cfg.isSupportPunch(throwException)
            if (throwException && !isSupportPunch) {
                throw NoSupportPunchException()
            }
            SLog.i(LogCategory.AddCam, "${model.serialNumber} -> isSupportPunch: $isSupportPunch")

            // In non-throwing mode an unsupported camera returns with a null state.
            if (!isSupportPunch) return@withContext model to result

            result = flow { emit(cfg.doPunch(true)) }
                .firstWithTimeout(30.seconds) { true }
            // A null state is treated as a timeout; in non-throwing mode it falls through to the
            // check below and returns null.
            if (result == null) {
                SLog.e(LogCategory.AddCam, "Synocam do punch timeout.")
                if (throwException) throw PunchTimeoutException()
            }

            if (result != SynocamPunchState.SUCCESS) {
                if (throwException) throw PunchFailedException()
                return@withContext model to result
            }

            cfg.getPunchResult(true)?.let { punchResult ->
                SLog.i(
                    LogCategory.AddCam,
                    "${model.serialNumber} -> punch result: ${
                        serializeMoshi.adapter<SynoWifiCamConfigUseCase.SynocamPunchResult>().toJson(punchResult)
                    }"
                )
                // Only reached when the state is SUCCESS and a punch result is present.
                model.applyPunchInfo(punchResult)
            }

            model to result
        } catch (e: Exception) {
            // This also catches the exceptions raised above, so throwing mode rethrows them
            // unchanged.
            if (throwException) throw e
            model to result
        } finally {
            // Runs only when the use case was built and getNetworkInfo returned.
            usecase?.clearConnection()
        }
    }
}

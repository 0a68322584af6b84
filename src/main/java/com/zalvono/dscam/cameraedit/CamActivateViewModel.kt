/*
 * Holds the camera being activated and, once activation succeeds, saves the entered account and
 * password for it on the server. initCamModel must run first: it loads the camera named by the
 * launching intent and queues it in needActivateCamera. The success listener then calls
 * saveActivateCredential, which fetches encryption info, sends the credentials and logs the
 * outcome.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamActivateGetInfoVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveCredentialParam
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CamActivateViewModel : CamActivateBaseViewModel() {

    var camModel: CamModel? = null

    /**
     * Replaces the base listener so every successful activation result leads to a credential save;
     * the result itself is not read.
     */
    override var onActivateSuccessListener: (suspend (SynoCamActivateGetInfoVo.SVSCamActivateGetInfoVos.SVSCamActivateResultVo) -> Unit)? =
        {
            saveActivateCredential()
        }

    fun initCamModel(
        savedInstanceState: Bundle?,
        intent: Intent,
        onFinishCallBack: ((CamModel) -> Unit)? = null
    ) {
        // A restored instance that still holds its camModel keeps it, so the callback is not invoked again.
        if (savedInstanceState != null && camModel != null) {
            return
        }
        intent.extras?.apply {
            // Bundle.getInt yields 0 when the key is absent; if no camera matches, camModel, the
            // queue and the callback are left untouched.
            val id = getInt("camId")
            val camModel = CameraDataManager.getInstance().getCameraById(id)
            camModel?.let {
                this@CamActivateViewModel.camModel = it
                needActivateCamera.add(it)
                onFinishCallBack?.invoke(it)
            }
        }
    }

    private suspend fun saveActivateCredential(): Unit? = withContext(viewModelScope.coroutineContext) {
        // A null encryption result ends the save early with null, before any request is sent.
        val encryptInfo = withContext(Dispatchers.IO) {
            SynoUtils.safeFetchEncryptInfo()
        } ?: return@withContext null

        val camModel = camModel ?: return@withContext null
        val saveCredentialRes = SVSCamApiManager.query<SVSCamListVo>(
            SVSCamApiBehavior.SAVE_CREDENTIALS,
            SVSCamSaveCredentialParam(if (camModel.ownerDsId == 0) camModel.id else camModel.camIdOnRecServer, account, password, encryptInfo)
        ).response ?: return@withContext null


        if (saveCredentialRes.isSuccess) {
            SLog.i(LogCategory.AddCam, "Successfully saved camera credentials")
        } else {
            SLog.e(LogCategory.AddCam, "Failed to save camera credentials with code ${saveCredentialRes.error?.code}")
        }
    }
}

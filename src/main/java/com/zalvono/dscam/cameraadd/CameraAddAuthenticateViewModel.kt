/*
 * Filters a shared map of selected cameras down to those needing authentication, copies the
 * entered account and password onto them, and streams authentication results from a repository.
 * sendAuthApi is a suspend call: it first writes the credentials back into the shared flow, then
 * on the IO dispatcher fetches encryption info and collects result updates. Each update goes to
 * onAuthFinishListener, and the current map is then re-emitted so that collectors recompute. A
 * separate LiveData flag records whether any authentication succeeded; callers set it through
 * updateHaveAuthSucceeded.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.repositories.CamAuthStatusRepository
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamAuthGetInfoVo
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

class CameraAddAuthenticateViewModel(private val selectedCamFlow: MutableSharedFlow<Map<Int, CamAddModel>>) :
    CameraCredentialBaseViewModel(), TagName {
    /**
     * Invoked once per result the repository flow emits, and the result may be null.
     */
    var onAuthFinishListener: ((SVSCamAuthGetInfoVo.SVSCamAuthGetInfoVos.SVSCamAuthResultVo?) -> Unit)? =
        null
    /**
     * Starts false, and haveAuthSucceeded reads a null value as false.
     */
    private val haveAuthSucceededField = MutableLiveData(false)
    /**
     * Keeps only cameras that need auth, are not awaiting activation and are connectable. Eager
     * sharing keeps needAuthCamera current from the start; it is an empty list until
     * selectedCamFlow emits.
     */
    val needAuthCameraFlow: StateFlow<ArrayList<CamAddModel>> =
        selectedCamFlow.map {
            ArrayList(it.values.filter { cam -> cam.needAuth && !cam.needActivation && cam.isConnectable })
        }.stateIn(viewModelScope, SharingStarted.Eagerly, arrayListOf())
    val observeHaveAuthSucceeded
        get() = haveAuthSucceededField::observe
    val needAuthCamera: ArrayList<CamAddModel>
        get() = needAuthCameraFlow.value
    val needAuthCameraSize: Int
        get() = needAuthCamera.size
    val haveAuthSucceeded: Boolean
        get() = haveAuthSucceededField.value ?: false
    private val authStatusRepo by lazy { CamAuthStatusRepository() }

    fun updateHaveAuthSucceeded(haveSucceeded: Boolean) {
        updateField(haveAuthSucceededField, haveSucceeded)
    }

    suspend fun sendAuthApi() {
        // Must run first, because the CamAddModel objects in needAuthCamera are the ones given
        // credentials here before they are turned into the start parameter.
        appendCredentialToCamModel()
        SLog.i(LogCategory.AddCam, "Requesting for camera auth")
        withContext(Dispatchers.IO) {
            // Without encryption info it returns early: the repository is never called and the
            // listener never fires.
            val encryptInfoResponse = SynoUtils.safeFetchEncryptInfo() ?: run {
                SLog.e(LogCategory.AddCam, "Fail to fetch encryption info")
                return@withContext
            }

            authStatusRepo.getAuthStatusFlow(
                SVSCamAuthStartParam.fromCamAddModelList(
                    needAuthCamera, encryptInfoResponse
                )
            ).collect { authStatusResultVo ->
                onAuthFinishListener?.invoke(authStatusResultVo)
                // Re-emits the cached map, or an empty map when nothing is cached, so that derived
                // flows such as needAuthCameraFlow re-run their filter.
                selectedCamFlow.tryEmit(selectedCamFlow.replayCache.getOrNull(0).orEmpty())
            }
            SLog.i(LogCategory.AddCam, "Completed all authenticate jobs")
        }
    }


    private fun appendCredentialToCamModel() {
        // Mutates the cached models in place and ignores needActivation, so cameras still awaiting
        // activation also receive the credentials.
        val modifiedValues = selectedCamFlow.replayCache.getOrNull(0).orEmpty().values
            .onEach {
                if (it.needAuth && it.isConnectable) {
                    it.account = this.account
                    it.password = this.password
                }
            }

        // Re-keys the map by model id, so models sharing an id collapse to the last one.
        selectedCamFlow.tryEmit(modifiedValues.associateBy { item -> item.id })
    }
}

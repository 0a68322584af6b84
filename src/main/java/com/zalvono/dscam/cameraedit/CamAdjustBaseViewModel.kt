package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamGetInfoParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamSaveOptParam
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamSaveOptParamVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

abstract class CamAdjustBaseViewModel(application: Application) : CamViewModel(application), CamEditInterface {

    // The last camera saving settings job.
    private var savingJob: Job? = null

    // The queue keeps the job waiting for previous camera saving settings to be finished.
    private val saveParamQueue: Queue<SVSCamSaveOptParam> = LinkedList()
    override val dirtyField: MediatorLiveData<Boolean> = MediatorLiveData(false)

    /**
     * If you need wait the saving job done, suspend the function which would like to execute after that job.
     */
    suspend fun joinSavingJob() = savingJob?.join()

    /**
     * Call when we need to update camera settings to backend. The function would push request to a queue and launch
     * saving job if there is no working job. It ensures there is only one job working at a time.

     * @param saveParam A SVSCamSaveOptParam contains camera settings.
     */
    protected fun uploadCamSettings(saveParam: SVSCamSaveOptParam) {
        // Start a job only when nothing is saving and nothing is waiting. Otherwise queue the
        // params so the running job sends them in order, one request at a time.
        if (savingJob?.isActive != true && saveParamQueue.isEmpty()) {
            savingJob = viewModelScope.launch {
                saveCamSettings(saveParam)
            }
        } else {
            saveParamQueue.add(saveParam)
        }
    }

    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        if (isFirstResumeLoad) {
            // Fields are applied only on the first resume, and before the base class load runs.
            applyFields()
        }
        super.onResumeLoad(isFirstResumeLoad)
    }

    protected suspend fun saveCamSettings(saveParam: SVSCamSaveOptParam?) {
        if (saveParam == null) {
            return
        }
        SLog.i(LogCategory.CamSettings, "Saving camera optimize settings")
        SynoCamEditApiManager.query<SVSCamSaveOptParamVo>(SynoCamEditApiBehavior.SAVE_OPTIMIZE_PARAM, saveParam)

        // Sends the next queued params from the same job. When the queue is empty, poll returns
        // null and the chain stops.
        saveCamSettings(saveParamQueue.poll())
    }

    protected suspend fun fetchCamSettings() {
        SLog.i(LogCategory.CamSettings, "fetching camera setting with GetInfo")
        val model = camModel ?: return
        val param = SVSCamGetInfoParam(model)

        val response = SynoCamEditApiManager.query<SVSCamListVo>(SynoCamEditApiBehavior.GET_INFO, param)
        // Only the first camera in the response is used. If there is none, the model stays
        // unchanged.
        val cam = response.response?.data?.cameras?.firstOrNull()
        if (cam != null) {
            model.update(cam)
        }
    }
}

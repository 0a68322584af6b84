/*
 * Tracks which selected cameras still need a connection test, runs that test through an
 * auth-status stream, and configures cameras over a wireless punch use case. `selectedCamFlow`
 * supplies the current camera map, and `toPerformTestConnectionCamFlow` derives the pending set by
 * removing cameras already recorded in `finishTestConnectionCamFlow`. `updateCamConnectivity`
 * snapshots the pending set and hands it to `doTestConnection`, which mutates each model, re-emits
 * the merged map, then marks those models finished. `doPunch` and `closePunch` run one coroutine
 * per camera in parallel, each with its own `SynoWifiCamConfigUseCase`.
 */
package com.zalvono.dscam.camera.add

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.adapter
import com.zalvono.dscam.cameraadd.CamAddDefine.CamAuthStatus
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase.SynocamPunchResult
import com.zalvono.dscam.misc.LogCategory.AddCam
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.repositories.CamAuthStatusRepository
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.SynocamPunchState
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.firstWithTimeout
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslibx.log.SLog
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/**
 * `selectedCamFlow` is shared with other code, and its replay cache is read back as the current
 * map by `selectedCamMap`.
 */
class CamAddTestConnectionViewModel(
    private val selectedCamFlow: MutableSharedFlow<Map<Int, CamAddModel>>
) : ViewModel(), TagName {

    /**
     * Cameras whose connection test has already finished.
     */
    private val finishTestConnectionCamFlow = MutableStateFlow<Set<CamAddModel>>(emptySet())

    /**
     * Set subtraction follows `CamAddModel` equality. For example, selected {A, B, C} minus
     * finished {A} gives {B, C}. Eager sharing in `viewModelScope` makes `value` readable at once;
     * it is empty until the first emission arrives.
     */
    val toPerformTestConnectionCamFlow: StateFlow<Set<CamAddModel>> = combine(
        object : Flow<Set<CamAddModel>> {
            // Turns each emitted map into the set of its values, dropping the keys.
            override suspend fun collect(collector: FlowCollector<Set<CamAddModel>>) {
                selectedCamFlow.collect {
                    collector.emit(it.values.toSet())
                }
            }
        },
        finishTestConnectionCamFlow
    ) { a, b -> a - b}.stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    /**
     * Created only when `doTestConnection` first runs.
     */
    private val authStatusRepo by lazy { CamAuthStatusRepository() }

    suspend fun updateCamConnectivity() {
        // `associateBy` keeps the last model when several share an id, so only one of them is
        // tested.
        val newSelectedCamCache = toPerformTestConnectionCamFlow.value.associateBy { it.id }
        doTestConnection(newSelectedCamCache)
    }

    suspend fun doTestConnection(selectedMapCache: Map<Int, CamAddModel> /* tmpId to CamAddModel */) {
        withContext(Dispatchers.IO) {
            // Without encrypt info nothing is changed, so every camera in the snapshot stays
            // pending.
            val encryptInfo = SynoUtils.safeFetchEncryptInfo() ?: return@withContext

            val param = SVSCamAuthStartParam.fromCamAddModelList(
                selectedMapCache.values.toList(),
                encryptInfo
            )

            // Collection lasts until the repository flow completes. Null items are skipped, and
            // statuses whose `tmpId` is not in the snapshot are ignored. `isConnectable` is set
            // for every matched status, while the activation and auth flags change only for the
            // two listed states and otherwise keep their earlier values.
            authStatusRepo.getAuthStatusFlow(param).filterNotNull().collect { authStatus ->
                selectedMapCache[authStatus.tmpId]?.let { model ->
                    model.isConnectable = CamAuthStatus.isReachable(authStatus.result)
                    when (CamAuthStatus.get(authStatus.result)) {
                        CamAuthStatus.UNAUTHORIZED -> {
                            model.needActivation = false
                            model.needAuth = true
                        }

                        CamAuthStatus.INACTIVATE -> {
                            model.needActivation = true
                            model.needAuth = false
                        }

                        else -> Unit
                    }
                }
            }

            // Entries from the snapshot override the current map for equal keys, and keys present
            // only in the current map are kept.
            selectedCamFlow.emit(selectedCamMap + selectedMapCache)
            // The compare-and-set loop retries until it succeeds, so concurrent calls cannot
            // overwrite each other's additions. Because this runs after the emit, the tested
            // models stay pending briefly before they drop out.
            CK@while (true) {
                val oldValue = finishTestConnectionCamFlow.value
                if (finishTestConnectionCamFlow.compareAndSet(oldValue, oldValue + selectedMapCache.values)) {
                    break@CK
                }
            }
        }
    }

    /**
     * Needed for the reified Moshi `adapter<SynocamPunchResult>()` call.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun doPunch(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        needDoPunchList: List<CamAddModel>
    ): List<Pair<CamAddModel, SynocamPunchState?>> {
        return withContext(Dispatchers.IO) {
            // `awaitAll` returns results in input order. If one camera throws, the whole call
            // fails and its siblings are cancelled.
            needDoPunchList.map { camAddModel ->
                async {
                    // Do punch
                    SLog.i(AddCam, "${camAddModel.serialNumber} -> do punch")
                    // Activation state comes from `needActivation`, which `doTestConnection` sets.
                    val configUseCase = SynoWifiCamConfigUseCase(
                        lifecycleOwner = lifecycleOwner,
                        context = context,
                        isSynoCamActivated = !camAddModel.needActivation,
                        serialNumber = camAddModel.serialNumber,
                        bleAddress = camAddModel.bleAddress
                    )
                    val punchState = try {
                    val isSupportPunch = configUseCase.isSupportPunch()
                    SLog.i(AddCam, "${camAddModel.serialNumber} -> isSupportPunch: $isSupportPunch")
                    if (isSupportPunch) {
                        // The punch waits up to 30 seconds, and a null result is logged as a
                        // timeout.
                        flow<SynocamPunchState> {
                            emit(configUseCase.doPunch())
                        }.firstWithTimeout(
                            30.toDuration(DurationUnit.SECONDS),
                            { true }
                        ).also {
                            if (it == null) {
                                SLog.e(AddCam, "Synocam do punch timeout.")
                            }
                        }.also { punchState ->
                            if (punchState == SynocamPunchState.SUCCESS) {
                                // A punch result is applied only after `SUCCESS`, and it mutates
                                // the model in place.
                                configUseCase.getPunchResult()?.let { punchResult ->
                                    SLog.i(AddCam, "${camAddModel.serialNumber} -> punch result: ${serializeMoshi.adapter<SynocamPunchResult>().toJson(punchResult)}")
                                    camAddModel.applyPunchInfo(punchResult)
                                }
                            }
                        }
                    } else {
                        // An unsupported camera yields null, just as a timeout does.
                        null
                    }
                    } finally {
                    // Runs after every attempt, whatever the punch state.
                    withContext(NonCancellable) { configUseCase.clearConnection() }
                    }
                    camAddModel to punchState
                }
            }.awaitAll()
        }
    }

    suspend fun closePunch(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        needDoPunchList: List<CamAddModel>
    ): List<Unit> {
        return withContext(Dispatchers.IO) {
            needDoPunchList.map { camAddModel ->
                async {
                    // Each camera gets a fresh use case that closes the punch and then clears its
                    // connection, so the returned list holds only `Unit`.
                    val configUseCase = SynoWifiCamConfigUseCase(
                        lifecycleOwner = lifecycleOwner,
                        context = context,
                        isSynoCamActivated = !camAddModel.needActivation,
                        serialNumber = camAddModel.serialNumber,
                        bleAddress = camAddModel.bleAddress
                    )
                    configUseCase.closePunch()
                    configUseCase.clearConnection()
                }
            }.awaitAll()
        }
    }

    /**
     * Reads the oldest replayed map, or an empty map when nothing has been replayed.
     */
    private val selectedCamMap: Map<Int, CamAddModel>
        get() = selectedCamFlow.replayCache.getOrNull(0) ?: emptyMap()
}

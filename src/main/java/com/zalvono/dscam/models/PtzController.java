/*
 * Drives pan, tilt and zoom control and periodic status polling for the camera shown in a floating
 * player. fetchCameraInfo loads the camera's capabilities. It then resets the shared preset,
 * patrol and digital output list models and starts follow-up requests, and each of those requests
 * ends in ptzRequestComplete, which marks PTZ info ready on the player. Direction and zoom
 * commands depend on the camera's reported mode: step mode repeats a single command every 2
 * seconds on a per-command Handler until released, and continuous mode sends a start command and
 * later a stop command. Move commands are queued so that each one waits for the previous move's
 * completion callback, while zoom commands are sent at once. Status polling re-arms itself 10
 * seconds after each status request finishes, until stopPolling clears the polling flag.
 */
package com.zalvono.dscam.models;

import android.os.Handler;

import com.zalvono.dscam.camera.CameraController;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.synocam.SynoCamModel;
import com.zalvono.dscam.tasks.camera.SVSCamGetDioTask;
import com.zalvono.dscam.tasks.camera.SrvCameraCapabilityTask;
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask;
import com.zalvono.dscam.tasks.camera.SrvDigitalOutputTask;
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzMoveTask;
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzPatrolTask;
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzPresetTask;
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzZoomTask;
import com.zalvono.dscam.views.NewFloatingPlayer;
import com.zalvono.dscam.webapi.param.camera.SVSCamGetDioParam;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.vos.cam.SVSCamListVo;
import com.zalvono.svslibx.log.SLog;

import java.util.LinkedList;

public class PtzController implements TagName {
    private final NewFloatingPlayer mNewFloatingPlayer;
    private final CameraInfoModel mCameraInfoModel;
    private final PtzPresetListModel mPtzPresetListModel;
    private final PtzPatrolListModel mPtzPatrolListModel;
    private final DigitalOutputListModel mDOListModel;
    /**
     * Move tasks waiting for the in-flight move to complete; mTaskRunning records whether one is
     * in flight, so doPtzMove knows whether to execute now or leave the task queued.
     */
    private final LinkedList<SrvPtzMoveTask> mTaskQueue = new LinkedList<>();

    /**
     * Gap between one status request finishing and the next being posted, not a fixed period
     * between request starts.
     */
    private static final long PULLING_INTERVAL = 1000 * 10; // 10 secs
    /**
     * Continuous-mode direction stops are posted this many milliseconds after release instead of
     * being sent immediately.
     */
    private static final int SZV_PTZ_STOP_DELAY_MS = 200;
    private boolean mTaskRunning = false;
    /**
     * Set by fetchCameraInfo and cleared by stopPolling. prepareNextUpdate and updateCameraStatus
     * both check it, so a status response that arrives after stopPolling is neither applied nor
     * rescheduled.
     */
    private boolean mIsStatusQuerying = false;
    private SrvCameraCapabilityTask mCameraInfoTask;

    /**
     * Each step-mode command repeats on its own Handler, and its stop clears that Handler's queue.
     * Handler() binds to the calling thread's Looper, so this controller must be constructed on a
     * Looper thread, normally the main thread.
     */
    private final Handler mPtzDirectUpHandler = new Handler();
    private final Handler mPtzDirectDownHandler = new Handler();
    private final Handler mPtzDirectLeftHandler = new Handler();
    private final Handler mPtzDirectRightHandler = new Handler();
    private final Handler mPtzZoomInHandler = new Handler();
    private final Handler mPtzZoomOutHandler = new Handler();
    private final Handler mPeriodicQueryHandler = new Handler();
    /**
     * One fixed Runnable instance, so the same object is posted each cycle and
     * removeCallbacksAndMessages in stopPolling can drop any pending run.
     */
    private final Runnable mPeriodicQueryTask = this::fetchCameraStatus;
    private SrvCameraStatusTask mCameraStatusTask;

    private SrvPtzPresetTask mPtzPresetTask;
    private SrvPtzPatrolTask mPtzPatrolTask;
    private SVSCamGetDioTask mDioParamTask;
    private SrvDigitalOutputTask mDOTask;

    public PtzController(NewFloatingPlayer newFloatingPlayer, CameraInfoModel cameraInfoModel) {
        mNewFloatingPlayer = newFloatingPlayer;
        mCameraInfoModel = cameraInfoModel;
        // These are process-wide singletons, so other holders of getInstance see the same lists,
        // and fetchCameraInfo's reset clears them for everyone.
        mPtzPresetListModel = PtzPresetListModel.getInstance();
        mPtzPatrolListModel = PtzPatrolListModel.getInstance();
        mDOListModel = DigitalOutputListModel.getInstance();
    }

    public void fetchCameraInfo(CamModel cameraModel) {
        // An unfinished earlier capability request is aborted before the field is replaced.
        if (mCameraInfoTask != null && !mCameraInfoTask.isComplete()) {
            mCameraInfoTask.abort();
        }
        // Set before the request, so polling starts in the completion listener unless stopPolling
        // ran while the request was in flight.
        mIsStatusQuerying = true;
        mCameraInfoTask = new SrvCameraCapabilityTask();
        mCameraInfoTask.setCamModel(cameraModel);
        mCameraInfoTask.setOnCompleteListener(
                vo -> {
                    // A result that arrives when the player has no current camera is ignored
                    // entirely, and readiness is not set.
                    if (getCamModel() != null) {
                        mPtzPresetListModel.resetPresetList();
                        mPtzPatrolListModel.resetPatrolList();
                        mDOListModel.resetDOList();

                        if (mNewFloatingPlayer != null) {
                            // Reset panel first.
                            mNewFloatingPlayer.updatePtzPanel();
                        }

                        // Tracks whether any asynchronous follow-up was started. If none was,
                        // ptzRequestComplete would never run, so readiness is set directly below.
                        boolean ptzInfoRequested = false;

                        // Presets and patrols are requested only when the capability result
                        // reports presets. Both start at offset 0 and page themselves until their
                        // totals are reached.
                        if (mCameraInfoModel.getPresetNumber() > 0) {
                            ptzInfoRequested = true;
                            fetchPresetList(0);
                            fetchPatrolList(0);
                        }

                        // The DO count comes from the cameraModel argument, while the vendor and
                        // model used for the SynoCam test come from the player's current camera.
                        if (cameraModel.getDoNum() > 0) {
                            ptzInfoRequested = true;
                            boolean isSynoCam = SynoCamModel.Companion.isSynoCam(getCamModel().getVendor(), getCamModel().getDeviceModel());
                            // For SynoCam, check the DIO params before listing DO
                            if (isSynoCam) {
                                checkDO();
                            } else {
                                fetchDOList();
                            }
                        }

                        if (!ptzInfoRequested && mNewFloatingPlayer != null) {
                            mNewFloatingPlayer.setPTZInfoReady(true);
                        }

                        // The first poll runs immediately. After that, each poll's finish listener
                        // schedules the next through prepareNextUpdate.
                        if (mIsStatusQuerying) {
                            SLog.INSTANCE.d(LogCategory.SingleView, "Start polling camera status.", null);
                            mPeriodicQueryTask.run();
                        }
                    }
                }
        );
        mCameraInfoTask.execute();
    }

    /**
     * HOME is queued directly as a single move. The other values are routed to the start and stop
     * helpers, and any unlisted direction does nothing.
     */
    public void move(SrvPtzMoveTask.PtzMoveDirection ptzMoveDirection) {
        switch (ptzMoveDirection) {
            case UP_START:
                startPtzDirectUp();
                break;
            case UP_STOP:
                stopPtzDirectUp();
                break;
            case DOWN_START:
                startPtzDirectDown();
                break;
            case DOWN_STOP:
                stopPtzDirectDown();
                break;
            case LEFT_START:
                startPtzDirectLeft();
                break;
            case LEFT_STOP:
                stopPtzDirectLeft();
                break;
            case RIGHT_START:
                startPtzDirectRight();
                break;
            case RIGHT_STOP:
                stopPtzDirectRight();
                break;
            case HOME:
                doPtzMove(SrvPtzMoveTask.PtzMoveDirection.HOME);
                break;
            default:
                break;
        }
    }

    /**
     * Any control other than the four start and stop values is ignored, because the switch has no
     * default branch.
     */
    public void zoom(SrvPtzZoomTask.PtzZoomControl ptzZoomControl) {
        switch (ptzZoomControl) {
            case IN_START:
                startPtzZoomIn();
                break;
            case IN_STOP:
                stopPtzZoomIn();
                break;
            case OUT_START:
                startPtzZoomOut();
                break;
            case OUT_STOP:
                stopPtzZoomOut();
                break;
        }
    }

    /**
     * Pending posts are removed and the flag is cleared. A request already in flight still
     * finishes, but its result is dropped and nothing is rescheduled.
     */
    public void stopPolling() {
        SLog.INSTANCE.d(LogCategory.SingleView, "Stop polling camera status.", null);
        mPeriodicQueryHandler.removeCallbacksAndMessages(null);
        mIsStatusQuerying = false;
    }

    /**
     * May return null. doPtzMove, doPtzZoom and fetchCameraStatus return early in that case, but
     * the list fetch methods dereference it without a check.
     */
    private CamModel getCamModel() {
        return mNewFloatingPlayer.getCamModelCompact();
    }

    /**
     * In step mode, the runnable sends UP and then re-posts itself 2000 ms later, so holding for 5
     * s sends UP at roughly 0, 2 and 4 s. In continuous mode, a single UP_START is sent. Any other
     * mode does nothing.
     */
    private void startPtzDirectUp() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectUpHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzMove(SrvPtzMoveTask.PtzMoveDirection.UP);
                        mPtzDirectUpHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzMove(SrvPtzMoveTask.PtzMoveDirection.UP_START);
                break;
        }
    }

    /**
     * Step mode cancels the repeating runnable. Continuous mode sends UP_STOP after
     * SZV_PTZ_STOP_DELAY_MS (200 ms).
     */
    private void stopPtzDirectUp() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectUpHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                mPtzDirectUpHandler.postDelayed(() -> doPtzMove(
                        SrvPtzMoveTask.PtzMoveDirection.UP_STOP), SZV_PTZ_STOP_DELAY_MS);
                break;
        }
    }

    /**
     * Same step and continuous handling as startPtzDirectUp, with DOWN and DOWN_START.
     */
    private void startPtzDirectDown() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectDownHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzMove(SrvPtzMoveTask.PtzMoveDirection.DOWN);
                        mPtzDirectDownHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzMove(SrvPtzMoveTask.PtzMoveDirection.DOWN_START);
                break;
        }
    }

    /**
     * Step mode cancels the down repeater. Continuous mode sends DOWN_STOP after 200 ms.
     */
    private void stopPtzDirectDown() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectDownHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                mPtzDirectUpHandler.postDelayed(() -> doPtzMove(
                        SrvPtzMoveTask.PtzMoveDirection.DOWN_STOP), SZV_PTZ_STOP_DELAY_MS);
                break;
        }
    }

    /**
     * Same pattern as startPtzDirectUp, with LEFT and LEFT_START.
     */
    private void startPtzDirectLeft() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectLeftHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzMove(SrvPtzMoveTask.PtzMoveDirection.LEFT);
                        mPtzDirectLeftHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzMove(SrvPtzMoveTask.PtzMoveDirection.LEFT_START);
                break;
        }
    }

    /**
     * Step mode cancels the left repeater. Continuous mode sends LEFT_STOP after 200 ms.
     */
    private void stopPtzDirectLeft() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectLeftHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                mPtzDirectUpHandler.postDelayed(() -> doPtzMove(
                        SrvPtzMoveTask.PtzMoveDirection.LEFT_STOP), SZV_PTZ_STOP_DELAY_MS);
                break;
        }
    }

    /**
     * Same pattern as startPtzDirectUp, with RIGHT and RIGHT_START.
     */
    private void startPtzDirectRight() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectRightHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzMove(SrvPtzMoveTask.PtzMoveDirection.RIGHT);
                        mPtzDirectRightHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzMove(SrvPtzMoveTask.PtzMoveDirection.RIGHT_START);
                break;
        }
    }

    /**
     * Step mode cancels the right repeater. Continuous mode sends RIGHT_STOP after 200 ms.
     */
    private void stopPtzDirectRight() {
        switch (mCameraInfoModel.getPtzDir()) {
            case STEP:
                mPtzDirectRightHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                mPtzDirectUpHandler.postDelayed(() -> doPtzMove(
                        SrvPtzMoveTask.PtzMoveDirection.RIGHT_STOP), SZV_PTZ_STOP_DELAY_MS);
                break;
        }
    }

    /**
     * The mode is read from getPtzZoom, not getPtzDir. Step mode repeats IN every 2000 ms, and
     * continuous mode sends IN_START once.
     */
    private void startPtzZoomIn() {
        switch (mCameraInfoModel.getPtzZoom()) {
            case STEP:
                mPtzZoomInHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzZoom(SrvPtzZoomTask.PtzZoomControl.IN);
                        mPtzZoomInHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzZoom(SrvPtzZoomTask.PtzZoomControl.IN_START);
                break;
        }
    }

    /**
     * Unlike the direction stops, the continuous zoom stop is sent immediately with no delay.
     */
    private void stopPtzZoomIn() {
        switch (mCameraInfoModel.getPtzZoom()) {
            case STEP:
                mPtzZoomInHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                doPtzZoom(SrvPtzZoomTask.PtzZoomControl.IN_STOP);
                break;
        }
    }

    /**
     * Step mode repeats OUT every 2000 ms, and continuous mode sends OUT_START once.
     */
    private void startPtzZoomOut() {
        switch (mCameraInfoModel.getPtzZoom()) {
            case STEP:
                mPtzZoomOutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doPtzZoom(SrvPtzZoomTask.PtzZoomControl.OUT);
                        mPtzZoomOutHandler.postDelayed(this, 2000);
                    }
                });
                break;
            case CONTINUOUS:
                doPtzZoom(SrvPtzZoomTask.PtzZoomControl.OUT_START);
                break;
        }
    }

    private void stopPtzZoomOut() {
        switch (mCameraInfoModel.getPtzZoom()) {
            case STEP:
                mPtzZoomOutHandler.removeCallbacksAndMessages(null);
                break;
            case CONTINUOUS:
                doPtzZoom(SrvPtzZoomTask.PtzZoomControl.OUT_STOP);
                break;
        }
    }

    /**
     * A first call with nothing running adds the task, removes it straight back off the queue,
     * executes it and sets mTaskRunning. Calls made while a move is running leave their tasks
     * queued, and each completion then executes the next one in FIFO order.
     */
    private void doPtzMove(final SrvPtzMoveTask.PtzMoveDirection ptzMoveDirection) {
        CamModel camModel = getCamModel();
        if (camModel == null) {
            return;
        }

        SrvPtzMoveTask srvPtzMoveTask = new SrvPtzMoveTask();
        srvPtzMoveTask.setCameraId(camModel.getId())
                .setDirection(ptzMoveDirection);
        // Each task's completion either starts the next queued task or, when the queue is empty,
        // clears mTaskRunning so the next call executes immediately.
        srvPtzMoveTask.setOnCompleteListener(vo -> {
            if (!mTaskQueue.isEmpty()) {
                SrvPtzMoveTask task = mTaskQueue.remove();
                task.execute();
            } else {
                mTaskRunning = false;
            }
        });
        mTaskQueue.add(srvPtzMoveTask);
        if (!mTaskRunning) {
            SrvPtzMoveTask task = mTaskQueue.remove();
            task.execute();
            mTaskRunning = true;
        }
    }

    /**
     * Zoom tasks are not queued, so each call executes its own request at once, independent of any
     * move in flight.
     */
    private void doPtzZoom(final SrvPtzZoomTask.PtzZoomControl ptzZoomControl) {
        CamModel camModel = getCamModel();
        if (camModel == null) {
            return;
        }

        SrvPtzZoomTask ptzZoomTask = new SrvPtzZoomTask();
        ptzZoomTask.setCameraId(camModel.getId())
                .setControl(ptzZoomControl);
        ptzZoomTask.execute();
    }

    /**
     * An unfinished earlier status request is aborted first. If there is no camera, the method
     * returns without scheduling another poll, which ends the polling loop.
     */
    private void fetchCameraStatus() {
        if (mCameraStatusTask != null && !mCameraStatusTask.isComplete()) {
            mCameraStatusTask.abort();
        }
        CamModel localCamModel;
        if ((localCamModel = getCamModel()) == null) {
            return;
        }
        mCameraStatusTask = new SrvCameraStatusTask(localCamModel.getId());
        // The result is applied in the complete listener, while rescheduling is attached to the
        // separate finish listener. The CamModel captured here is the one updated, even if the
        // player has switched cameras since.
        mCameraStatusTask.setOnCompleteListener(vo -> updateCameraStatus(vo, localCamModel));
        mCameraStatusTask.setOnFinishListener(vo -> prepareNextUpdate());
        mCameraStatusTask.execute();
    }

    /**
     * Posts the next poll PULLING_INTERVAL (10 s) after this one finished, or ends the loop if
     * polling was stopped.
     */
    private void prepareNextUpdate() {
        if (mIsStatusQuerying) {
            mPeriodicQueryHandler.postDelayed(mPeriodicQueryTask, PULLING_INTERVAL);
        } else {
            SLog.INSTANCE.d(LogCategory.SingleView, "Polling stopped.", null);
        }
    }

    /**
     * The captured model is updated in place, but listeners are notified only when the legacy
     * status or the recording status changed. A change in resolution alone triggers no
     * notification.
     */
    private void updateCameraStatus(SVSCamListVo svsCamListVo, CamModel localCamModel) {
        if (!mIsStatusQuerying) {
            return;
        }

        SVSCamListVo.SVSCamsVo.SVSCamVo camVo = parseApiCameraInfo(svsCamListVo);
        if (camVo == null) {
            return;
        }
        CamDefine.LegacyCamStatus originStatus = localCamModel.getStatus();
        CamDefine.CamRecStatus originRecStatus = localCamModel.getRecStatus();
        updateCamModelByVo(localCamModel, camVo);

        if (originStatus != localCamModel.getStatus() ||
                originRecStatus != localCamModel.getRecStatus()) {
            CameraController.getInstance().notifyDataReady();
            updateFloatingPlayer(localCamModel);
        }
    }

    /**
     * Takes the first camera in the response. Any exception, such as null data, a null array or an
     * empty array, yields null, and updateCameraStatus then skips the update.
     */
    private SVSCamListVo.SVSCamsVo.SVSCamVo parseApiCameraInfo(SVSCamListVo svsCamListVo) {
        try {
            return svsCamListVo.getData().getCameras()[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Status and recording status are always copied. Resolutions are copied only when the
     * additional video block is present, otherwise the old values are kept.
     */
    private void updateCamModelByVo(CamModel localCamModel, SVSCamListVo.SVSCamsVo.SVSCamVo cameraVo) {
        localCamModel.setStatus(cameraVo.getLegacyCamStatus());
        localCamModel.setRecStatus(cameraVo.getRecStatus());
        if (cameraVo.getAdditional() != null && cameraVo.getAdditional().getVideo() != null) {
            localCamModel.setLiveResolution(cameraVo.getAdditional().getVideo().getLiveResolution());
            localCamModel.setRecordResolution(cameraVo.getAdditional().getVideo().getRecResolution());
        }
    }

    private void updateFloatingPlayer(CamModel localCamModel) {
        if (mNewFloatingPlayer != null) {
            mNewFloatingPlayer.getOsd().updateStyle();
        }
    }

    /**
     * After each page, the preset list size is compared with the model's total. For a total of 25
     * with pages of 10, the calls go offset 0, then 10, then 20, and the last completion reaches
     * 25 and reports to ptzRequestComplete.
     */
    private void fetchPresetList(int offset) {
        if (mPtzPresetTask != null && !mPtzPresetTask.isComplete()) {
            mPtzPresetTask.abort();
        }
        mPtzPresetTask = new SrvPtzPresetTask();
        mPtzPresetTask.setMethod("ListPreset")
                .setDsId(getCamModel().getOwnerDsId())
                .setCameraId(getCamModel().getOwnerDsId() > 0 ? getCamModel().getCamIdOnRecServer() : getCamModel().getId())
                .setOffset(offset);
        mPtzPresetTask.setOnCompleteListener(svsResponseVo -> {
            int total = mPtzPresetListModel.getPresetList().size();
            if (total < mPtzPresetListModel.getTotal()) {
                fetchPresetList(total);
            } else {
                ptzRequestComplete();
            }
        });
        mPtzPresetTask.execute();
    }

    /**
     * Pages patrols the same way fetchPresetList pages presets, using the patrol list model's size
     * and total.
     */
    private void fetchPatrolList(int offset) {
        if (mPtzPatrolTask != null && !mPtzPatrolTask.isComplete()) {
            mPtzPatrolTask.abort();
        }
        mPtzPatrolTask = new SrvPtzPatrolTask();
        mPtzPatrolTask.setMethod("ListPatrol")
                .setDsId(getCamModel().getOwnerDsId())
                .setCameraId(getCamModel().getOwnerDsId() > 0 ? getCamModel().getCamIdOnRecServer() : getCamModel().getId())
                .setOffset(offset);
        mPtzPatrolTask.setOnCompleteListener(svsResponseVo -> {
            int total = mPtzPatrolListModel.getPatrolList().size();
            if (total < mPtzPatrolListModel.getTotal()) {
                fetchPatrolList(total);
            } else {
                ptzRequestComplete();
            }
        });
        mPtzPatrolTask.execute();
    }

    /**
     * Used only for SynoCam devices. A null response, or one with no DIO parameter of type 1,
     * reports completion without listing DOs. Otherwise showDoEntry is set on the player, and the
     * DO list fetch reports completion in its place.
     */
    private void checkDO() {
        if (mDioParamTask != null && !mDioParamTask.isComplete()) {
            mDioParamTask.abort();
        }
        mDioParamTask = new SVSCamGetDioTask(new SVSCamGetDioParam(getCamModel().getId()));
        mDioParamTask.setOnCompleteListener(svsResponseVo -> {
            if (svsResponseVo != null) {
                // Show DO entry if any DIO param has type 1.
                boolean showDoEntry = svsResponseVo.getData().getDioParam().stream().anyMatch(dioParam -> dioParam.getDioType() == 1);

                mNewFloatingPlayer.setShowDoEntry(showDoEntry);
                if (showDoEntry) {
                    fetchDOList();
                } else {
                    ptzRequestComplete();
                }
            } else {
                ptzRequestComplete();
            }
        });
       mDioParamTask.execute();
    }

    /**
     * Lists digital outputs with a single request (method "Enum"). There is no paging, and its
     * completion reports straight to ptzRequestComplete.
     */
    private void fetchDOList() {
        if (mDOTask != null && !mDOTask.isComplete()) {
            mDOTask.abort();
        }
        mDOTask = new SrvDigitalOutputTask();
        mDOTask.setMethod("Enum")
                .setDsId(getCamModel().getOwnerDsId())
                .setCameraId(getCamModel().getOwnerDsId() > 0 ? getCamModel().getCamIdOnRecServer() : getCamModel().getId());
        mDOTask.setOnCompleteListener(svsResponseVo -> ptzRequestComplete());
        mDOTask.execute();
    }

    /**
     * PTZ info is ready only when no preset, patrol, DIO or DO task is still running. Every one of
     * these tasks calls this on completion, so the last one to finish sets readiness. A task that
     * was never created does not block.
     */
    private void ptzRequestComplete() {
        if (mPtzPresetTask != null && !mPtzPresetTask.isComplete()) return;
        if (mPtzPatrolTask != null && !mPtzPatrolTask.isComplete()) return;
        if (mDioParamTask != null && !mDioParamTask.isComplete()) return;
        if (mDOTask != null && !mDOTask.isComplete()) return;
        if (mNewFloatingPlayer != null) {
            mNewFloatingPlayer.setPTZInfoReady(true);
        }
    }
}

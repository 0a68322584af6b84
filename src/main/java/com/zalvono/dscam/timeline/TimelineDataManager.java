/*
 * Caches recording, action and instant-search timeline segments for each camera and answers
 * lookups over them. A caller starts a fetch with updateData for a QuerySource. The fetch splits
 * the camera list into batches of ten and runs one SrvTimelineEventListTask per source. Each reply
 * is parsed into a TimelineCameraModel, kept in a SparseArray by camera id; the per-call listener
 * and the listeners registered for that source are then told, and the next batch starts. The find
 * and getTimeline methods collect results from each requested camera and sort them, all through
 * one shared instance.
 */
package com.zalvono.dscam.timeline;

import android.util.SparseArray;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.TimelineInstantSearchModel;
import com.zalvono.dscam.tasks.recording.SrvTimelineEventListTask;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.define.TimelineDefine;
import com.zalvono.svslib.core.model.TimelineActionModel;
import com.zalvono.svslib.core.model.TimelineModel;
import com.zalvono.svslib.core.model.TimelineRecModel;
import com.zalvono.svslib.core.util.SVSDateUtils;
import com.zalvono.svslib.core.util.SVSUtils;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class TimelineDataManager implements TagName {
    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000. The date-centred
     * updateData asks for this span on each side of its target date.
     */
    private static final long TIMELINE_RANGE = 3L * 24L * 60L * 60L * 1000L;

    /**
     * Largest number of cameras in one server request. Longer lists go out in batches one after
     * another, e.g. 23 cameras are sent as 10, 10 and then 3.
     */
    private static final int QUERY_PER_REQUEST = 10;

    /**
     * The running task for each source, kept so that stopQuery can abort it before another query
     * for the same source starts.
     */
    private final HashMap<QuerySource, SrvTimelineEventListTask> mTaskMap = new HashMap<>();
    /**
     * Listeners registered per source. Each batch that ends or is skipped notifies them, as well
     * as the listener passed to updateData.
     */
    private final HashMap<QuerySource, List<UpdateDataCompleteListener>> mListenerMap = new HashMap<>();
    /**
     * Cameras still waiting for a source after the current batch. When the completion handler
     * finds an entry here, it chains the next batch.
     */
    private final HashMap<QuerySource, List<CamModel>> mRemainQueryListMap = new HashMap<>();

    private static TimelineDataManager mInstance;
    /**
     * Timeline cache keyed by camera id, filled lazily by getTimelineCameraModel and emptied only
     * by reset.
     */
    private final SparseArray<TimelineCameraModel> mModelList = new SparseArray<>();


    /**
     * Creates the shared instance on first use. The second null check, made inside the lock, stops
     * two threads that both saw null from each building one.
     */
    public static TimelineDataManager getInstance() {
        if (null == mInstance) {
            synchronized (TimelineDataManager.class) {
                if (null == mInstance) {
                    mInstance = new TimelineDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Aborts the query for every source, then drops cached segments, tasks and pending batches.
     * Listeners registered in mListenerMap are kept.
     */
    public void reset() {
        stopAllQuery();
        mModelList.clear();
        mTaskMap.clear();
        mRemainQueryListMap.clear();
    }

    /**
     * Aborts the source's task only if it has not finished. Removing the pending list keeps a
     * completion handler that is already running from chaining another batch.
     */
    public void stopQuery(QuerySource querySource) {
        SrvTimelineEventListTask task = mTaskMap.get(querySource);
        if (null != task && !task.isComplete()) {
            task.abort();
        }
        mTaskMap.remove(querySource);
        mRemainQueryListMap.remove(querySource);
    }

    /**
     * Asks for the span from local midnight today until now.
     */
    public void updateTodayData(QuerySource querySource, List<CamModel> camModels, UpdateDataCompleteListener listener) {
        updateData(querySource, camModels, getTodayBeginDate(), new Date(), listener);
    }

    /**
     * Centres a span of three days each side on the target, then cuts it at the present. Example:
     * target = now minus 1 day gives start = now minus 4 days, and stop = now plus 2 days, which
     * is cut to now. A null target means now, which yields the three days before now.
     */
    public void updateData(QuerySource querySource, List<CamModel> camModels, Date targetDate, UpdateDataCompleteListener listener) {
        if (null == targetDate) {
            targetDate = new Date();
        }

        Date startDate = new Date(targetDate.getTime() - TIMELINE_RANGE);
        Date stopDate = new Date(targetDate.getTime() + TIMELINE_RANGE);

        // If stopDate > CurrentDate, change stopDate as CurrentDate
        if (stopDate.after(new Date())) {
            stopDate = new Date();
        }

        updateData(querySource, camModels, startDate, stopDate, listener);
    }

    public void updateData(QuerySource querySource, List<CamModel> camModels, Date startDate, Date stopDate, UpdateDataCompleteListener listener) {
        // The passed-in true makes the query parse action data as well as recordings.
        updateData(querySource, camModels, startDate, stopDate, listener, true);
    }

    public void updateRecData(QuerySource querySource, List<CamModel> camModels, Date startDate, Date stopDate, UpdateDataCompleteListener listener) {
        // The passed-in false makes the query refresh recordings only and leave the cached actions
        // unchanged.
        updateData(querySource, camModels, startDate, stopDate, listener, false);
    }

    /**
     * Runs one batch and chains the remaining batches from its completion handler. So the per-call
     * listener and the registered listeners are called once for each batch, each time with that
     * batch's cameras.
     */
    public void updateData(QuerySource querySource, List<CamModel> camModels, final Date startDate, final Date stopDate, UpdateDataCompleteListener listener, final Boolean needUpdateAction) {

        // A null list is handled like an empty one.
        if (null == camModels) {
            camModels = new ArrayList<>();
        }

        // With no cameras, or when the user may not play back, no query runs and success is
        // reported at once. The per-call listener gets the list it passed; registered listeners
        // get an empty list. The cache and any running query for this source are left untouched.
        if (camModels.isEmpty() || !BCPrivilegeManager.getUserPrivilege().getAllowPlayback()) {
            if (null != listener) {
                listener.onUpdateComplete(camModels, true, null);
            }

            if (null != mListenerMap.get(querySource)) {
                List<UpdateDataCompleteListener> lis = mListenerMap.get(querySource);
                for (UpdateDataCompleteListener l : lis) {
                    l.onUpdateComplete(new ArrayList<>(), true, null);
                }
            }

            return;
        }

        // Keeps one task per source. This also clears the pending batches, which is why each
        // chained call stores the new remainder again below.
        stopQuery(querySource);

        // These adjusted dates are the ones passed into the chained call, so every batch asks for
        // the same window.
        final Date tmpStartDate = SVSDateUtils.INSTANCE.alignStartDate(startDate);
        final Date tmpStopDate = SVSDateUtils.INSTANCE.cropToCurrentDate(stopDate);

        final List<CamModel> queryList;
        // Example: 23 cameras send ids 0 to 9 now and store the other 13. The next call sends 10
        // of those and stores the last 3.
        if (camModels.size() > QUERY_PER_REQUEST) {
            queryList = new ArrayList<>(camModels.subList(0, QUERY_PER_REQUEST));
            mRemainQueryListMap.put(querySource, new ArrayList<>(camModels.subList(QUERY_PER_REQUEST, camModels.size())));
        } else {
            queryList = camModels;
            mRemainQueryListMap.remove(querySource);
        }

        // A failure is reported with the whole list given to this call, not just the current
        // batch, since none of those cameras has been refreshed by this call.
        final List<CamModel> retryQueryList = camModels;
        try {
            SrvTimelineEventListTask task = new SrvTimelineEventListTask();
            task.setRecording(true)
                    .setCameraList(queryList)
                    .setStartTime(tmpStartDate)
                    .setStopTime(tmpStopDate)
                    .setOnCompleteListener(vo -> {
                // The cache is updated before any listener runs, so listeners that read it see the
                // new data.
                parseQueryResult(tmpStartDate, tmpStopDate, vo, needUpdateAction);

                if (null != listener) {
                    listener.onUpdateComplete(queryList, true, null);
                }

                if (null != mListenerMap.get(querySource)) {
                    List<UpdateDataCompleteListener> lis = mListenerMap.get(querySource);
                    for (UpdateDataCompleteListener l : lis) {
                        l.onUpdateComplete(queryList, true, null);
                    }
                }

                // The chained call stops this finished task, takes the next ten cameras and
                // replaces the remainder entry, until a batch of ten or fewer removes it.
                if (null != mRemainQueryListMap.get(querySource)) {
                    updateData(querySource, mRemainQueryListMap.get(querySource), tmpStartDate, tmpStopDate, listener, needUpdateAction);
                }
            }).setOnExceptionListener(e -> {
                if (null != listener) {
                    listener.onUpdateComplete(retryQueryList, false, e);
                }
            });
            // The task is stored before execute so that stopQuery can reach it while it runs.
            mTaskMap.put(querySource, task);
            task.execute();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Timeline, "Update timelineController failed", e);
            listener.onUpdateComplete(camModels, false, e);
        }
    }

    /**
     * For each camera, asks its cache for the segment at the target date. Cameras with no match
     * add nothing, so the result can be shorter than the input. An id seen for the first time gets
     * an empty cache entry.
     */
    private <DataType extends TimelineModel> List<DataType> findTimelineModel(List<CamModel> camModels, boolean findInReverse, Date targetDate, Class<DataType> classType) {
        List<DataType> list = new ArrayList<>();
        if (null != camModels) {
            for (CamModel model : camModels) {
                DataType data = (DataType) getTimelineCameraModel(model.getId()).findTimelineModel(findInReverse, targetDate, classType);
                if (null != data) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    public List<TimelineRecModel> findRec(List<CamModel> camModels, boolean findInReverse, Date targetDate) {
        return findTimelineModel(camModels, findInReverse, targetDate, TimelineRecModel.class);
    }

    public List<TimelineActionModel> findAction(List<CamModel> camModels, boolean findInReverse, Date targetDate) {
        return findTimelineModel(camModels, findInReverse, targetDate, TimelineActionModel.class);
    }

    public List<TimelineInstantSearchModel> findInstantSearch(List<CamModel> camModels, boolean findInReverse, Date targetDate) {
        return findTimelineModel(camModels, findInReverse, targetDate, TimelineInstantSearchModel.class);
    }

    /**
     * Gathers each camera's next segment in the findNextReverse direction and reduces them to one
     * date. Stop dates are compared when findInReverse is set, start dates otherwise. The latest
     * is kept when findNextReverse is set, the earliest otherwise. Example: forward next segments
     * starting at 10:05 and 10:02 give 10:02. Returns null when no camera has a next segment.
     */
    private <DataType extends TimelineModel> Date findNextTimelineModelDate(List<CamModel> camModels, boolean findInReverse, boolean findNextReverse, Date targetDate, Date searchDate, Class<DataType> classType) {
        List<TimelineModel> list = (List<TimelineModel>) findNextTimelineModel(camModels, findNextReverse, targetDate, searchDate, classType);
        if (null != list && !list.isEmpty()) {
            Date nextDate = list.get(0).getStartDate();
            if (findInReverse) {
                nextDate = list.get(0).getStopDate();
            }
            for (TimelineModel model : list) {
                Date tDate = model.getStartDate();
                if (findInReverse) {
                    tDate = model.getStopDate();
                }
                if (findNextReverse) {
                    if (tDate.after(nextDate)) {
                        nextDate = tDate;
                    }
                } else {
                    if (tDate.before(nextDate)) {
                        nextDate = tDate;
                    }
                }
            }
            return nextDate;
        }
        return null;
    }

    public Date findNextRecDate(List<CamModel> camModels, boolean findInReverse, Date targetDate, Date searchDate) {
        // One flag drives both choices here, so a backward search compares stop dates and returns
        // the latest one.
        return findNextTimelineModelDate(camModels, findInReverse, findInReverse, targetDate, searchDate, TimelineRecModel.class);
    }

    public Date findNextActionDate(List<CamModel> camModels, boolean findInReverse, boolean findNextReverse, Date targetDate, Date searchDate) {
        return findNextTimelineModelDate(camModels, findInReverse, findNextReverse, targetDate, searchDate, TimelineActionModel.class);
    }

    public Date findNextInstantSearchDate(List<CamModel> camModels, boolean findInReverse, boolean findNextReverse, Date targetDate, Date searchDate) {
        return findNextTimelineModelDate(camModels, findInReverse, findNextReverse, targetDate, searchDate, TimelineInstantSearchModel.class);
    }

    /**
     * Asks each camera's cache for the first segment after targetDate in the given direction,
     * bounded by searchDate, and collects the hits.
     */
    private <DataType extends TimelineModel> List<DataType> findNextTimelineModel(List<CamModel> camModels, boolean findInReverse, Date targetDate, Date searchDate, Class<DataType> classType) {
        List<DataType> list = new ArrayList<>();
        if (null != camModels) {
            for (CamModel model : camModels) {
                DataType data = (DataType) getTimelineCameraModel(model.getId()).findNextTimelineModel(findInReverse, targetDate, searchDate, classType);
                if (null != data) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    public List<TimelineRecModel> findNextRec(List<CamModel> camModels, boolean findInReverse, Date targetDate, Date searchDate) {
        return findNextTimelineModel(camModels, findInReverse, targetDate, searchDate, TimelineRecModel.class);
    }

    public List<TimelineActionModel> findNextAction(List<CamModel> camModels, boolean findInReverse, Date targetDate, Date searchDate) {
        return findNextTimelineModel(camModels, findInReverse, targetDate, searchDate, TimelineActionModel.class);
    }

    /**
     * Takes no time range. The Vector holds the cached segment objects themselves, sorted by
     * TimelineModel's natural order. It is empty for cameras whose status is unknown.
     */
    public Vector<TimelineModel> getTimelineRec(List<CamModel> camModels) {
        Vector<TimelineModel> timelineRecVector = new Vector<>();
        if (null != camModels) {
            for (CamModel camModel : camModels) {
                timelineRecVector.addAll(getTimelineCameraModel(camModel.getId()).getTimelineRecList());
            }
            Collections.sort(timelineRecVector);
        }
        return timelineRecVector;
    }

    /**
     * Unlike the Vector form, this returns what each model's clone() yields for the segments that
     * overlap the range, sorted across all cameras.
     */
    public List<TimelineRecModel> getTimelineRec(List<CamModel> camModels, Date startDate, Date stopDate) {
        List<TimelineRecModel> timelineRecList = new ArrayList<>();
        if (null != camModels) {
            for (CamModel camModel : camModels) {
                timelineRecList.addAll(getTimelineCameraModel(camModel.getId()).getTimelineRecList(startDate, stopDate));
            }
            Collections.sort(timelineRecList);
        }
        return timelineRecList;
    }

    /**
     * Actions for a single camera from local midnight until now.
     */
    public List<TimelineActionModel> getTodayTimelineAction(CamModel camModel) {
        return getTimelineAction(Collections.singletonList(camModel), getTodayBeginDate(), new Date());
    }

    /**
     * Like the recording Vector form: it holds the cached action objects themselves, merged across
     * cameras and sorted.
     */
    public Vector<TimelineModel> getTimelineAction(List<CamModel> camModels) {
        Vector<TimelineModel> timelineActionVector = new Vector<>();

        if (null != camModels) {
            for (CamModel camModel : camModels) {
                timelineActionVector.addAll(getTimelineCameraModel(camModel.getId()).getTimelineActionList());
            }
            Collections.sort(timelineActionVector);
        }

        return timelineActionVector;
    }

    public List<TimelineActionModel> getTimelineAction(List<CamModel> camModels, Date startDate, Date stopDate) {
        List<TimelineActionModel> timelineActionList = new ArrayList<>();

        if (null != camModels) {
            for (CamModel camModel : camModels) {
                timelineActionList.addAll(getTimelineCameraModel(camModel.getId()).getTimelineActionList(startDate, stopDate));
            }
            Collections.sort(timelineActionList);
        }

        return timelineActionList;
    }

    /**
     * Collects cloned instant-search segments that overlap the range from every camera, sorted
     * together.
     */
    public List<TimelineActionModel> getTimelineInstantSearch(List<CamModel> camModels, Date startDate, Date stopDate) {
        List<TimelineActionModel> result = new ArrayList<>();
        if (null != camModels) {
            for (CamModel camModel : camModels) {
                result.addAll(getTimelineCameraModel(camModel.getId()).getTimelineInstantSearchList(startDate, stopDate));
            }
            Collections.sort(result);
        }

        return result;
    }

    /**
     * Sorts the caller's list in place, then gives it to the camera's cache, which replaces its
     * instant-search list with these entries.
     */
    public void setInstantSearchTimeline(CamModel camModel, Date startDate, Date stopDate, CopyOnWriteArrayList<TimelineInstantSearchModel> searchResult) {
        Collections.sort(searchResult);
        getTimelineCameraModel(camModel.getId()).updateInstantSearchTimeline(startDate, stopDate, searchResult);
    }

    /**
     * A null source or listener is ignored. A listener already on the list, found with equals, is
     * not added again.
     */
    public void addOnUpdateDataCompleteListener(QuerySource querySource, UpdateDataCompleteListener listener) {
        if (null == querySource || null == listener) {
            return;
        }
        if (null == mListenerMap.get(querySource)) {
            mListenerMap.put(querySource, new ArrayList<>());
        }
        if (!mListenerMap.get(querySource).contains(listener)) {
            mListenerMap.get(querySource).add(listener);
        }
    }

    /**
     * Does nothing when the source has no listener list yet.
     */
    public void removeOnUpdateDataCompleteListener(QuerySource querySource, UpdateDataCompleteListener listener) {
        if (null == querySource || null == listener || null == mListenerMap.get(querySource)) {
            return;
        }
        mListenerMap.get(querySource).remove(listener);
    }

    /**
     * A lookup of an id not yet cached creates and stores an empty model, so the cache grows by
     * one entry for each new camera id that is looked up.
     */
    private TimelineCameraModel getTimelineCameraModel(int camId) {
        TimelineCameraModel timelineCameraModel = mModelList.get(camId);
        if (null == timelineCameraModel) {
            timelineCameraModel = new TimelineCameraModel(camId);
            mModelList.append(camId, timelineCameraModel);
        }
        return timelineCameraModel;
    }

    /**
     * The reply holds an array of per-camera entry arrays. Each entry is matched to a local camera
     * by its DS id and camera id. Null levels and entries with no matching camera are skipped.
     */
    private void parseQueryResult(Date startDate, Date stopDate, SVSTimelineListVo result, final Boolean needUpdateAction) {
        if (null == result || null == result.getData() || null == result.getData().getCameras()) {
            return;
        }

        for (SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo[] dataListVo : result.getData().getCameras()) {
            if (null == dataListVo) {
                continue;
            }

            for (SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo vo : dataListVo) {
                if (null == vo) {
                    continue;
                }

                CamModel model = CameraDataManager.getInstance().getCameraByIdOnRec(vo.getDsId(), vo.getCameraId());
                if (null == model) {
                    continue;
                }

                getTimelineCameraModel(model.getId()).update(startDate, stopDate, vo, needUpdateAction);
            }
        }
    }

    /**
     * Midnight of the current day in the device's default time zone, with every field below the
     * hour set to zero.
     */
    private Date getTodayBeginDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Goes through every QuerySource value, so no source keeps a running task or a pending batch.
     */
    private void stopAllQuery() {
        for (QuerySource querySource : QuerySource.values()) {
            stopQuery(querySource);
        }
    }

    /**
     * Holds one camera's recordings, actions and instant-search results. Copy-on-write lists let
     * readers iterate while a reply is being merged in.
     */
    private class TimelineCameraModel {
        /**
         * Length of one event-map unit in milliseconds: a run of 12 units lasts 60 seconds.
         */
        private static final long SEGMENT_UNIT = 5000L;

        private final CopyOnWriteArrayList<TimelineRecModel> mTimelineRecList = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<TimelineActionModel> mTimelineActionList = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<TimelineActionModel> mTimelineInstantSearchList = new CopyOnWriteArrayList<>();
        private final int mCameraId;

        private TimelineCameraModel(int cameraId) {
            mCameraId = cameraId;
        }

        /**
         * True when the camera can no longer be found, or when its legacy status is UNKNOWN and it
         * is not INACTIVATED. While true, getters return empty lists and searches return null, but
         * the cached data is kept.
         */
        private boolean isStatusUnknown() {
            CamModel model = getCamModel();
            if (null == model) {
                return true;
            } else {
                return model.getStatus() == CamDefine.LegacyCamStatus.UNKNOWN
                        && model.getCamStatus() != CamDefine.CamStatus.INACTIVATED;
            }
        }

        private CamModel getCamModel() {
            return CameraDataManager.getInstance().getCameraById(mCameraId);
        }

        /**
         * Recordings are always refreshed. Actions, when asked for, are matched only against the
         * recordings parsed from this reply.
         */
        private void update(Date startDate, Date stopDate, SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo cameraEventVo, final Boolean needUpdateAction) {
            List<TimelineRecModel> list = updateRec(startDate, stopDate, cameraEventVo);
            if (needUpdateAction) {
                updateAction(startDate, stopDate, cameraEventVo, list);
            }
        }

        /**
         * Drops cached recordings that overlap the queried window and adds the newly parsed ones.
         * It then re-sorts the list and returns only the new recordings.
         */
        private List<TimelineRecModel> updateRec(Date startDate, Date stopDate, SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo cameraEventVo) {
            removeOverLap(mTimelineRecList, startDate, stopDate);
            List<TimelineRecModel> list = parseRec(cameraEventVo.getDsId(), cameraEventVo.getEvent(), cameraEventVo.getBlG726LE());
            mTimelineRecList.addAll(list);
            SVSUtils.sortCopyOnWriteArrayList(mTimelineRecList);
            return list;
        }

        /**
         * Because the list is cleared first, the crop acts on an empty list, and the result holds
         * exactly the given entries.
         */
        private void updateInstantSearchTimeline(Date startDate, Date stopDate, CopyOnWriteArrayList<TimelineInstantSearchModel> result) {
            mTimelineInstantSearchList.clear();
            SVSUtils.INSTANCE.cropActionData(startDate, stopDate, mTimelineInstantSearchList);
            mTimelineInstantSearchList.addAll(result);
        }

        /**
         * Crops cached actions to the window through cropActionData, adds the new ones, then lets
         * reorganizeActionData match them against the full recording list.
         */
        private void updateAction(Date startDate, Date stopDate, SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo cameraEventVo, List<TimelineRecModel> recList) {
            SVSUtils.INSTANCE.cropActionData(startDate, stopDate, mTimelineActionList);
            mTimelineActionList.addAll(parseAction(startDate, cameraEventVo.getEventMap(), recList));
            SVSUtils.INSTANCE.reorganizeActionData(mTimelineRecList, mTimelineActionList);
        }

        private CopyOnWriteArrayList<TimelineRecModel> getTimelineRecList() {
            if (isStatusUnknown()) {
                return new CopyOnWriteArrayList<>();
            }
            return mTimelineRecList;
        }

        /**
         * A recording still in progress whose stop date is within 30 seconds of now has that
         * cached stop date moved to now in place, so the live segment reaches the present.
         * Example: stop 12:00:10 and now 12:00:25 gives a stop of 12:00:25; a stop 40 seconds away
         * is left as it is.
         */
        private List<TimelineRecModel> getTimelineRecList(Date startDate, Date stopDate) {
            List<TimelineRecModel> list = new ArrayList<>();
            if (!isStatusUnknown()) {
                for (TimelineRecModel model : mTimelineRecList) {
                    if (model.isOverlap(startDate, stopDate)) {
                        if (model.isRecording() && Math.abs(model.getStopDate().getTime() - System.currentTimeMillis()) <= TimeUnit.SECONDS.toMillis(30)) {
                            model.getStopDate().setTime(System.currentTimeMillis());
                        }
                        list.add(model.clone());
                    }
                }
            }
            return list;
        }

        /**
         * Returns the cached list itself, not a copy, unless the status is unknown.
         */
        private CopyOnWriteArrayList<TimelineActionModel> getTimelineActionList() {
            if (isStatusUnknown()) {
                return new CopyOnWriteArrayList<>();
            }
            return mTimelineActionList;
        }

        /**
         * Filters the cached actions by overlap with the range and returns clones; it is empty
         * while the status is unknown.
         */
        private List<TimelineActionModel> getTimelineActionList(Date startDate, Date stopDate) {
            List<TimelineActionModel> list = new ArrayList<>();
            if (!isStatusUnknown()) {
                for (TimelineActionModel model : mTimelineActionList) {
                    if (model.isOverlap(startDate, stopDate)) {
                        list.add(model.clone());
                    }
                }
            }
            return list;
        }

        private List<TimelineActionModel> getTimelineInstantSearchList(Date startDate, Date stopDate) {
            List<TimelineActionModel> list = new ArrayList<>();
            if (!isStatusUnknown()) {
                for (TimelineActionModel model : mTimelineInstantSearchList) {
                    if (model.isOverlap(startDate, stopDate)) {
                        list.add(model.clone());
                    }
                }
            }
            return list;
        }

        private CopyOnWriteArrayList<TimelineActionModel> getTimelineInstantSearchList() {
            if (isStatusUnknown()) {
                return new CopyOnWriteArrayList<>();
            }
            return mTimelineInstantSearchList;
        }

        /**
         * Picks the list by class, and any other class falls back to recordings. The scan relies
         * on time order. Forward, it returns the first segment isTarget accepts and gives up once
         * a segment starts after the target. In reverse, it starts from the latest and gives up
         * once a segment stops before the target.
         */
        private <DataType extends TimelineModel> TimelineModel findTimelineModel(boolean findInReverse, Date targetDate, Class<DataType> classType) {
            if (isStatusUnknown()) {
                return null;
            }

            CopyOnWriteArrayList<? extends TimelineModel> list;
            if (classType == TimelineInstantSearchModel.class) {
                list = mTimelineInstantSearchList;
            } else
                if (classType == TimelineActionModel.class) {
                list = mTimelineActionList;
            } else {
                list = mTimelineRecList;
            }

            if (!findInReverse) {
                for (TimelineModel model : list) {
                    if (model.isTarget(false, targetDate)) {
                        return model;
                    } else if (model.getStartDate().after(targetDate)) {
                        return null;
                    }
                }
            } else {
                for (int i = list.size() - 1; i >= 0; --i) {
                    TimelineModel model = list.get(i);
                    if (model.isTarget(true, targetDate)) {
                        return model;
                    } else if (model.getStopDate().before(targetDate)) {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Forward, it returns the first segment starting after targetDate and gives up once starts
         * pass findMaxRange. Example: target 10:00 and limit 11:00 with starts 9:50 and 10:20 give
         * 10:20; if the first later start were 11:10, the result is null. Reverse mirrors this
         * with stop dates.
         */
        private <DataType extends TimelineModel> TimelineModel findNextTimelineModel(boolean findInReverse, Date targetDate, Date findMaxRange, Class<DataType> classType) {
            if (isStatusUnknown()) {
                return null;
            }

            CopyOnWriteArrayList<? extends TimelineModel> list;
            if (classType == TimelineInstantSearchModel.class) {
                list = mTimelineInstantSearchList;
            } else
                if (classType == TimelineActionModel.class) {
                list = mTimelineActionList;
            } else {
                list = mTimelineRecList;
            }

            if (!findInReverse) {
                for (TimelineModel model : list) {
                    if (model.getStartDate().after(findMaxRange)) {
                        break;
                    }
                    if (model.getStartDate().after(targetDate)) {
                        return model;
                    }
                }
            } else {
                for (int i = list.size() - 1; i >= 0; --i) {
                    TimelineModel model = list.get(i);
                    if (model.getStopDate().before(findMaxRange)) {
                        break;
                    }
                    if (model.getStopDate().before(targetDate)) {
                        return model;
                    }
                }
            }
            return null;
        }

        /**
         * Removing inside the loop is allowed because the copy-on-write iterator walks a snapshot
         * of the list. remove deletes the first element equal to model.
         */
        private <DataType extends TimelineModel> void removeOverLap(CopyOnWriteArrayList<DataType> list, Date startDate, Date stopDate) {
            for (DataType model : list) {
                if (model.isOverlap(startDate, stopDate)) {
                    list.remove(model);
                }
            }
        }

        /**
         * Entries for which isC2Rec is true are skipped. Each kept one is tagged with the DS id,
         * this camera and the audio flag.
         */
        private List<TimelineRecModel> parseRec(int dsId, SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo.SVSTimelineDataVo[] recordingList, boolean isblG726LE) {
            List<TimelineRecModel> list = new ArrayList<>();

            if (null == recordingList || recordingList.length == 0) {
                return list;
            }

            for (SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo.SVSTimelineDataVo rec : recordingList) {
                if (!rec.isC2Rec()) {
                    list.add(new TimelineRecModel(dsId, mCameraId, rec, isblG726LE));
                }
            }

            return list;
        }

        /**
         * Each eventMap row is a run: event[0] counts 5-second units and event[1] is a type
         * ordinal, read one after another from startDate. Example: startDate 10:00 and rows [12,
         * NONE] then [6, other] skip 10:00 to 10:01 and give an action from 10:01 to 10:01:30.
         */
        private List<TimelineActionModel> parseAction(Date startDate, int[][] eventMap, List<TimelineRecModel> recList) {
            // Sorting the recordings by time is what allows index to skip, for good, recordings
            // that end before the current run.
            Collections.sort(recList);
            List<TimelineActionModel> timelineActionList = new ArrayList<>();
            if (null == eventMap || eventMap.length == 0) {
                return timelineActionList;
            }

            Date start = new Date(startDate.getTime());
            Date stop = new Date(startDate.getTime());
            int index = 0;
            for (int[] event : eventMap) {
                stop.setTime(start.getTime() + ((long) event[0]) * SEGMENT_UNIT);
                if (event[1] != TimelineDefine.TimelineType.TIMELINE_TYPE_NONE.ordinal()) {
                    // A non-NONE run either attaches to the recording that covers its start, or is
                    // trimmed to begin where a recording starts inside the run. Recordings ending
                    // at or before the run's start advance index.
                    for (int y = index; y < recList.size(); ++y) {
                        TimelineRecModel rec = recList.get(y);
                        if (rec.isTarget(false, start)) {
                            timelineActionList.add(new TimelineActionModel(rec, start, stop));
                            break;
                        } else if (rec.getStopDate().getTime() <= start.getTime()) {
                            ++index;
                        } else if (start.before(rec.getStartDate()) && stop.after(rec.getStartDate())) {
                            timelineActionList.add(new TimelineActionModel(rec, rec.getStartDate(), stop));
                            break;
                        } else {
                            // The run ends at or before this recording begins, so no recording
                            // matches and the run is dropped.
                            SLog.INSTANCE.e(LogCategory.Timeline, "Action data could not find corresponding recording, "
                                    + "timelineAction startDate: " + start + ", "
                                    + "timelineRec StartTime: " + rec.getStartDate() + ", StopTime: " + rec.getStopDate(),
                                    null);
                            break;
                        }
                    }
                }
                // The next run starts where this one ended. NONE runs move the clock forward too.
                start.setTime(stop.getTime());
            }

            return timelineActionList;
        }
    }

    /**
     * isSuccess is false with the exception on failure. On success e is null, and camModelList
     * holds the cameras of the finished batch, or the caller's list when no query was needed.
     */
    public static interface UpdateDataCompleteListener {
        public void onUpdateComplete(List<CamModel> camModelList, boolean isSuccess, Exception e);
    }

    /**
     * Each value has its own task, pending batches and listeners, so a query for one value never
     * aborts another's.
     */
    public static enum QuerySource {
        CameraFragment,
        FloatingPlayer,
        MultiViewFragment
    }
}

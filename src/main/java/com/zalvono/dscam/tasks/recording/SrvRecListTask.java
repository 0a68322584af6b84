/*
 * Queries the server's event API for one page of recordings, filtered by camera, recording mode,
 * time range, weekdays, lock state and event source, and can load that page into the shared
 * RecPageDataManager singleton. Callers set the filters through the setters before the task runs.
 * doNetworkAction then calls fetchApiEventList, which turns the fields into request parameters,
 * picks the API method and version, sends the call and repeats it when the reply has no data.
 * onPostSuccess passes the reply to parseApiEventList only when mAppendToRecList is set, so a task
 * can fetch without touching the shared list.
 */
package com.zalvono.dscam.tasks.recording;

import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.recording.RecPageDataManager;
import com.zalvono.dscam.recording.RecPageFilterModel;
import com.zalvono.dscam.recording.RecPageModeFilterModel;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslib.core.vos.rec.SVSRecListLogVo;
import com.zalvono.svslib.core.vos.rec.SVSRecListVo;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

public class SrvRecListTask extends NetworkTask<Void, Void, SVSRecListVo> {
    /**
     * Sent as its ordinal in the evtSrcType parameter, so reordering these constants changes the
     * number the server receives.
     */
    public enum EVT_TYPE {
        NONE,
        LOCAL,
        REC_SERVER,
        MOUNT
    }

    /**
     * Paging window sent as offset and limit, with a page size of 100 by default.
     */
    private int mOffset = 0;
    private int mLimit = 100;
    /**
     * Ids of the checked mode filter entries; when null or empty, no mode or reason parameter is
     * sent.
     */
    private List<Integer> mRecModeList;
    /**
     * A null list is replaced by an empty one on the first fetch; a list that is already empty
     * when a fetch starts makes it return null without any request.
     */
    private List<CamModel> mCameraIdList;
    private Date mStartTime;
    private Date mStopTime;
    private Date mStartHour;
    private Date mStopHour;
    /**
     * Joined with commas into the frequency parameter, for example [1, 3, 5] becomes "1,3,5".
     */
    private ArrayList<Integer> mWeekdayChecked;
    private Integer mTimezoneOffset;

    private SQL_ORDER_METHOD mOrderMethod = SQL_ORDER_METHOD.SQL_ORDER_DESC;
    /**
     * Defaults to the ordinal of LS_ANY and is sent unchanged as the locked parameter.
     */
    private int mLocked = RecPageFilterModel.LockStatus.LS_ANY.ordinal();
    /**
     * Shared by the recursive retries in fetchApiEventList and never reset, so one task instance
     * makes at most three extra calls in total.
     */
    private int mRetries = 0;
    /**
     * When false, onPostSuccess leaves the shared RecPageDataManager untouched.
     */
    private boolean mAppendToRecList = true;

    private int mRecording = 0;
    /**
     * Event source type and id are only sent when isSupportNewWebAPI is true; the id defaults to
     * -1.
     */
    private EVT_TYPE mEvtSrcType = EVT_TYPE.LOCAL;
    private int mEvtSrcId = -1;

    private static final String SZK_OFFSET = "offset";
    private static final String SZK_LIMIT = "limit";
    private static final String SZK_MODE = "mode";
    private static final String SZK_FROM_TIME = "fromTime";
    private static final String SZK_TO_TIME = "toTime";
    private static final String SZK_DATE_RANGE_FROM = "dayRangeFrom";
    private static final String SZK_DATE_RANGE_TO = "dayRangeTo";
    private static final String SZK_FREQUENCY = "frequency";
    private static final String SZK_TIMEZONE_OFFSET = "timezoneOffset";
    private static final String SZK_CAMERA_IDS = "cameraIds";
    private static final String SZK_ONLINE_DS_ONLY = "blonline_ds_only";
    private static final String SZK_SNAPSHOT = "blIncludeSnapshot";
    private static final String SZK_TIME_OVERLAP = "getTimeOverlapped";
    private static final String SZK_LOCKED = "locked";
    private static final String SZK_RECORDING = "recording";
    private static final String SZK_ORDER_METHOD = "orderMethod";
    private static final String SZK_REASON = "reason";
    private static final String SZK_EVT_SRC_TYPE = "evtSrcType";
    private static final String SZK_EVT_SRC_ID = "evtSrcId";

    private static final int TYPE_CONTINUOUS_RECORDING = 1;
    private static final int TYPE_MOTION_RECORDING = 2;
    private static final int TYPE_EXTERNAL_RECORDING = 3;
    private static final int TYPE_CUSTOM_RECORDING = 4;
    private static final int TYPE_MANUAL_RECORDING = 5;
    private static final int TYPE_EXT_RECORDING = 6;
    private static final int TYPE_ANALYTICS_RECORDING = 7;
    private static final int TYPE_EDGE_STORAGE_RECORDING = 8;
    private static final int TYPE_ACTION_RULE_RECORDING = 9;
    private static final int TYPE_ADV_CONTINUOUS_RECORDING = 10;

    /**
     * Sent as its ordinal in orderMethod, so the order of these constants is part of the request
     * format.
     */
    public enum SQL_ORDER_METHOD {
        SQL_NO_ORDER,
        SQL_ORDER_DESC,
        SQL_ORDER_ASC,
        SQL_ORDER_ASC_BY_START_TIME
    }

    private static final int EFR_ALL = 0;
    private static final int EFR_REC_ONLY = 1;
    private static final int EFR_NO_REC = 2;

    public SrvRecListTask setEvtSrcType(EVT_TYPE eventType) {
        mEvtSrcType = eventType;
        return this;
    }

    public SrvRecListTask setEvtSrcId(int evtSrcId) {
        mEvtSrcId = evtSrcId;
        return this;
    }

    public SrvRecListTask setOffset(int offset) {
        mOffset = offset;
        return this;
    }

    public SrvRecListTask setCameraIdList(List<CamModel> selectedList) {
        mCameraIdList = selectedList;
        return this;
    }

    /**
     * Only checked entries are kept, so a list with nothing checked leaves mRecModeList empty and
     * no mode filter is sent.
     */
    public void setRecMode(List<RecPageModeFilterModel> recModeList) {
        List<Integer> modeList = new ArrayList<>();
        for (RecPageModeFilterModel r : recModeList) {
            if (r.isChecked()) {
                modeList.add(r.getRecModeId());
            }
        }
        mRecModeList = modeList;
    }

    public SrvRecListTask setStartTime(Date startTime) {
        mStartTime = startTime;
        return this;
    }

    public void setStopTime(Date stopTime) {
        mStopTime = stopTime;
    }

    public void setStartHour(Date startHour) {
        mStartHour = startHour;
    }

    public void setStopHour(Date stopHour) {
        mStopHour = stopHour;
    }

    public void setWeekdayChecked(ArrayList<Integer> weekdayChecked) {
        mWeekdayChecked = weekdayChecked;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
    }

    public void setLocked(int locked) {
        mLocked = locked;
    }

    public SrvRecListTask setRecording(int recFilter) {
        mRecording = recFilter;
        return this;
    }

    public int getLimit() {
        return mLimit;
    }

    public SrvRecListTask setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public SrvRecListTask setOrderMethod(SQL_ORDER_METHOD order) {
        mOrderMethod = order;
        return this;
    }

    public SrvRecListTask setAppendToRecList(boolean appendToRecList) {
        mAppendToRecList = appendToRecList;
        return this;
    }

    @Override
    protected SVSRecListVo doNetworkAction() throws Exception {
        return fetchApiEventList();
    }

    @Override
    protected void onPostSuccess(SVSRecListVo result) {
        super.onPostSuccess(result);
        if (mAppendToRecList) {
            parseApiEventList(result);
        }
    }

    @Override
    protected Class<? extends BasicVo> getLogFormClassType() {
        return SVSRecListLogVo.class;
    }

    /**
     * Joins the selected mode ids with commas. When the supported list method is "List", some ids
     * are remapped first and any id not matched by the switch passes through unchanged.
     */
    private String GetModeStr() {
        if (mRecModeList == null) {
            return "";
        }
        StringBuilder mode = new StringBuilder();
        boolean isApiList = "List".equals(ApiSrvEvent.GetSupportedListMethod());
        for (Integer i : mRecModeList) {
            if (mode.length() != 0) {
                mode.append(",");
            }
            //Keeping backward compatibility for List Method
            if (isApiList) {
                // For example [0, 3, 7] becomes "1,5,4", while 4 and 5 stay as they are.
                switch (i) {
                    case 0: i = 1; break;
                    case 1: i = 2; break;
                    case 2: i = 3; break;
                    case 3: i = 5; break;
                    case 6: i = 8; break;
                    case 7: i = 4; break;
                    case 8: i = 9; break;
                    case 9: i = 10; break;
                    default: break;
                }
            }
            mode.append(i);
        }
        return mode.toString();
    }

    private SVSRecListVo fetchApiEventList() throws Exception {
        Date currentDate = new Date();
        // Returns early with no request when the caller passed an empty camera list or a start
        // time later than now. With appending on, that null reply clears the shared list.
        if (mCameraIdList != null && mCameraIdList.size() == 0) {
            return null;
        } else if (mStartTime != null && mStartTime.getTime() > currentDate.getTime())
            return null;
        if (mCameraIdList == null) {
            mCameraIdList = new ArrayList<>();
        }
        List<Pair<String, String>> paramList = new ArrayList<>();

        if (mCameraIdList != null) {
            StringBuilder cameraID = new StringBuilder();

            for (CamModel id : mCameraIdList) {
                if (cameraID.length() > 0) {
                    cameraID.append(",");
                }
                cameraID.append(id.getId());
            }

            // Newer web API versions get quoted values plus the event source fields, and skip
            // cameraIds when the list is empty. Older versions always get cameraIds unquoted, even
            // as an empty string.
            if (SVSPkgVersionUtils.INSTANCE.isSupportNewWebAPI()) {
                if (cameraID.length() > 0) {
                    paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_IDS, cameraID.toString()));
                }
                paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_EVT_SRC_TYPE, mEvtSrcType.ordinal()));
                paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_EVT_SRC_ID, mEvtSrcId));
            } else {
                paramList.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CAMERA_IDS, cameraID.toString()));
            }
        }
        // Uses the parameter name "reason" for the "List" method and "mode" for any other method;
        // both take the same string from GetModeStr.
        if (mRecModeList != null && mRecModeList.size() != 0) {
            if ("List".equals(ApiSrvEvent.GetSupportedListMethod())) {
                paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_REASON, GetModeStr()));
            } else {
                if (SVSPkgVersionUtils.INSTANCE.isSupportNewWebAPI()) {
                    paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_MODE, GetModeStr()));
                } else {
                    paramList.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_MODE, GetModeStr()));
                }
            }
        }

        if (mStartTime != null) {
            // Date values are sent in whole seconds, for example 1700000000123 ms becomes
            // 1700000000.
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_FROM_TIME, mStartTime.getTime() / 1000L));
        }
        if (mStopTime != null) {
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_TO_TIME, mStopTime.getTime() / 1000L));
        }
        if (mStartHour != null) {
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_DATE_RANGE_FROM, mStartHour.getTime() / 1000L));
        }
        if (mStopHour != null) {
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_DATE_RANGE_TO, mStopHour.getTime() / 1000L));
        }
        // The separator is appended after each day and the last one is removed below. An empty
        // list still sends frequency as an empty string.
        if (mWeekdayChecked != null) {
            StringBuilder weekdays = new StringBuilder();
            for (Integer integer : mWeekdayChecked) {
                weekdays.append(integer.intValue()).append(',');
            }
            // Drop the trailing comma
            if (weekdays.length() > 0) {
                weekdays.setLength(weekdays.length() - 1);
            }
            paramList.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_FREQUENCY, weekdays.toString()));
        }
        if (mTimezoneOffset != null) {
            // Divides by 60000 with integer division, so 19800000 becomes 330 and any remainder
            // below a minute is dropped.
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_TIMEZONE_OFFSET, mTimezoneOffset / 1000 / 60));
        }
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_LOCKED, mLocked));
        // These four flags are sent with fixed values on every request.
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_ONLINE_DS_ONLY, true));
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_SNAPSHOT, true));
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_TIME_OVERLAP, false));
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_RECORDING, mRecording));

        ApiSrvEvent<SVSRecListVo> task = new ApiSrvEvent<>(SVSRecListVo.class);
        ApiVo apiVo = WebAPI.getInstance().getKnownAPI(ApiSrvEvent.GetSupportedApiName());
        // Uses the server's highest version but caps it at 5, so a server reporting 7 is called
        // with version 5 and one reporting 3 with version 3.
        int ver = (apiVo.getMaxVersion() < 5) ? apiVo.getMaxVersion() : 5;

        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_OFFSET, mOffset));
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_LIMIT, mLimit));
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(SZK_ORDER_METHOD, mOrderMethod.ordinal()));

        // The same supported list method chosen here also decides between the reason and mode
        // parameters above.
        task.setApiMethod(ApiSrvEvent.GetSupportedListMethod()).setApiVersion(ver).putParams(paramList);

        SVSRecListVo result = task.call();

        // A missing reply or missing data triggers a recursive call of this method, and its result
        // replaces this one. Once mRetries reaches 3, the last result is returned as it is.
        if (result == null || result.getData() == null) {
            if (mRetries < 3) {
                mRetries++;
                result = fetchApiEventList();
            }
        }

        // An error object in the final reply becomes a WebApiException carrying the task's error
        // info for that code.
        if (result != null && result.getError() != null) {
            throw WebApiException.get(ApiSrvEvent.class, task.getErrorInfo(result.getError().getCode()));
        }

        return result;
    }

    /**
     * Writes the fetched page into the shared RecPageDataManager, either replacing or extending
     * the list loaded so far.
     */
    private void parseApiEventList(SVSRecListVo response) {
        RecPageDataManager dataManager = RecPageDataManager.getInstance();

        // A null reply, such as one from the early returns in fetchApiEventList, empties the list
        // and sets the total to 0.
        if (response == null) {
            dataManager.resetRecList();
            dataManager.setTotal(0);
            return;
        }

        SVSRecListVo.SVSRecsVo results = response.getData();
        if (response.isSuccess() && results != null) {
            SVSRecListVo.SVSRecsVo.SVSRecVo[] events = results.getEvents();
            if (events != null) {
                // A reply whose offset is 0 starts a fresh list; later pages are appended after
                // the earlier ones. Unsuccessful replies, or replies without events, leave the
                // list as it is.
                if (results.getOffset() == 0) {
                    dataManager.resetRecList();
                }
                dataManager.appendRecList(events);
                dataManager.setTotal(results.getTotal());
            }
        }
    }
}

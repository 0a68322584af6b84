/*
 * Holds the filter settings for two lists. The camera list filters by keyword, camera status and
 * source; the recording list filters by owner server, lock state, time ranges, recording modes and
 * cameras. One static instance exists per SourceFilterListModel.SourceFilterType: getInstance
 * creates both lazily, and reset, setFilterModel and restoreFromModel swap them under the class
 * lock. Most public setters post an EventType on BusProvider's bus so listeners can react to the
 * field that changed. getFilteredCameraList builds and caches the camera list from
 * CameraDataManager for the current source, keeping only cameras whose privilege bits match.
 */
package com.zalvono.dscam.recording;

import android.text.TextUtils;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.BasicModel;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.GroupListModel;
import com.zalvono.dscam.models.GroupModel;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Filter model for the camera list and the recording list
public class RecPageFilterModel extends BasicModel implements Cloneable {

    /**
     * Read only when sourceType is GROUP; setGroupId switches sourceType to GROUP.
     */
    private int groupId;

    /**
     * Posted on the bus by the setters below to name the field that changed.
     */
    public enum EventType {FILTER_ALL, FILTER_SERVER, FILTER_GROUP, FILTERED_CAMERAS, REC_MODE, IS_ANY_TIME_FROM, TIME_FROM, IS_ANY_TIME_TO, TIME_TO}

    /**
     * Stored as its ordinal in locked; LS_ANY is the default.
     */
    public enum LockStatus {LS_ANY, LS_UNLOCKED, LS_LOCKED}

    @Override
    public RecPageFilterModel clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the camera list, the mode list,
        // weekdayChecked and the Date objects with this one.
        return (RecPageFilterModel)super.clone();
    }

    // camera filter
    private String strKeyword;
    /**
     * The default-value check ignores this field; only isAnyCamStatus decides whether status
     * filtering is active.
     */
    private CamDefine.LegacyCamStatus camStatus = CamDefine.LegacyCamStatus.NORMAL;
    private boolean isAnyCamStatus = true;

    /**
     * True when that list's filter differs from its defaults; any other type gives false.
     */
    public boolean isFiltered(SourceFilterListModel.SourceFilterType t) {
        if (SourceFilterListModel.SourceFilterType.RECLIST == t) {
            return !isRecFilterDefaultValue();
        } else if (SourceFilterListModel.SourceFilterType.CAMERALIST == t) {
            return !isCamFilterDefaultValue();
        }
        return false;
    }

    /**
     * Takes no account of sourceType, groupId, the recording mode list or the filtered camera
     * list, so changing only those still counts as default.
     */
    private boolean isRecFilterDefaultValue() {
        return  ownerDsId == 0 &&
                locked == LockStatus.LS_ANY.ordinal() &&
                isAnyTimeFrom && isAnyTimeTo && isAnyCamera &&
                isAnyRecMode && isAnyDate && isAnyHour && isAnyWeekday;
    }

    /**
     * A null or empty keyword both count as default.
     */
    private boolean isCamFilterDefaultValue() {
        return  TextUtils.isEmpty(strKeyword) && isAnyCamStatus && Common.SourceType.ALL == sourceType;
    }

    /**
     * Only camera-list filters are compared, so any other type always returns false. The source
     * counts as equal only when both the owner id and the group id match.
     */
    public boolean isTheSameValue(SourceFilterListModel.SourceFilterType t, RecPageFilterModel m) {
        if (SourceFilterListModel.SourceFilterType.CAMERALIST == t) {
            // TextUtils.equals treats two null keywords as equal.
            return  isAnyCamStatus == m.isAnyCamStatus() &&
                    camStatus == m.getCamStatus() &&
                    TextUtils.equals(strKeyword, m.getKeyword()) &&
                    sourceType == m.getSourceType() &&
                    (ownerDsId == m.getOwnerDsId() && groupId == m.getGroupId());
        }
        return false;
    }

    public void setKeyword(String _keyword) {
        strKeyword = _keyword;
    }

    public String getKeyword () {
        return strKeyword;
    }

    public void setCamStatus(CamDefine.LegacyCamStatus _status)
    {
        camStatus = _status;
    }

    public CamDefine.LegacyCamStatus getCamStatus()
    {
        return camStatus;
    }

    public boolean isAnyCamStatus() {
        return isAnyCamStatus;
    }

    public void setAnyCamStatus(boolean _anyCamStatus) {
        // Unlike the source setters, this posts no event.
        if (isAnyCamStatus != _anyCamStatus) {
            isAnyCamStatus = _anyCamStatus;
        }
    }

    // singleton
    private static RecPageFilterModel instance = null;
    /**
     * The camera-list filter lives in instance; this one serves the recording list.
     */
    private static RecPageFilterModel instance_event = null;

    // source filter
    private Common.SourceType sourceType = Common.SourceType.ALL;
    /**
     * Zero means no server is chosen, and isRecFilterDefaultValue requires it.
     */
    private int ownerDsId = 0;
    private boolean isAnyCamera = true;
    /**
     * Acts as a cache: an empty list means not yet built, so getFilteredCameraList builds it
     * again.
     */
    private List<CamModel> filteredCameraList = new ArrayList<>();

    public Common.SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(Common.SourceType st) {
        sourceType = st;
    }

    public int getOwnerDsId() {
        return ownerDsId;
    }

    /**
     * Always forces sourceType to SERVER and posts FILTER_SERVER, even for id 0.
     */
    public void setOwnerDsId(int _ownerId) {
        ownerDsId = _ownerId;
        sourceType = Common.SourceType.SERVER;
        BusProvider.getInstance().post(EventType.FILTER_SERVER);
    }

    public int getGroupId() {
        return this.groupId;
    }

    /**
     * Forces sourceType to GROUP and posts FILTER_GROUP; ownerDsId keeps its old value.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        this.sourceType = Common.SourceType.GROUP;
        BusProvider.getInstance().post(EventType.FILTER_GROUP);
    }

    /**
     * Replaces the static slot with a fresh default model; the object this is called on is left as
     * it is, and holders of the old reference still see the old values.
     */
    public void reset(SourceFilterListModel.SourceFilterType t) {
        synchronized (RecPageFilterModel.class)
        {
            if (SourceFilterListModel.SourceFilterType.CAMERALIST == t) {
                instance = new RecPageFilterModel();
            }
            else if (SourceFilterListModel.SourceFilterType.RECLIST == t) {
                instance_event = new RecPageFilterModel();
            }
        }
    }

    /**
     * The parameter shadows the static field, so this.instance names the static slot; the effect
     * matches restoreFromModel.
     */
    public void setFilterModel(SourceFilterListModel.SourceFilterType t, RecPageFilterModel instance) {
        synchronized (RecPageFilterModel.class)
        {
            if (SourceFilterListModel.SourceFilterType.CAMERALIST == t) {
                this.instance = instance;
            }
            else if (SourceFilterListModel.SourceFilterType.RECLIST == t) {
                this.instance_event = instance;
            }
        }
    }

    public void restoreFromModel(SourceFilterListModel.SourceFilterType t, RecPageFilterModel m) {
        synchronized (RecPageFilterModel.class)
        {
            if (SourceFilterListModel.SourceFilterType.CAMERALIST == t) {
                this.instance = m;
            }
            else if (SourceFilterListModel.SourceFilterType.RECLIST == t) {
                this.instance_event = m;
            }
        }
    }


    public boolean isAnyCamera() {
        return isAnyCamera;
    }

    /**
     * When true, builds or fetches the list with PLAYBACK privilege and checks each camera in it;
     * when false, the checked flags stay as they are.
     */
    public void setAnyCamera(boolean _isAnyCamera) {
        if (isAnyCamera != _isAnyCamera) {
            isAnyCamera = _isAnyCamera;
        }

        // When any camera is allowed, mark every filtered camera as checked
        if (_isAnyCamera) {
            List<CamModel> filteredList = getFilteredCameraList(CamDefine.CamPrivilege.PLAYBACK);
            for (CamModel m : filteredList) {
                m.setChecked(true);
            }
        }
    }

    /**
     * If the cache is non-empty it comes back as is, whatever privilege is passed. Otherwise the
     * list is rebuilt for the current sourceType and reduced to cameras holding that privilege.
     */
    public List<CamModel> getFilteredCameraList(CamDefine.CamPrivilege privilege) {
        if (filteredCameraList.size() != 0) return filteredCameraList;

        CameraDataManager cameraManager = CameraDataManager.getInstance();
        List<CamModel> privilege_list = new ArrayList<>();
        switch (getSourceType()) {
            case ALL:
                // Assigns the manager's own list; the clone below means the removals never touch
                // it.
                this.filteredCameraList = cameraManager.getCameraList();
                break;
            case SERVER:
                for (CamModel m : cameraManager.getCameraList()) {
                    if (m.getOwnerDsId() == this.ownerDsId) {
                        this.filteredCameraList.add(m);
                    }
                }
                break;
            case GROUP:
                // A missing group or a null id array leaves the list empty. Cameras follow the
                // group's id order, ids unknown to the manager are skipped, and a repeated id adds
                // its camera twice.
                GroupModel g = GroupListModel.getInstance().getGroupMap().get(this.groupId);
                if (g != null ) {
                    int gcList[] = g.getCameraIds();
                    if (gcList != null) {
                        for (int i : gcList) {
                            for (CamModel m : cameraManager.getCameraList()) {
                                if (m.getId() == i) {
                                    this.filteredCameraList.add(m);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }

        // Removing from a copy keeps the loop over filteredCameraList from failing with a
        // concurrent modification.
        privilege_list = (List<CamModel>)((ArrayList<CamModel>)this.filteredCameraList).clone();
        for (CamModel m : this.filteredCameraList) {
            // A camera passes only if every bit of the ordinal is set in its mask. For example,
            // with ordinal 2, mask 3 passes (3 & 2 = 2) and mask 1 fails (1 & 2 = 0); with ordinal
            // 0 every camera passes.
            long privMask = privilege.ordinal();
            if ((m.getPrivilege() & privMask) != privilege.ordinal()) {
                // The camera doesn't have the privilege.
                privilege_list.remove(m);
            } else {
                // setChecked changes the shared CamModel objects, which the manager's list also
                // holds.
                m.setChecked(true);
            }
        }
        // An empty result leaves the cache empty, so the next call rebuilds it.
        this.filteredCameraList = privilege_list;
        return privilege_list;
    }

    public void setFilteredCameraList(List<CamModel> cameraList) {
        for (CamModel m : cameraList) {
            // Keeps only cameras whose mask has the bit of value 2 set, and appends them to the
            // current list rather than replacing it.
            if ((m.getPrivilege() & 2) == 2) {
                this.filteredCameraList.add(m);
            }
        }
        BusProvider.getInstance().post(EventType.FILTERED_CAMERAS);
    }

    public void addFilteredCamera(CamModel camera) {
        // Adds to the cache directly, skipping the privilege check.
        this.filteredCameraList.add(camera);
        BusProvider.getInstance().post(EventType.FILTERED_CAMERAS);
    }

    public void setFilteredCamera(int id, CamModel camera) {
        // The id is a list index, not a camera id; an index outside the list throws
        // IndexOutOfBoundsException.
        this.filteredCameraList.set(id, camera);
        BusProvider.getInstance().post(EventType.FILTERED_CAMERAS);
    }

    public void resetFilteredCameraList(boolean postChanges) {
        // Leaves the cache empty, so the next getFilteredCameraList call rebuilds it from the
        // current source.
        this.filteredCameraList.clear();
        if (postChanges) {
            BusProvider.getInstance().post(EventType.FILTERED_CAMERAS);
        }
    }

    public void resetFilteredCameraList() {
        resetFilteredCameraList(true);
    }


    // Rec Mode
    private boolean isAnyRecMode = true;
    /**
     * Filled lazily by getRecModeList through resetRecModeList.
     */
    private List<RecPageModeFilterModel> recModeList;
    public boolean isAnyRecMode() {
        return isAnyRecMode;
    }

    public void setAnyRecMode(boolean _isAnyRecMode) {
        if (isAnyRecMode != _isAnyRecMode) {
            isAnyRecMode = _isAnyRecMode;
        }
    }

    public List<RecPageModeFilterModel> getRecModeList() {
        // A null or empty list is rebuilt with defaults, which also posts REC_MODE.
        if (this.recModeList == null || this.recModeList.size() == 0) resetRecModeList();

        return this.recModeList;
    }
    public void setRecModeList(List<RecPageModeFilterModel> list) {
        this.recModeList = list;
        BusProvider.getInstance().post(EventType.REC_MODE);
    }

    /**
     * Builds the modes with every entry checked. Motion detection, manual, edge and custom 1 are
     * always present; advanced continuous, external, action rule and custom 2 depend on
     * SVSPkgVersionUtils, giving four to eight entries. Both custom entries share one name
     * resource.
     */
    public void resetRecModeList() {
        this.recModeList = new ArrayList<>();
        RecPageModeFilterModel model;

        if (SVSPkgVersionUtils.INSTANCE.isSupportAdvContRec()) {
            model = new RecPageModeFilterModel();
            model.setRecModeId(Common.API_REC_ADV_CONT);
            model.setNameResId(R.string.advanced_continuous_recording);
            model.setChecked(true);
            recModeList.add(model);
        }

        if (!SVSPkgVersionUtils.INSTANCE.isExternalRecordingDeprecated()) {
            model = new RecPageModeFilterModel();
            model.setRecModeId(Common.API_REC_EXTERNAL);
            model.setNameResId(R.string.camera_external_recording);
            model.setChecked(true);
            recModeList.add(model);
        }
        model = new RecPageModeFilterModel();
        model.setRecModeId(Common.API_REC_MOTION_DETECT);
        model.setNameResId(R.string.camera_motion_detection);
        model.setChecked(true);
        recModeList.add(model);
        model = new RecPageModeFilterModel();
        model.setRecModeId(Common.API_REC_MANUAL);
        model.setNameResId(R.string.camera_manual_recording_header);
        model.setChecked(true);
        recModeList.add(model);
        model = new RecPageModeFilterModel();
        model.setRecModeId(Common.API_REC_EDGE);
        model.setNameResId(R.string.camera_edge_recording);
        model.setChecked(true);
        recModeList.add(model);

        if (SVSPkgVersionUtils.INSTANCE.isSupportActionRuleRec()) {
            model = new RecPageModeFilterModel();
            model.setRecModeId(Common.API_REC_ACTION_RULE);
            model.setNameResId(R.string.camera_action_rule_recording);
            model.setChecked(true);
            recModeList.add(model);
        }

        model = new RecPageModeFilterModel();
        model.setRecModeId(Common.API_REC_CUSTOM_1);
        model.setNameResId(R.string.camera_custom_recording_num);
        model.setChecked(true);
        recModeList.add(model);

        if (SVSPkgVersionUtils.INSTANCE.isSupportCustomEvent()) {
            model = new RecPageModeFilterModel();
            model.setRecModeId(Common.API_REC_CUSTOM_2);
            model.setNameResId(R.string.camera_custom_recording_num);
            model.setChecked(true);
            recModeList.add(model);
        }

        // Posted even when the rebuild comes from getRecModeList.
        BusProvider.getInstance().post(EventType.REC_MODE);
    }

    /**
     * Posts no event; the emptied list is rebuilt with defaults on the next getRecModeList.
     */
    public void clearRecModeList() {
        if (recModeList != null) {
            recModeList.clear();
        }
    }

    // date & time
    private boolean isAnyTimeFrom  = true;
    private boolean isAnyTimeTo = true;
    /**
     * Null while isAnyTimeFrom is true, since changing that flag clears it.
     */
    private Date timeFrom = null;
    private Date timeTo = null;
    private boolean isAnyDate = true;
    private boolean isAnyHour = true;
    private boolean isAnyWeekday = true;
    private Date dateFrom = null;
    private Date dateTo = null;
    private Date hourFrom = null;
    private Date hourTo = null;
    /**
     * Null while isAnyWeekday is true, since changing that flag clears it.
     */
    private ArrayList<Integer> weekdayChecked = null;

    public boolean isAnyTimeFrom() {
        return isAnyTimeFrom;
    }

    /**
     * Toggling the flag either way clears timeFrom; an event is posted only on a real change.
     */
    public void setAnyTimeFrom(boolean _isAnyTimeFrom) {
        if (isAnyTimeFrom != _isAnyTimeFrom) {
            isAnyTimeFrom = _isAnyTimeFrom;
            timeFrom = null;
            BusProvider.getInstance().post(EventType.IS_ANY_TIME_FROM);
        }
    }

    public Date getTimeFrom() {
        return timeFrom;
    }
    public void setTimeFrom(Date _timeFrom) {
        // Compares references, not Date values, so an equal but distinct Date still posts
        // TIME_FROM.
        if (timeFrom != _timeFrom) {
            timeFrom = _timeFrom;
            BusProvider.getInstance().post(EventType.TIME_FROM);
        }
    }
    public boolean isAnyTimeTo() {
        return isAnyTimeTo;
    }
    /**
     * Same pattern as setAnyTimeFrom, clearing timeTo and posting IS_ANY_TIME_TO.
     */
    public void setAnyTimeTo(boolean _isAnyTimeTo) {
        if (isAnyTimeTo != _isAnyTimeTo) {
            isAnyTimeTo = _isAnyTimeTo;
            timeTo = null;
            BusProvider.getInstance().post(EventType.IS_ANY_TIME_TO);
        }
    }

    public Date getTimeTo() {
        return timeTo;
    }
    public void setTimeTo(Date _timeTo) {
        if (timeTo != _timeTo) {
            timeTo = _timeTo;
            BusProvider.getInstance().post(EventType.TIME_TO);
        }
    }

    boolean isAnyDate() {
        return isAnyDate;
    }

    /**
     * The package-private date, hour and weekday setters post no events.
     */
    void setAnyDate(boolean _isAnyDate) {
        if (isAnyDate != _isAnyDate) {
            isAnyDate = _isAnyDate;
            dateFrom = null;
            dateTo = null;
        }
    }

    boolean isAnyHour() {
        return isAnyHour;
    }

    void setAnyHour(boolean _isAnyHour) {
        if (isAnyHour != _isAnyHour) {
            isAnyHour = _isAnyHour;
            hourFrom = null;
            hourTo = null;
        }
    }

    boolean isAnyWeekday() {
        return isAnyWeekday;
    }

    void setAnyWeekday(boolean _isAnyWeekday) {
        if (isAnyWeekday != _isAnyWeekday) {
            isAnyWeekday = _isAnyWeekday;
            weekdayChecked = null;
        }
    }

    Date getDateFrom() {
        return dateFrom;
    }

    void setDateFrom(Date _dateFrom) {
        // Reference comparison, like setTimeFrom, but without an event.
        if (dateFrom != _dateFrom) {
            dateFrom = _dateFrom;
        }
    }

    Date getDateTo() {
        return dateTo;
    }

    void setDateTo(Date _dateTo) {
        if (dateTo != _dateTo) {
            dateTo = _dateTo;
        }
    }

    Date getHourFrom() {
        return hourFrom;
    }

    void setHourFrom(Date _hourFrom) {
        if (hourFrom != _hourFrom) {
            hourFrom = _hourFrom;
        }
    }

    Date getHourTo() {
        return hourTo;
    }

    void setHourTo(Date _hourTo) {
        if (hourTo != _hourTo) {
            hourTo = _hourTo;
        }
    }


    ArrayList<Integer> getWeekdayChecked() {
        return weekdayChecked;
    }

    void setWeekdayChecked(ArrayList<Integer>  _fwd) {
        // _fwd must not be null because equals is called on it; unlike the Date setters, this
        // compares contents.
        if (!_fwd.equals(weekdayChecked)) {
            weekdayChecked = _fwd;
        }
    }

    /**
     * Holds a LockStatus ordinal; isRecFilterDefaultValue treats LS_ANY as unfiltered.
     */
    private int locked = LockStatus.LS_ANY.ordinal();
    public int getLocked() {
        return locked;
    }

    /**
     * Takes any int without a range check and posts no event.
     */
    public void setLocked(int _locked) {
        locked = _locked;
    }

    /**
     * Creates both instances on first use with double-checked locking under the class lock, then
     * returns the one for t; any type other than CAMERALIST gets the recording-list instance.
     */
    public static RecPageFilterModel getInstance(SourceFilterListModel.SourceFilterType t) {
        if (instance == null) {
            synchronized (RecPageFilterModel.class)
            {
                if (instance == null) {
                    instance = new RecPageFilterModel();
                }
            }
        }

        if (instance_event == null) {
            synchronized (RecPageFilterModel.class)
            {
                if (instance_event == null) {
                    instance_event = new RecPageFilterModel();
                }
            }
        }

        switch (t) {
            case CAMERALIST:
                return instance;
            case RECLIST:
            default:
                // While the recording filter's source is ALL, setOwnerDsId(0) switches it to
                // SERVER with owner 0 and posts FILTER_SERVER. Later calls skip this branch
                // because the source is no longer ALL.
                if (instance_event.sourceType == Common.SourceType.ALL)
                {
                    instance_event.setOwnerDsId(0);
                }
                return instance_event;
        }
    }

}

/*
 * Keeps one process-wide copy of the server push-notification settings and the mute settings, and
 * decides whether push is usable and whether notifications are muted right now. Times of day are
 * stored as half-hour slots from 0 to 47 in the user's profile timezone.
 * getTimeDiffBetweenLocalAndNAS measures how far the device timezone is ahead of that zone, and
 * the translate methods shift slots by that many half hours so that mute schedules can be compared
 * with the device clock. MuteDataVo is an inner object that reaches this translation through its
 * enclosing manager.
 */
package com.zalvono.dscam.models;

import android.text.TextUtils;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.notification.SrvNotificationPushInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SrvNotificationDataManager extends BasicModel{
    private static SrvNotificationDataManager instance;

    /**
     * The unsynchronized null test skips locking once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static SrvNotificationDataManager getInstance(){
        if (null == instance){
            synchronized (SrvNotificationDataManager.class){
                if (null == instance){
                    instance = new SrvNotificationDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Values for the non-admin push capability; any value other than ADMIN_ONLY lets non-admin
     * users have push.
     */
    public static final int ADMIN_ONLY = 0;
    public static final int BY_ITEM_PRIVILEGE = 1;
    public static final int UNLIMITED = 2;

    public void resetData(){
        // push notification setting
        mSVSNonAdminPushCap = UNLIMITED;
        // Restores the same defaults that the field initializers give, so a reset manager matches
        // a new one; the mute object is cleared in place because its field is final.
        mblSVSPushEnabled = true;
        mblSVSPushSyncDSM = false;
        mSVSPushInfo = null;

        // mute data.
        mMuteData.resetData();
    }

    private int mSVSNonAdminPushCap = UNLIMITED;

    private boolean mblSVSPushEnabled = true;
    private boolean mblSVSPushSyncDSM = false;

    private SrvNotificationPushInfo mSVSPushInfo = null;

    public void setSVSPushSyncDSM(boolean enable){
        mblSVSPushSyncDSM = enable;
    }

    public void setSVSPushEnabled(boolean enable){
        mblSVSPushEnabled = enable;
    }

    public void setNonAdminPushCap(int isNonAdminCap){
        mSVSNonAdminPushCap = isNonAdminCap;
    }

    public void setSVSPushInfo(SrvNotificationPushInfo info){
        mSVSPushInfo = info;
    }

    public boolean isSVSPushEnabled(){
        return mblSVSPushEnabled;
    }

    public boolean isUserHasPushCap(){
        // Admins always pass; a non-admin passes with BY_ITEM_PRIVILEGE, UNLIMITED or any other
        // value that is not ADMIN_ONLY.
        return SynoUtils.isUserAdmin() || mSVSNonAdminPushCap != ADMIN_ONLY;
    }

    public boolean isSVSPushAvailable(){
        return isSVSPushEnabled() && isUserHasPushCap();
    }

    public boolean isSVSPushSyncDSM(){
        return mblSVSPushSyncDSM;
    }

    public SrvNotificationPushInfo getSVSPushInfo(){return mSVSPushInfo;}

    // mute
    private final MuteDataVo mMuteData = new MuteDataVo();

    public MuteDataVo getMuteData(){return mMuteData;}

    /**
     * param: 24 hrs in 48 formats.
     *          1           ->  00:30
     *          29          ->  14:30
     *
     * @param hour: 0 ~ 23
     * @param minute: 0 or 30.
     */
    public static int getSVSScheduleType(int hour, int minute){
        // Integer division rounds minutes down to the half hour, so 14:45 also gives slot 29 and
        // 00:29 gives slot 0.
        int schedule = (hour * 2) + (minute / 30);

        return schedule;
    }

    /**
     * Converts a schedule slot in local time to the user's profile timezone,
     * which is the format used by the svs webAPI.
     */
    public static int translateLocalToNasSchedule(int LocalSchedule){
        // Integer division turns minutes into whole slots and truncates toward zero: a 480-minute
        // lead gives 16 slots, and a 345-minute lead gives 11.
        int scheDiffBetweenLocalAndNas = getTimeDiffBetweenLocalAndNAS() / 30;

        int NASSchedule = LocalSchedule - scheDiffBetweenLocalAndNas;

        //Make correct
        NASSchedule += 48;
        // Adding 48 before the modulo turns a negative result into a slot in 0..47 when it is no
        // smaller than -48. Example: local slot 4 (02:00) with a 16-slot lead gives 4 - 16 = -12,
        // then 36, which is 18:00 in the profile timezone.
        NASSchedule %= 48;

        return NASSchedule;
    }

    private int translateNASToLocalSchedule(int NASSchedule){
        // Works the other way from translateLocalToNasSchedule by adding the lead instead of
        // subtracting it, so slot 36 with a 16-slot lead gives 52 + 48 = 100, then 100 % 48 = 4.
        int scheDiffBetweenLocalAndNas = getTimeDiffBetweenLocalAndNAS() / 30;

        int LocalSchedule = NASSchedule + scheDiffBetweenLocalAndNas;

        //Make correct
        LocalSchedule += 48;
        LocalSchedule %= 48;

        return LocalSchedule;
    }

    // Minutes by which the local timezone is ahead of the user's profile timezone.
    private static int getTimeDiffBetweenLocalAndNAS(){
        // An empty timezone in the privilege data gives a difference of 0, so slots are then used
        // without a shift.
        String timeZoneTZDB = BCPrivilegeManager.getUserPrivilege().getTimezoneTZDB();

        if (TextUtils.isEmpty(timeZoneTZDB))
            return 0;

        TimeZone localTimeZone = new GregorianCalendar().getTimeZone();
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
        TimeZone NASTimeZone = TimeZone.getTimeZone(timeZoneTZDB);

        // Each zone is checked for daylight time at the current moment, and an active one adds
        // exactly one hour to that zone's raw offset. Example: a device at UTC+9 and a profile
        // zone at UTC-5 in daylight time give 540 - (-300 + 60) = 780 minutes.
        boolean localInDST = localTimeZone.inDaylightTime(new Date());
        boolean NASInDST = NASTimeZone.inDaylightTime(new Date());

        int samplePointOffsetByLocalMillis = localTimeZone.getRawOffset();
        int samplePointOffsetByNASMillis = NASTimeZone.getRawOffset();

        if (localInDST){
            samplePointOffsetByLocalMillis += (int)TimeUnit.HOURS.toMillis(1);
        }

        if (NASInDST){
            samplePointOffsetByNASMillis += (int)TimeUnit.HOURS.toMillis(1);
        }

        int offsetDiff = samplePointOffsetByLocalMillis - samplePointOffsetByNASMillis;

        int offsetDiffMinutes = (int)TimeUnit.MILLISECONDS.toMinutes(offsetDiff);

        return offsetDiffMinutes;
    }

    /**
     * Mute state made of an optional daily schedule window and an optional absolute end time for a
     * timed mute. Start and end are stored as profile-timezone slots, and passing true to the
     * schedule getters returns device-local slots. The class is non-static so it can call the
     * enclosing manager's translation.
     */
    public class MuteDataVo{
        private boolean blScheduleEnabled = false;

        private int mScheduleStart = 0;
        private int mScheduleEnd = 0;
        private long mDurationEndTime = 0;

        public void resetData(){
            blScheduleEnabled = false;
            mScheduleStart = 0;
            mScheduleEnd = 0;
            mDurationEndTime = 0;
        }

        /**
         * The last argument is a duration in seconds from now, not an end time; setDurationEndTime
         * converts it.
         */
        public void setData(boolean isScheduleEnabled, int scheduleStart, int scheduleEnd, long duration){
            setScheduleEnabled(isScheduleEnabled);
            setScheduleStart(scheduleStart);
            setScheduleEnd(scheduleEnd);
            setDurationEndTime(duration);
        }

        public boolean isMute(){
            int schedule = SrvNotificationDataManager.getSVSScheduleType(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE));

            // True while a timed mute has not yet expired; in that case the schedule is not
            // checked.
            boolean isForever = this.getDurationEndTime() > System.currentTimeMillis();

            boolean isMuteBySchedule = false;

            if (!isForever && isScheduleEnabled()) {
                // When start is below end, the window is the same-day range [start, end);
                // otherwise it wraps past midnight. Example: start 44 (22:00) and end 14 (07:00)
                // mute slots 44 to 47 and 0 to 13. Equal start and end take the wrapping branch,
                // which holds for every slot, so the whole day is muted.
                if (getScheduleStart(true) < getScheduleEnd(true)) {
                    isMuteBySchedule = (getScheduleStart(true) <= schedule && schedule < getScheduleEnd(true));
                } else {
                    isMuteBySchedule = (getScheduleStart(true) <= schedule || schedule < getScheduleEnd(true));
                }
            }

            return isForever  || isMuteBySchedule;
        }

        public boolean isScheduleEnabled() {
            return blScheduleEnabled;
        }

        public void setScheduleEnabled(boolean blSchEnabled) {
            this.blScheduleEnabled = blSchEnabled;
        }

        public int getScheduleStart(boolean translateToLocalTime){
            if (translateToLocalTime)
                return translateNASToLocalSchedule(mScheduleStart);
            else
                return mScheduleStart;
        }

        public int getScheduleStartHour(boolean translateLocalTime){
            // The modulo folds a slot of 48 or more back into 0..47. Slot 29 gives hour 14 here,
            // and getScheduleStartMinute gives minute 30.
            int sche = getScheduleStart(translateLocalTime) % 48;

            return sche / 2;
        }

        public int getScheduleStartMinute(boolean translateLocalTime){
            int sche = getScheduleStart(translateLocalTime) % 48;

            if (sche % 2 == 0){
                return 0;
            }else{
                return 30;
            }
        }

        public void setScheduleStart(int scheduleStart) {
            this.mScheduleStart = scheduleStart;
        }

        public int getScheduleEnd(boolean translateToLocalTime){
            if (translateToLocalTime)
                return translateNASToLocalSchedule(mScheduleEnd);
            else
                return mScheduleEnd;
        }

        public int getScheduleEndHour(boolean translateLocalTime){
            int sche = getScheduleEnd(translateLocalTime) % 48;

            return sche / 2;

        }

        public int getScheduleEndMinute(boolean translateLocalTime){
            int sche = getScheduleEnd(translateLocalTime) % 48;

            if (sche % 2 == 0){
                return 0;
            }else{
                return 30;
            }
        }

        public void setScheduleEnd(int scheduleEnd) {
            this.mScheduleEnd = scheduleEnd;
        }

        public long getDurationEndTime() {
            return mDurationEndTime;
        }

        public void setDurationEndTime(long sec) {
            // Stores an absolute epoch-millisecond end time, so 3600 seconds becomes now +
            // 3,600,000 ms. Zero or a negative value stores 0, which isMute treats as no timed
            // mute because 0 is never later than the current time.
            if (sec > 0)
                this.mDurationEndTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(sec);
            else
                this.mDurationEndTime = 0;
        }

        public String getScheduleText(int schedule){
            //make schedule be correct.
            int sche = schedule % 48;

            // Formats the two-digit hour with the device's default locale; slot 29 gives "14:30",
            // and slot 48 wraps to "00:00".
            String hour = String.format(Locale.getDefault(), "%02d", sche / 2);
            String min = (sche % 2 == 0) ? "00" : "30";
            return hour + ":" + min;
        }
    }


}

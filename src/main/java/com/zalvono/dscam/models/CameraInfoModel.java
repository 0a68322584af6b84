/*
 * Holds the details of one camera in a single shared instance: name, IP, owner server id, status
 * values, brand, model, PTZ capabilities and more. Setters for name, IP, brand, model, video
 * format, status and status flags store a value and post the matching EventType on the BusProvider
 * bus only when it differs from the current one. Owner id and PTZ string post on every call. PTZ
 * capability, preset, audio and door-lock setters store silently. Listeners registered through
 * BasicModel receive the enum constant, and supportPTZ is derived from the three capability
 * fields.
 */
package com.zalvono.dscam.models;

import android.text.TextUtils;

import com.zalvono.dscam.recording.BusProvider;

public class CameraInfoModel extends BasicModel {

    /**
     * One constant per notifying setter; the posted event is the bare constant with no value, so
     * subscribers must read the new value from the model.
     */
    public enum EventType {
        NAME,
        IP,
        OWNER_DS_ID,
        STATUS,
        STATUS_FLAG,
        BRAND,
        MODEL,
        PTZ,
        VIDEO_FORMAT,
    }

    /**
     * Numeric capability ids 0, 1 and 2 map to these constants.
     */
    public enum PtzCapability{
        DONT_SUPPORT(0),
        STEP(1),
        CONTINUOUS(2);

        private final int id;

        PtzCapability(int id){
            this.id = id;
        }

        /**
         * Any id with no match, such as 5 or -1, falls back to DONT_SUPPORT.
         */
        public static PtzCapability fromId(int id){
            for(PtzCapability type: PtzCapability.values()){
                if(type.id == id){
                    return type;
                }
            }

            return DONT_SUPPORT;
        }
    }


    private static CameraInfoModel instance = null;

    private String name;
    private String ip;
    /**
     * Starts at -1 until an owner server id is set.
     */
    private int ownerDsId = -1;
    private int status_flags = 0x00;
    private int camStatus = 0x00;
    private String brand;
    private String model;
    private EventType eventType;
    private String ptzString;
    /**
     * Capabilities default to STEP, so supportPTZ reports true until they are set otherwise.
     */
    private PtzCapability ptzDir = PtzCapability.STEP;
    private PtzCapability ptzHome = PtzCapability.STEP;
    private PtzCapability ptzZoom = PtzCapability.STEP;
    private int presetNumber = 0;
    private boolean audioOut = false;
    private String videoFormat;
    private boolean ptzAutoFocus;
    private boolean ptzObjectTracking;
    private int ptzAutoPanType;

    public EventType getEventType() {
        return this.eventType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // TextUtils.equals treats two nulls as equal, so setting null over null posts nothing.
        if (TextUtils.equals(this.name, name)) {
            return;
        }
        this.name = name;
        BusProvider.getInstance().post(EventType.NAME);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        if (TextUtils.equals(this.ip, ip)) {
            return;
        }
        this.ip = ip;
        BusProvider.getInstance().post(EventType.IP);
    }

    public int getOwnerDsId() {
        return ownerDsId;
    }

    public void setOwnerDsId(int id) {
        // There is no equality check here, so posting the same id again still fires OWNER_DS_ID.
        this.ownerDsId = id;
        BusProvider.getInstance().post(EventType.OWNER_DS_ID);
    }

    public int getStatusflags() {
        return status_flags;
    }

    public void setStatusflags(int StatusFlags) {
        if(StatusFlags == this.status_flags)
            return;
        this.status_flags = StatusFlags;
        BusProvider.getInstance().post(EventType.STATUS_FLAG);
    }

    @Deprecated
    public int getCamStatus() {
        return camStatus;
    }

    public void setCamStatus(int Status) {
        if(Status == this.camStatus)
            return;
        this.camStatus = Status;
        BusProvider.getInstance().post(EventType.STATUS);
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        if (TextUtils.equals(this.brand, brand)) {
            return;
        }
        this.brand = brand;
        BusProvider.getInstance().post(EventType.BRAND);
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        if (TextUtils.equals(this.model, model)) {
            return;
        }
        this.model = model;
        BusProvider.getInstance().post(EventType.MODEL);
    }


    public boolean getPtzAutoFocus() {
        return this.ptzAutoFocus;
    }

    /**
     * This PTZ setter and the others below that don't post leave listeners unaware of the change.
     */
    public void setPtzAutoFocus(boolean autoFocus) {
        this.ptzAutoFocus = autoFocus;
    }

    public boolean getPtzObjectTracking() {
        return this.ptzObjectTracking;
    }

    public void setPtzObjectTracking(boolean autoTracking) {
        this.ptzObjectTracking = autoTracking;
    }

    public int getPtzAutoPanType() {
        return this.ptzAutoPanType;
    }

    public void setPtzAutoPanType(int autoPanType) {
        this.ptzAutoPanType = autoPanType;
    }

    public PtzCapability getPtzDir() {
        return this.ptzDir;
    }

    public void setPtzDir(PtzCapability ptzDir) {
        this.ptzDir = ptzDir;
    }

    public PtzCapability getPtzHome() {
        return this.ptzHome;
    }

    public void setPtzHome(PtzCapability ptzHome) {
        this.ptzHome = ptzHome;
    }

    public PtzCapability getPtzZoom() {
        return this.ptzZoom;
    }

    public void setPtzZoom(PtzCapability ptzZoom) {
        this.ptzZoom = ptzZoom;
    }

    public String getPtzString() {
        return this.ptzString;
    }

    public void setPtzString(String ptzString) {
        // Posts PTZ on every call, even when the string is unchanged.
        this.ptzString = ptzString;
        BusProvider.getInstance().post(EventType.PTZ);
    }

    public int getPresetNumber(){
        return this.presetNumber;
    }

    public void setPresetNumber(int presetNum){
        this.presetNumber = presetNum;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        if (TextUtils.equals(this.videoFormat, videoFormat)) {
            return;
        }
        this.videoFormat = videoFormat;
        BusProvider.getInstance().post(EventType.VIDEO_FORMAT);
    }

    public boolean  getAudioOut() {
        return this.audioOut;
    }

    public void setAudioOut(boolean audioOut) {
        this.audioOut = audioOut;
    }

    /**
     * Example: dir DONT_SUPPORT, home DONT_SUPPORT and zoom CONTINUOUS gives true; false only when
     * all three are DONT_SUPPORT.
     */
    public boolean supportPTZ(){
        return  PtzCapability.DONT_SUPPORT != getPtzDir() ||
                PtzCapability.DONT_SUPPORT != getPtzHome() ||
                PtzCapability.DONT_SUPPORT != getPtzZoom();
    }

    private int doorLock = 0;
    public void setDoorLock(int lock){
        doorLock = lock;
    }
    /**
     * Any positive value counts as supported; 0 or a negative value does not.
     */
    public boolean supportDoorLock(){
        return doorLock > 0;
    }

    /**
     * Clears the fields below without posting events; owner id, PTZ capabilities, PTZ features,
     * preset number and audio out keep their values.
     */
    public void reset() {
        this.name = null;
        this.ip = null;
        this.camStatus = 0;
        this.status_flags = 0;
        this.brand = null;
        this.model = null;
        this.ptzString = null;
        this.videoFormat = null;
        this.doorLock = 0;
    }

    /**
     * Creates the shared instance on first call; every caller gets the same object.
     */
    public static CameraInfoModel getInstance() {
        if (instance == null) {
            instance = new CameraInfoModel();
        }
        return instance;
    }
}

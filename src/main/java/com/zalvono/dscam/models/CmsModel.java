/*
 * Plain data for one recording server: id, name, address, enabled flag, raw status code, slave
 * mode, failover status and RAM size. getSlaveStatus turns the raw status into a SlaveStatus
 * through Common's enum helper, passing NORMAL and 0. isOnline and isRecDSInFailover derive their
 * answers from that status, the slave mode and the failover status.
 */
package com.zalvono.dscam.models;

import com.zalvono.svslib.core.util.Common;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

public class CmsModel {
    /**
     * Slave mode values; SourceFilterBuilder leaves servers in SLAVE_MODE_FAILOVER out of its
     * filter list.
     */
    public static final int SLAVE_MODE_FAILOVER = 1;
    public static final int SLAVE_MODE_RECORDING = 0;
    public static final int SLAVE_MODE_NONE = -2;
    public static final int SLAVE_MODE_ALL = -1;
    /**
     * Failover status codes; only FAILOVERING (1) and WAIT_MANUAL_RESTORE (4) count as under
     * failover.
     */
    public static final int FAILOVER_STATUS_NONE = 0;
    public static final int FAILOVER_STATUS_FAILOVERING = 1;
    public static final int FAILOVER_STATUS_RECOVERING = 2;
    public static final int FAILOVER_STATUS_FAILOVER_ERR = 3;
	public static final int FAILOVER_STATUS_WAIT_MANUAL_RESTORE = 4;

    /**
     * SourceFilterBuilder filters on the raw getStatus() value 0 rather than on this enum.
     */
    public enum SlaveStatus {
        NORMAL, DISABLE, UNAUTHORIZED, DISCONNECT, DELETED, INACCESSIBLE, OCCUPIED
        , CONFIGURING, WRONG_TYPE, LICENSE_DUPLICATED, NOT_ADMIN_USER, INSUFFICIENT_LICENSE
        , SERVER_DUPLICATED, UNKNOWN
        , REC_STORAGE_REMOVED
        , INCOMPATIBLE, LICENSE_INVALID
        , NORMAL_IN_ONE_WAY
        , FAILOVERED, SLAVE_MODE_MISMATCH, UNPAIRED
    }

    private int id;
    private String name;
    private String ip;
    private boolean enable;
    private int status;
    private int slave_mode;
    private int failoverStatus;
    private int ramSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ipAddress) {
        this.ip = ipAddress;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStatus() {
        return status;
    }

    public SlaveStatus getSlaveStatus() {
        return Common.INSTANCE.getEnum(status,SlaveStatus.NORMAL, 0);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Example: REC_STORAGE_REMOVED counts as online, while DISCONNECT or any other status does
     * not.
     */
    public boolean isOnline() {
        switch (getSlaveStatus()) {
            case NORMAL:
            case NORMAL_IN_ONE_WAY:
            case REC_STORAGE_REMOVED:
                return true;
            default:
                return false;
        }
    }

    public int getSlaveMode() {
        return slave_mode;
    }

    public void setSlaveMode(int mode) {
        this.slave_mode = mode;
    }

    public int getFailoverStatus() {
        return failoverStatus;
    }

    public void setFailoverStatus(int status) {
        this.failoverStatus = status;
    }

    public int getRamSize() {
        return ramSize;
    }

    public void setRamSize(int ramSize) {
        this.ramSize = ramSize;
    }

    /**
     * Example: with failover servers supported, slave mode 0 and failover status 4 give true;
     * status 2 (recovering) or slave mode 1 give false.
     */
    public boolean isRecDSInFailover() {
        return SVSPkgVersionUtils.INSTANCE.isSupportFailOverServer() &&
                slave_mode == SLAVE_MODE_RECORDING && isUnderFailover();
    }
    private boolean isUnderFailover() {
        return failoverStatus == FAILOVER_STATUS_FAILOVERING || failoverStatus == FAILOVER_STATUS_WAIT_MANUAL_RESTORE;
    }
}

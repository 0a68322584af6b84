/*
 * Describes one license with an id, key, expiry, expired and migrated flags, owner id and quota;
 * the constructor sets only id and ownerDsId.
 */
package com.zalvono.dscam.vos.svswebapi.license;

import com.zalvono.svslib.core.vos.BasicVo;

import java.util.Date;

public class LicenseVo extends BasicVo {
    private int id;
    private String key;
    private long expired_date;
    private boolean isExpired;
    private boolean isMigrated;
    private int ownerDsId;
    private int quota;

    public LicenseVo(int id, int ownerDsId){
        this.id = id;
        this.ownerDsId = ownerDsId;
    }

    public Date getExpiredDate() {
        // Treats expired_date as seconds and multiplies by 1000 in long arithmetic, so 60 becomes
        // a Date 60000 ms after the epoch; each call builds a new Date.
        return new Date(this.expired_date * 1000);
    }

    public int getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public boolean getIsExpired() {
        return this.isExpired;
    }

    public boolean getIsMigrated() {
        return this.isMigrated;
    }

    public int getOwnerDsId() {
        return this.ownerDsId;
    }

    public int getQuota() {
        return this.quota;
    }
}

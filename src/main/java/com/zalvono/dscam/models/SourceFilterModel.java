/*
 * Holds one filter entry: a name, server and group ids, a checked flag and a source type. Every
 * setter except setSourceType returns this, so calls can be chained, as in new
 * SourceFilterModel().setName(n).setServerId(1).setChecked(true).
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.misc.Common;

public class SourceFilterModel {
    private String name;

    private int serverId;

    private int groupId;

    private boolean isChecked;

    private Common.SourceType sourceType;

    public Common.SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Returns nothing, so it cannot sit inside a chain of the other setters.
     */
    public void setSourceType(Common.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getName() {
        return name;
    }

    public SourceFilterModel setName(String name) {
        this.name = name;

        return this;
    }

    public int getServerId() {
        return serverId;
    }

    public SourceFilterModel setServerId(int serverId) {
        this.serverId = serverId;

        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public SourceFilterModel setGroupId(int groupId) {
        this.groupId = groupId;

        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public SourceFilterModel setChecked(boolean isChecked) {
        this.isChecked = isChecked;

        return this;
    }
}

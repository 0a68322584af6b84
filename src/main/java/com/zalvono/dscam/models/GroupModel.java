/*
 * A plain mutable holder for a camera group's id, name, member camera ids and description, with
 * one getter and setter per field and no checks.
 */
package com.zalvono.dscam.models;

/**
 * One camera group as listed by SS.Camera Listgroup (see SrvGroupListTask).
 */
public class GroupModel {
    private int id;
    private String name;
    /**
     * The same array reference is stored and returned, so a change made through either side shows
     * in the model.
     */
    private int[] cameraIds;
    private String description;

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

    public int[] getCameraIds() {
        return cameraIds;
    }

    public void setCameraIds(int[] cameraIds) {
        this.cameraIds = cameraIds;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

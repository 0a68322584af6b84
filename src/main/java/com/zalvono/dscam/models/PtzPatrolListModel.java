/*
 * Holds one shared, lazily created instance with the current camera's patrol list. The list is
 * filled page by page through setSubPatrolList, next to a total that callers set on their own,
 * apart from the list's size. resetPatrolList empties both.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the current camera's patrols and the total count reported by the
 * server (the patrol counterpart of PtzPresetListModel).
 */
public class PtzPatrolListModel extends BasicModel implements TagName {
    private static PtzPatrolListModel mInstance;

    /**
     * getPatrolList hands out this list itself, so callers read and change the live contents.
     */
    private final ArrayList<PtzPatrolModel> patrolList = new ArrayList<>();
    private int total;

    public ArrayList<PtzPatrolModel> getPatrolList() {
        return patrolList;
    }

    /**
     * Example with pages of ten: offset 0 clears the list and inserts ten rows, and offset 10
     * appends the next ten at index 10. An offset past the current size makes addAll throw, and
     * the error is logged and that page is dropped.
     */
    public void setSubPatrolList(List<PtzPatrolModel> subPatrolList, int offset) {
        if (offset == 0) {
            patrolList.clear();
        }
        try {
            patrolList.addAll(offset, subPatrolList);
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.SingleView, "Patrol list add all failed Exception", e);
        }
    }

    public void resetPatrolList() {
        patrolList.clear();
        this.total = 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class PtzPatrolModel {
        private int id;
        private String name;
        private int stayTime;
        private int[] sequence;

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

        public int getStayTime() {
            return stayTime;
        }

        public void setStayTime(int stayTime) {
            this.stayTime = stayTime;
        }

        public int[] getSequence() {
            return sequence;
        }

        public void setSequence(int[] sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static PtzPatrolListModel getInstance() {
        if (mInstance == null) {
            mInstance = new PtzPatrolListModel();
        }
        return mInstance;
    }
}

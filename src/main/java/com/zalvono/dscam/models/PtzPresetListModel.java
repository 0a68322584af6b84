/*
 * Holds one shared list of PTZ presets that is filled page by page, with the server-reported total
 * stored separately so callers can tell when paging is done. appendSubPresetList starts a new list
 * at offset 0, inserts each page at its offset and re-sorts by name.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PtzPresetListModel extends BasicModel implements TagName {
    private static PtzPresetListModel mInstance;

    private final ArrayList<PtzPresetModel> presetList = new ArrayList<>();
    private int total;

    public ArrayList<PtzPresetModel> getPresetList() {
        return presetList;
    }

    /**
     * An offset of 0 clears the old contents. addAll throws when offset exceeds the current size,
     * and that failure is logged, but the list is still re-sorted. After sorting, positions follow
     * name order rather than page order.
     */
    public void appendSubPresetList(List<PtzPresetModel> subPresetList, int offset) {
        if (offset == 0) {
            presetList.clear();
        }
        try {
            presetList.addAll(offset, subPresetList);
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.SingleView, "Preset list add all failed Exception", e);
        }
        // Sorts with case-sensitive String.compareTo, so "Zone" comes before "alpha".
        Collections.sort(presetList, (lhs, rhs) -> lhs.name.compareTo(rhs.name));
    }


    /**
     * Clears both the presets and the total, so a fresh paging run starts from 0 of 0.
     */
    public void resetPresetList() {
        presetList.clear();
        this.total = 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class PtzPresetModel {
        private int id;
        private String name;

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
    }

    /**
     * Created lazily on the first call, after which every caller shares the same instance.
     */
    public static PtzPresetListModel getInstance() {
        if (mInstance == null) {
            mInstance = new PtzPresetListModel();
        }
        return mInstance;
    }
}

/*
 * Keeps one shared, lazily created map of groups keyed by integer id, ordered by group name
 * ignoring case. It posts EventType.GROUPS on the shared bus whenever the map is replaced, merged
 * into or cleared. The order is held in the LinkedHashMap's insertion order, so each change
 * re-sorts by rebuilding the map. The total is stored separately, and setting it posts nothing.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupListModel extends BasicModel {
    public enum EventType {
        GROUPS,
    }

    private static GroupListModel instance;

    private LinkedHashMap<Integer, GroupModel> groupMap = new LinkedHashMap<Integer, GroupModel>();
    private EventType eventType;
    private int total;


    public EventType getEventType() {
        return eventType;
    }

    public LinkedHashMap<Integer, GroupModel> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(LinkedHashMap<Integer, GroupModel> groupMap) {
        // Compared by reference: passing the map already held does nothing, not even a re-sort or
        // an event, even if its contents have changed since.
        if (this.groupMap != groupMap) {
            // Update GroupMap if not the same
            this.groupMap = groupMap;
            // The passed map is adopted, not copied, so this sort reorders the caller's object
            // too.
            sortGroupMapByName();
            BusProvider.getInstance().post(EventType.GROUPS);
        }
    }

    public void setSubGroupMap(LinkedHashMap<Integer, GroupModel> subGroupMap) {
        // An entry whose key already exists replaces that group. The sort below then orders new
        // and replaced entries alike.
        this.groupMap.putAll(subGroupMap);
        sortGroupMapByName();
        BusProvider.getInstance().post(EventType.GROUPS);
    }

    /**
     * Example: names "beta", "Alpha", "gamma" end in the order Alpha, beta, gamma.
     * Collections.sort is stable, so names that are equal ignoring case keep their previous
     * relative order.
     */
    private void sortGroupMapByName() {
        List<Map.Entry<Integer, GroupModel>> models = new ArrayList<Map.Entry<Integer, GroupModel>>(groupMap.entrySet());

        Collections.sort(models, new Comparator<Map.Entry<Integer, GroupModel>>() {
            @Override
            public int compare(Map.Entry<Integer, GroupModel> lhs, Map.Entry<Integer, GroupModel> rhs) {
                return lhs.getValue().getName().compareToIgnoreCase(rhs.getValue().getName());
            }
        });
        // The map must be cleared first, because put on a key that is already present keeps that
        // key's old position in a LinkedHashMap.
        groupMap.clear();
        for (Map.Entry<Integer, GroupModel> entry : models) {
            groupMap.put(entry.getKey(), entry.getValue());
        }
    }

    public void resetGroupMap() {
        groupMap.clear();
        total = 0;
        BusProvider.getInstance().post(EventType.GROUPS);
    }

    public int getTotal() {
        return total;
    }

    /**
     * Posts no event, unlike the map setters.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public static GroupListModel getInstance() {
        if (instance == null) {
            instance = new GroupListModel();
        }
        return instance;
    }
}

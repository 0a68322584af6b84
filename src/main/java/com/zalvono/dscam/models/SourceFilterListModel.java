/*
 * Holds a list of source filters, one selected filter and a loading flag, and posts an EventType
 * constant on the shared bus whenever one of them changes, so listeners know which part to re-read
 * through the getters. Two shared instances exist: one is returned for CAMERALIST and the other
 * for every other type, and each keeps its own list, selection and flag.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class SourceFilterListModel extends BasicModel {
    /**
     * Value posted to the bus: FILTERS for any list change, SELECTED_ITEM and IS_LOADING for the
     * matching setter.
     */
    public enum EventType{
        FILTERS,
        SELECTED_ITEM,
        IS_LOADING;
    }

    public enum SourceFilterType{
        RECLIST,
        CAMERALIST;
    }

    private List<SourceFilterModel> filterList = new ArrayList<>();

    private EventType eventType;

    private SourceFilterModel selectedItem;

    private boolean isLoading;

    public EventType getEventType() {
        return eventType;
    }

    public List<SourceFilterModel> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<SourceFilterModel> filterList) {
        // Compares references, not contents: passing the same list object again posts nothing,
        // while a different list with equal items still posts FILTERS. The list is kept as given,
        // so later append, reset and add calls change that object in place.
        if(this.filterList != filterList){
            this.filterList = filterList;

            BusProvider.getInstance().post(EventType.FILTERS);
        }
    }

    public void appendFilterList(List<SourceFilterModel> subList){
        // Changes the current list in place and posts FILTERS even when subList is empty.
        this.filterList.addAll(subList);

        BusProvider.getInstance().post(EventType.FILTERS);
    }

    public void resetFilterList(){
        this.filterList.clear();

        BusProvider.getInstance().post(EventType.FILTERS);
    }

    public void addFilter(SourceFilterModel sfm){
        this.filterList.add(sfm);

        BusProvider.getInstance().post(EventType.FILTERS);
    }

    public SourceFilterModel getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(SourceFilterModel selectedItem) {
        // Reference comparison, so setting the same object again, or null when nothing is
        // selected, posts nothing.
        if(this.selectedItem != selectedItem) {
            this.selectedItem = selectedItem;

            BusProvider.getInstance().post(EventType.SELECTED_ITEM);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        if(this.isLoading != isLoading){
            this.isLoading = isLoading;

            BusProvider.getInstance().post(EventType.IS_LOADING);
        }
    }

    private static SourceFilterListModel instance;
    private static SourceFilterListModel instance_events;

    /**
     * Both instances are created on the first call whatever the type, so later calls only choose
     * between them.
     */
    public static SourceFilterListModel getInstance(SourceFilterType type) {
        if (instance == null) {
            instance =  new SourceFilterListModel();
        }

        if (instance_events == null) {
            instance_events =  new SourceFilterListModel();
        }

        // RECLIST falls to the default branch and gets instance_events.
        switch (type){
            case CAMERALIST:
                return instance;
            default:
                return instance_events;
        }
    }
}

/*
 * Holds a single shared list of digital outputs, each with an id, name and trigger state, sorted
 * by id. setDOList adopts the caller's list object and sorts it in place, and resetDOList empties
 * whichever list is current.
 */
package com.zalvono.dscam.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DigitalOutputListModel extends BasicModel{

    public static class DigitalOutputModel {

        private int id;
        private String name;
        private boolean triggerState;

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

        public boolean getTriggerState() {
            return triggerState;
        }

        public void setTriggerState(boolean triggerState) {
            this.triggerState = triggerState;
        }

    }

    private static DigitalOutputListModel instance = null;

    private List<DigitalOutputModel> DOList;

    public List<DigitalOutputModel> getDOList() {
        return DOList;
    }

    public void setDOList(List<DigitalOutputModel> newDOList) {
        // This is a reference check: passing the same list again after editing it skips the sort.
        if ( DOList != newDOList) {
            DOList = newDOList;

            // Sort digital output model list by ID
            Collections.sort(DOList,
                    (DOModel1, DOModel2) -> Integer.compare(DOModel1.getId(), DOModel2.getId()));
        }
    }

    /**
     * Clears the current list object, which may be the one a caller passed to setDOList.
     */
    public void resetDOList() {
        DOList.clear();
    }

    public DigitalOutputListModel() {
        DOList = new ArrayList<>();
    }

    public static DigitalOutputListModel getInstance() {
        if (instance == null)
            instance = new DigitalOutputListModel();

        return instance;
    }

}

/*
 * A mutable holder for one recording-mode filter row: the mode id, the string resource for its
 * label, and whether it is checked. The setters do no validation.
 */
package com.zalvono.dscam.recording;

public class RecPageModeFilterModel {
    private int recModeId;
    private int nameResId;
    private boolean isChecked;

    public int getRecModeId() {
        return recModeId;
    }

    public void setRecModeId(int recModeId) {
        this.recModeId = recModeId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

/*
 * Base class for swipeable list rows. It stores the wrapped data, an id fixed at construction, a
 * header or normal view type, left and right pin flags, a header name and a selection flag.
 */
package com.zalvono.dscam.models;

import com.zalvono.svslib.core.model.Swipeable;

/**
 * Swipeable list item wrapping a data object.
 */
public abstract class SwipeModel<DataType> implements Swipeable{

    /** --------------------------------------- Common attributes --------------------------------- */
    private Swipeable.ViewType mType;
    private DataType mData;
    private final int mId;
    private boolean leftPinned;
    private boolean rightPinned;
    private String mHeaderName;
    private boolean mblSelected = false;

    /**
     * isHeader only sets the initial view type. isHeader() reads the stored type, so a later
     * setViewType call changes what it reports.
     */
    public SwipeModel(DataType data, int id, boolean isHeader) {
        this.mData = data;
        this.mId = id;
        if (isHeader) {
            this.setViewType(ViewType.HEADER);
        } else {
            this.setViewType(ViewType.NORMAL);
        }
    }

    /**
     * Returns the same value as isSelected.
     */
    public boolean getSelected(){
        return isSelected();
    }

    /**
     * The Swipeable item id is the id fixed at construction.
     */
    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public void setHeaderName(String headerName) {
        this.mHeaderName = headerName;
    }

    @Override
    public String getHeaderName() {
        return mHeaderName;
    }
    @Override
    public ViewType getViewType() {
        return mType;
    }
    @Override
    public void setViewType(ViewType type) {
        mType = type;
    }
    public DataType getData() {
        return mData;
    }
    public void setData(DataType data) {
        this.mData = data;
    }
    public int getId() {
        return mId;
    }
    @Override
    public boolean isHeader() {
        return mType == ViewType.HEADER;
    }
    public boolean isLeftPinned(){
        return leftPinned;
    }
    public boolean isRightPinned(){
        return rightPinned;
    }
    public void setLeftPinned(boolean isPinned) {
        leftPinned = isPinned;
    }
    public void setRightPinned(boolean isPinned) {
        rightPinned = isPinned;
    }

    @Override
    public boolean isSelected() {
        return mblSelected;
    }

    @Override
    public void setSelected(final boolean blSelected) {
        mblSelected = blSelected;
    }

    @Override
    public boolean toggleSelected() {
        // Flips the selection and returns the new state, so a row that starts unselected returns
        // true on the first call and false on the second.
        mblSelected = !mblSelected;
        return mblSelected;
    }
}

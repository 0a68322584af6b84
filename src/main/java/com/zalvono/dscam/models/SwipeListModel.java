/*
 * Fills an ArrayList by passing each raw element of an array to a factory, keeping the array
 * order.
 */
package com.zalvono.dscam.models;

import com.zalvono.svslib.core.model.Swipeable;

import java.util.ArrayList;

/**
 * List of swipeable items built from raw data through a factory.
 */
@SuppressWarnings("serial")
public abstract class SwipeListModel<DataModel extends Swipeable, DataType> extends ArrayList<DataModel> {

    public SwipeListModel(DataType[] datalist, SwipeListFactory<DataModel, DataType> factory) {
        // A null array throws NullPointerException here, and an empty array leaves the list empty.
        for (DataType data : datalist) {
            this.add(factory.construct(data));
        }
    }

    public SwipeListModel() {}

    public interface SwipeListFactory<DataModel, DataType> {
        public DataModel construct(DataType data);
    }
}

/*
 * Base for swipe lists of NotificationModel items built from DataType records through a factory.
 */
package com.zalvono.dscam.models;

public abstract class AbsNotificationListModel<DataType> extends SwipeListModel<NotificationModel, DataType> {


    public AbsNotificationListModel(){

    }

    public AbsNotificationListModel(DataType[] vos, SwipeListFactory<NotificationModel, DataType> factory){
        super(vos, factory);
    }


}

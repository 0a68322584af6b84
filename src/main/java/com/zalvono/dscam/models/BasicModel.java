package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;
import com.zalvono.svslib.core.define.TagName;

/**
 * Basic Model for MVC architecture. Model stores data. When data content of
 * Model is changed, then posts an event object to notify the listener. Before
 * release Model using removeListener() to removes a listener before release it
 * to prevent a memory leak.
 *
 */
public abstract class BasicModel implements TagName {
    /**
     * Registers on the bus from BusProvider.getInstance(), the same bus the model setters post to,
     * not on this model instance.
     */
    public void addListener(Object listener){
        BusProvider.getInstance().register(listener);
    }

    public void removeListener(Object listener){
        /*
		 * Unregistering a listener that was never registered throws; ignore it.
		 */
        try {
            BusProvider.getInstance().unregister(listener);
        } catch (IllegalArgumentException ignore) {
        }
    }
}

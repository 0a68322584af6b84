/*
 * Holds the shared multi-liveview state: the camera list, a grid of 6 (3x2) or 4 (2x2) cells that
 * selected cameras page through, the page count and current page, and scale and title flags.
 * Setting the page position or the page count posts the matching EventType on the shared bus.
 * Setting the layout recomputes the page count from the selected cameras, so it also posts
 * PAGE_SIZE. The scale and title setters post nothing.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class MultiLiveviewModel extends BasicModel {
    public enum EventType {
        PAGE_SIZE,
        PAGE_POSITION,
    }

    public enum LayoutMode {
        LAYOUT_3x2(6),
        LAYOUT_2x2(4);

        /**
         * Number of camera cells per page.
         */
        private final int size;

        LayoutMode(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    public enum ScaleMode {
        UNKNOWN,
        FULLSCREEN,
        NORMAL
    }

    private static MultiLiveviewModel instance;

    private EventType eventType;
    private int pagePosition;
    private int pageSize;
    private LayoutMode layout = LayoutMode.LAYOUT_3x2;
    private ScaleMode scale = ScaleMode.NORMAL;
    private boolean hasTitle = true;
    private ArrayList<CamModel> liveviewCameraList = new ArrayList<>();

    public EventType getEventType() {
        return eventType;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        // Posts even when the position is unchanged, and the position is not checked against the
        // page count.
        this.pagePosition = pagePosition;

        BusProvider.getInstance().post(EventType.PAGE_POSITION);
    }

    public LayoutMode getLayoutMode() {
        return layout;
    }

    public void setLayoutMode(LayoutMode layout) {
        this.layout = layout;

        List<CamModel> cameraList = new ArrayList<>();
        for (CamModel camera : liveviewCameraList) {
            if (camera.isSelected()) {
                cameraList.add(camera);
            }
        }
        // Pages needed for the selected cameras, rounded up in double arithmetic so that a partial
        // page counts. With 7 selected, LAYOUT_3x2 gives ceil(7/6) = 2 and LAYOUT_2x2 gives
        // ceil(7/4) = 2. With none selected the result is 0.
        setPageSize((int) Math.ceil((double) cameraList.size() / (double) layout.getSize()));
    }

    public ScaleMode getScaleMode() {
        return scale;
    }

    public void setScaleMode(ScaleMode scale) {
        this.scale = scale;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public ArrayList<CamModel> getLiveviewCameraList() {
        return liveviewCameraList;
    }

    @SuppressWarnings("unchecked")
    public void setLiveviewCameraList(ArrayList<CamModel> cameraList) {
        // The shallow clone lets cameras be removed from the stored list while the loop walks the
        // caller's unchanged list, which avoids a ConcurrentModificationException. The CamModel
        // objects themselves are shared.
        liveviewCameraList = (ArrayList<CamModel>) cameraList.clone();
        // remove cameras without privilege bit 1
        for (CamModel camera : cameraList) {
            // Example: a camera with privilege 3 is kept, and one with privilege 2 is dropped.
            if ((camera.getPrivilege() & 1) != 1) {
                liveviewCameraList.remove(camera);
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;

        BusProvider.getInstance().post(EventType.PAGE_SIZE);
    }

    public static MultiLiveviewModel getInstance() {
        if (instance == null) {
            instance = new MultiLiveviewModel();
        }

        return instance;
    }
}

/*
 * Builds and edits the ordered list of (camera id, selected) pairs used to choose cameras for
 * multiview. The list is rebuilt from the stored selected and unselected id lists and the cameras
 * with liveview privilege, but only once polling data is ready. Until then, getInstance retries
 * initList on every call, and resetList forces another rebuild. Moving, selecting and toggling
 * change only memory, and the two selection changes notify the registered listeners. commitChange
 * moves selected entries to the front and writes both id lists back to preferences.
 */
package com.zalvono.dscam.models;

import com.zalvono.bee.cam.domain.polling.PollingDataManager;
import com.zalvono.dscam.preferences.MultiViewSharedPreference;
import com.zalvono.svslib.core.define.CamDefine;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

public class MultiViewListManager {
    private static final String TAG = MultiViewListManager.class.getName();

    private static MultiViewListManager instance;

    /**
     * Stays false while polling data is not ready, so the next getInstance call tries initList
     * again.
     */
    private boolean mBlInited = false;
    private final ArrayList<Entry<Integer, Boolean>> mMultiViewCamList = new ArrayList<>();
    private final ArrayList<DataListener> mListenerList = new ArrayList<>();

    private MultiViewListManager() {

    }

    public static MultiViewListManager getInstance() {
        if (instance == null) {
            synchronized (MultiViewListManager.class) {
                if (instance == null) {
                    instance = new MultiViewListManager();
                }
            }
        }

        // Runs outside the lock on every call, so a list reset by resetList, or left empty before
        // polling was ready, is rebuilt here.
        if (!instance.mBlInited) {
            instance.initList();
        }
        return instance;
    }

    public interface DataListener {
        void onSelectCountChanged();
    }

    public void addListener(DataListener listener) {
        mListenerList.add(listener);
    }

    public void removeListener(DataListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * Passing true returns the selected ids and false the unselected ones, both in list order.
     */
    public ArrayList<Integer> getSelectedMultiViewCamIdList(boolean blRetSelected) {
        ArrayList<Integer> selectMultiViewIdList = new ArrayList<>();
        for (Entry<Integer, Boolean> item : mMultiViewCamList) {
            if (blRetSelected == item.getValue()) {
                selectMultiViewIdList.add(item.getKey());
            }
        }
        return selectMultiViewIdList;
    }

    public CamModel getCamItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < mMultiViewCamList.size() && index >= 0) {
            Entry<Integer, Boolean> entry = mMultiViewCamList.get(index);
            int camId = entry.getKey();
            return CameraDataManager.getInstance().getCameraById(camId);
        }
        return null;
    }

    public boolean isSelected(int index) {
        if (index < mMultiViewCamList.size() && index >= 0) {
            return mMultiViewCamList.get(index).getValue();
        }
        return false;
    }

    public int getSelectCount() {
        int count = 0;
        for (Entry<Integer, Boolean> item : mMultiViewCamList) {
            if (item.getValue()) {
                ++count;
            }
        }
        return count;
    }

    public int getItemId(int index) {
        if (index < mMultiViewCamList.size() && index >= 0) {
            return mMultiViewCamList.get(index).getKey();
        }
        return 0;
    }

    public int getCount() {
        return mMultiViewCamList.size();
    }

    /**
     * Handle the re-order routine for list items.
     *
     * @param fromPosition     original position of target item.
     * @param toPosition       dropped position of target item.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Indexes are not range-checked here, so out-of-range values throw
        // IndexOutOfBoundsException. toPosition counts in the list after removal: moving 0 to 2 in
        // [A, B, C] gives [B, C, A].
        Entry<Integer, Boolean> fromItem = mMultiViewCamList.get(fromPosition);
        if (fromItem != null) {
            mMultiViewCamList.remove(fromPosition);
            mMultiViewCamList.add(toPosition, fromItem);
        }
    }

    public void setItemSelect(int index, boolean isSelect) {
        // An out-of-range index is ignored and no listener is notified. A valid index notifies
        // listeners even if the flag already had that value.
        if (index < mMultiViewCamList.size() && index >= 0) {
            mMultiViewCamList.get(index).setValue(isSelect);
            for (DataListener listener : mListenerList) {
                listener.onSelectCountChanged();
            }
        }
    }

    /**
     * Toggle all items select status.
     */
    public void toggleSelectAll() {
        // Selects all unless everything is already selected, in which case it deselects all: with
        // 2 of 3 selected, all 3 become selected. An empty list counts as fully selected, and
        // listeners are still notified.
        boolean blSelectedAll = getSelectCount() != mMultiViewCamList.size();
        for (Entry<Integer, Boolean> item : mMultiViewCamList) {
            item.setValue(blSelectedAll);
        }
        for (DataListener listener : mListenerList) {
            listener.onSelectCountChanged();
        }
    }

    public void commitChange() {
        // move selected items to the front of the list, keeping their order
        reOrderSelectedEntry();
        storeSelectedIds2Pref();
    }

    public void resetList() {
        mBlInited = false;
    }

    public void initList() {
        // The list is cleared first, so when polling data is not ready it stays empty and
        // mBlInited stays false.
        mMultiViewCamList.clear();

        // Skip until polling data is ready
        Boolean isReady = PollingDataManager.Companion
                .getInstance().isDataReady().getValue();
        if (!isReady) {
            return ;
        }

        // 1. get previous selected/unSelected list
        ArrayList<Integer> selectedIdList = MultiViewSharedPreference.getInstance().getMultiViewSelectedIds();
        ArrayList<Integer> unSelectedIdList = MultiViewSharedPreference.getInstance().getMultiViewUnselectedIds();

        // 2. fetch from camera manager
        ArrayList<Integer> cameraIds = CameraDataManager.getInstance().getCameraIdListWithPriv(
                CamDefine.CamPrivilege.LIVEVIEW.ordinal());
        boolean dirty = false;
        // Stored selected ids keep their stored order and come first. Each one is taken out of
        // cameraIds so the loop below does not append it again.
        for (Iterator<Integer> it = selectedIdList.iterator(); it.hasNext(); ) {
            Integer camId = it.next();
            if (cameraIds.contains(camId)) {
                mMultiViewCamList.add(new SimpleEntry<>(camId, true));
                // camId is an Integer, so this calls remove(Object) and removes by value rather
                // than by index.
                cameraIds.remove(camId);
            } else {
                //don't exist
                it.remove();
                dirty = true;
            }
        }

        // If it's first time to view multiview, set all cameras as selected.
        boolean blDefaultSelectAll = selectedIdList.isEmpty();

        // a missing unselected list has to be stored again
        boolean blSelectedNewAdded = (unSelectedIdList == null);
        dirty |= blSelectedNewAdded;

        // append cameras that were not in the selected list;
        // those not in the unselected list are selected by default
        for (int camId : cameraIds) {

            // A camera absent from both stored lists is new, so it is selected and marks the
            // preferences dirty. With no unselected list, the short-circuit skips the contains
            // call and only blDefaultSelectAll decides. Example: selected [1], unselected [2] and
            // cameras [1, 2, 3] give (1, true), (2, false), (3, true), followed by a write.
            boolean blDefaultSelect = !blSelectedNewAdded && !unSelectedIdList.contains(camId);
            dirty |= blDefaultSelect;

            mMultiViewCamList.add(new SimpleEntry<>(camId,
                    (blDefaultSelectAll || blDefaultSelect)));
        }

        // update preference list if needed
        if (dirty) {
            commitChange();
        }

        // Set only after a full build; the early return above leaves it false.
        mBlInited = true;
    }

    /**
     * Pulls the selected entries out in order and reinserts them at the front as new entries,
     * leaving the unselected ones in their relative order. Example: [(1, f), (2, t), (3, f), (4,
     * t)] becomes [(2, t), (4, t), (1, f), (3, f)].
     */
    private void reOrderSelectedEntry() {

        ArrayList<Integer> sortedList = new ArrayList<>();
        for (Iterator<Entry<Integer, Boolean>> it = mMultiViewCamList.iterator(); it.hasNext(); ) {
            Entry<Integer, Boolean> item = it.next();
            if (item.getValue()) {
                sortedList.add(item.getKey());
                it.remove();
            }

        }

        for (int i = 0; i < sortedList.size(); ++i) {
            mMultiViewCamList.add(i, new SimpleEntry<>(
                    sortedList.get(i), true));
        }
    }

    private void storeSelectedIds2Pref() {
        MultiViewSharedPreference.getInstance().setMultiViewSelectedIds(getSelectedMultiViewCamIdList(true));
        MultiViewSharedPreference.getInstance().setMultiViewUnselectedIds(getSelectedMultiViewCamIdList(false));
    }
}

/*
 * Drives the recordings page. It builds server list requests from the shared recording filter,
 * loads the first page or later pages into the shared RecPageDataManager list, and refreshes the
 * attached fragment, list view and adapter. Lock, unlock and delete actions turn the selected
 * recordings into JSON id strings for server tasks, change the local models at once without
 * waiting for the server, and then notify registered listeners and any floating player showing
 * this list. The fragment, list view and adapter must be attached through the setters before load
 * or the selection actions are used; reset detaches them again.
 */
package com.zalvono.dscam.recording;

import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalvono.bee.cam.download.DownloadManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerListAdapter;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.FloatingPlayerManager;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.reclist.PlayerRecPageListFragment;
import com.zalvono.dscam.tasks.recording.SrvRecDelTask;
import com.zalvono.dscam.tasks.recording.SrvRecListTask;
import com.zalvono.dscam.tasks.recording.SrvRecLockTask;
import com.zalvono.dscam.tasks.recording.SrvRecUnlockTask;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.NewFloatingPlayer;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.RecDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RecPageController implements TagName{
    /**
     * Lazily created single instance; getInstance builds it under the class lock.
     */
    private static RecPageController mInstance = null;

    /**
     * Shared recording list. Its size is the offset for the next page, and doDelete removes rows
     * from it directly.
     */
    private final RecPageDataManager mData = RecPageDataManager.getInstance();

    private RecPageFragment mFragment = null;
    private RecPageListView mListView = null;
    private RecPageListAdapter mAdapter = null;

    private SrvRecListTask mRecListTask;
    private SrvRecDelTask mRecDelTask;
    /**
     * True from the start of load until the first-page task finishes; while it is set, further
     * load calls are ignored.
     */
    private boolean mblLoading = false;
    private final ArrayList<RecDataListener> mRecDataListener = new ArrayList<>();
    private final ArrayList<RecDeleteListener> mRecDeleteListener = new ArrayList<>();

    /**
     * Refreshed from the RECLIST filter instance each time a list task is built, so
     * clearFilterAndRefresh needs at least one earlier load to have set it.
     */
    private RecPageFilterModel mRecPageFilterModel;

    /**
     * The outer test skips locking once the instance exists. The inner test stops two threads that
     * both saw null from each creating an instance.
     */
    public static RecPageController getInstance() {
        if( mInstance == null )
            synchronized( RecPageController.class ) {
                if( mInstance == null ) {
                    mInstance = new RecPageController();
                }
            }

        return mInstance;
    }

    /**
     * The cast means only a RecPageFragment may be passed; any other Fragment throws
     * ClassCastException here.
     */
    public void setFragment(Fragment fragment) {
        synchronized( RecPageController.class ) {
            mFragment = (RecPageFragment) fragment;
        }
    }

    void setListView(RecPageListView view) {
        synchronized( RecPageController.class ) {
            mListView = view;
        }
    }

    public void setAdapter(RecPageListAdapter adapter) {
        synchronized( RecPageController.class ){
            mAdapter = adapter;
        }
    }

    public RecPageListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Detaches all three views and empties the shared list, so updateRecList does nothing until
     * new views are attached.
     */
    public void reset() {
        mAdapter = null;
        mListView = null;
        mFragment = null;
        mData.resetRecList();
    }

    /**
     * Does nothing without an attached list view or while a first-page load is in flight.
     * mFragment must also be attached, because it is used without a check.
     */
    public void load(){
        if( mListView != null ) {
            mListView.setSearchResultLayoutVisibility(false);

            if( !mblLoading ) {
                mblLoading = true;

                // Selection and search stay disabled and the page shows busy until updateRecList
                // restores them.
                mFragment.updateSelectionBtnStauts(false);
                mFragment.setSearchBtnEnabled(false);
                mListView.updatePageView(BaseListView.PAGE_STATE.BUSY);
                loadRecList();
            }
        }
    }

    /**
     * Resets the RECLIST filter to its defaults, drops any current selection and reloads from
     * offset zero.
     */
    void clearFilterAndRefresh() {
        mRecPageFilterModel.reset(SourceFilterListModel.SourceFilterType.RECLIST);
        // The toolbar count reads zero and its items and select button stay off until
        // updateRecList re-enables the select button in selection mode.
        if(mAdapter.isSelectionMode()) {
            mAdapter.setAllSelected(false);
            mFragment.setAllMenuItemDisabled();
            mFragment.updateSelectedTextOnToolbar(0);
            mFragment.setSelectBtnEnabled(false);
        }
        mAdapter.resetSelectedPosition();
        load();
    }

    /**
     * Sends a lock or unlock request for the selection. Without waiting for its result, it marks
     * each model LOCKED or RECORDED by status ordinal, so the list shows the change at once.
     */
    public void doLockUnlock(boolean blLock, List<RecModel> selectedRecModels) {
        int iLockStatus = blLock
                ? RecDefine.RecStatus.LOCKED.ordinal()
                : RecDefine.RecStatus.RECORDED.ordinal();

        // An empty selection yields a null id array, so no server task starts, but the status loop
        // below still runs.
        lockUnlockSelectedRecs(blLock, getSelections(selectedRecModels) );

        for( RecModel recModel : selectedRecModels ) {
            recModel.setStatus(iLockStatus);
        }

        notifyOnDataStateChanged();

        // A floating player whose list is the recordings list has its own adapter, which is
        // refreshed here too so its rows show the new status.
        NewFloatingPlayer floatingPlayer = FloatingPlayerManager.getFloatingPlayer();
        if( floatingPlayer != null && floatingPlayer.getListFragment() instanceof PlayerRecPageListFragment) {
            FloatingPlayerListAdapter adapter = ((PlayerRecPageListFragment)floatingPlayer.getListFragment()).adapter;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes locked recordings from the given list in place, so the list must be modifiable, and
     * it stays changed even if the user cancels. If a remaining recording is downloading, only an
     * informational dialog is shown; otherwise deletion runs after the user confirms.
     */
    public void doDeleteWithDialog(List<RecModel> selectedRecModels) {
        Iterator<RecModel> iter = selectedRecModels.iterator();
        while (iter.hasNext()) {
            if (iter.next().isLocked()) {
                iter.remove();
            }
        }

        if( isFileDownloading(selectedRecModels) ) {
            new AlertDialog.Builder(SynoUtils.getMainActivity())
                    .setTitle(R.string.abort_delete_since_downloading_dialog_title)
                    .setMessage(R.string.str_abort_delete_since_downloading)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        } else {
            SynoUtils.showRecDeleteDialog((dialog, which) -> doDelete(selectedRecModels));
        }
    }

    /**
     * Removes the recordings locally first and then asks the server to delete them, so views can
     * refresh while the server task runs.
     */
    public void doDelete(List<RecModel> selectedRecModels) {
        mData.delRecItem(selectedRecModels);
        // The task is kept as mRecDelTask so that loadMore holds off paging until it completes.
        deleteSelectedRecs( getSelections(selectedRecModels) );
        // If the floating player is playing one of these recordings, it moves on to the next one
        // before the listeners are told.
        playNextIfRecDeleted(selectedRecModels);
        notifyReloadCompleted();
        notifyDeleteCompleted(selectedRecModels);
        mFragment.leaveSelectionMode();
    }

    /**
     * Listeners are kept in an ArrayList, so a listener added twice is called twice.
     */
    public void addRecDataListener(RecDataListener l) {
        mRecDataListener.add(l);
    }

    public void removeRecDataListener(RecDataListener l) {
        mRecDataListener.remove(l);
    }

    public void addRecDeleteListener( RecDeleteListener l ) {
        mRecDeleteListener.add( l );
    }

    public void removeRecDeleteListener( RecDeleteListener l ) {
        mRecDeleteListener.remove( l );
    }

    /**
     *  Interfaces
     */
    public static interface RecDeleteListener {
        void onRecDelete(List<RecModel> deletedModels);
    }

    public static interface RecDataListener {
        void onDataStateChanged();
        void onReloadCompleted();
    }

    /**
     * Reads the shared RECLIST filter instance directly rather than mRecPageFilterModel, so it
     * works before any list task has been built.
     */
    boolean isRecListFiltered() {
        return RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                .isFiltered(SourceFilterListModel.SourceFilterType.RECLIST);
    }

    /**
     * The bar is shown only while a filter is active, and it displays the stored total, which
     * doDelete lowers locally.
     */
    void updateSearchResultBar() {
        mListView.setSearchResultLayoutVisibility(isRecListFiltered());
        mListView.updateSearchResult(mData.getTotal());
    }

    /**
     * Rebuilds the adapter's model from the shared list and restores the controls that load
     * disabled. It does nothing unless the adapter, list view and fragment are all attached, so a
     * call after reset has no effect.
     */
    void updateRecList() {
        if( mAdapter != null && mListView != null && mFragment != null) {
            mAdapter.updateListModel();
            mListView.updatePageView(BaseListView.PAGE_STATE.NORMAL);
            mFragment.updateSelectionBtnStauts(!mListView.isEmpty());
            mFragment.setSearchBtnEnabled(true);
            updateSearchResultBar();
            if(mAdapter.isSelectionMode()) {
                mFragment.setSelectBtnEnabled(true);
            }

            // Keeps the floating player's list scrolled to its selected recording after the data
            // changes.
            if (FloatingPlayerManager.getFloatingPlayer() != null) {
                FloatingPlayerManager.getFloatingPlayer().getListFragment().scrollToSelectedItem();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the next page starting at the current local list size. While a delete task is still
     * running it polls every 300 ms instead, so the server has dropped the rows already removed
     * locally. Example: with 50 loaded and 2 deleted, offset 48 lines up only after that delete.
     */
    void loadMore() {
        if(mRecDelTask != null && mRecDelTask.isComplete() == false) {
            mListView.postDelayed(this::loadMore, 300);  // retry once the pending delete has finished
        }
        else {
            int iOffset = mData.getRecList().size();
            mListView.setLoadingItemDecorationVisible(true);
            loadMoreRecList(iOffset);
        }
    }

    /**
     * Builds one JSON object string per recording for the lock, unlock and delete tasks, pairing
     * each id with its camera's owner ds id. It returns null for a null or empty list.
     */
    private String[] getSelections( List<RecModel> selectedRecModels ) {
        if(  selectedRecModels == null || selectedRecModels.isEmpty() )
            return null;

        List<String> jsonList = new ArrayList<>();

        // Maps camera id to owner ds id, built once so each recording below needs only a lookup.
        Map<Integer, Integer> camIdEvtSrcMap = new HashMap<>();
        List<CamModel> cameraList = CameraDataManager.getInstance().getCameraList();
        for( CamModel camModel : cameraList ) {
            camIdEvtSrcMap.put(camModel.getId(), camModel.getOwnerDsId());
        }

        for( int i = 0; i < selectedRecModels.size(); i++ ) {
            RecModel rec = selectedRecModels.get(i);
            int camId = rec.getCameraId();
            String recId = String.valueOf(rec.getId());
            // Ids without a colon get a "0:" prefix; ids that already contain one pass through
            // unchanged.
            if (!recId.contains(":")) {
                recId = "0:" + recId;
            }

            // Example: id 42 on a camera owned by ds 3 gives {"id":"0:42","dsId":3}. The id is
            // quoted and the ds id is not.
            String selected = String.format("{\"id\":\"%1$s\",\"dsId\":%2$s}", recId, camIdEvtSrcMap.get(camId));
            jsonList.add(selected);
        }

        return jsonList.toArray(new String[0]);
    }

    /**
     * Clearing the flag here lets the next load call start a new fetch.
     */
    private void loadListCompleted(){
        mblLoading = false;
        notifyReloadCompleted();
    }

    private void notifyReloadCompleted() {
        for (RecDataListener l : mRecDataListener) {
            l.onReloadCompleted();
        }
    }

    private void notifyDeleteCompleted(List<RecModel> deletedModels) {
        for (RecDeleteListener l : mRecDeleteListener) {
            l.onRecDelete(deletedModels);
        }
    }

    /**
     * Acts only on a floating player showing the recordings list. Ids are compared, so a different
     * model object for the same recording still matches.
     */
    private void playNextIfRecDeleted(List<RecModel> deletedModels) {
        NewFloatingPlayer floatingPlayer = FloatingPlayerManager.getFloatingPlayer();
        if( floatingPlayer != null && floatingPlayer.getListFragment() instanceof PlayerRecPageListFragment) {
            RecModel player = floatingPlayer.getRecModel();
            if (player != null) {
                if (deletedModels.stream().anyMatch(rec -> rec.getId() == player.getId())) {
                    floatingPlayer.playNext();
                }
            }
        }
    }

    private void notifyOnDataStateChanged() {
        for (RecDataListener l : mRecDataListener) {
            l.onDataStateChanged();
        }
    }

    /**
     * Hides the paging indicator and rebuilds the adapter from the grown shared list. It is
     * skipped after reset, when the list view is gone.
     */
    private void loadMoreCompleted() {
        if(mListView == null) return;
        mListView.setLoadingItemDecorationVisible(false);
        mAdapter.updateListModel();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the first page at offset 0. On finish, loadListCompleted clears the loading flag and
     * notifies listeners; exceptions are only printed.
     */
    private void loadRecList() {
        final SrvRecListTask recListTask = createRecListTask(0);
        recListTask.setOnFinishListener(result -> {
            loadListCompleted();
        });
        recListTask.setOnExceptionListener(e -> e.printStackTrace());

        mRecListTask = recListTask;
        recListTask.execute();
    }

    /**
     * Set up like loadRecList, but on finish it only refreshes the adapter and indicator, without
     * notifying listeners or touching the loading flag.
     */
    private void loadMoreRecList(int offset) {
        final SrvRecListTask recListTask = createRecListTask(offset);
        recListTask.setOnFinishListener(result -> {
            loadMoreCompleted();
        });
        recListTask.setOnExceptionListener(e -> e.printStackTrace());

        mRecListTask = recListTask;
        recListTask.execute();
    }

    /**
     * Builds a list task from the current RECLIST filter. Any filter part set to "any" leaves the
     * matching task parameter unset.
     */
    private SrvRecListTask createRecListTask(int offset) {
        mRecPageFilterModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST);

        // Aborts any unfinished earlier task, so only the newest request, first page or next page,
        // stays live.
        if (mRecListTask != null && !mRecListTask.isComplete()) {
            mRecListTask.abort();
        }
        mRecListTask = new SrvRecListTask();
        mRecListTask.setOffset(offset);

        // With a camera filter in place, only the checked cameras from the playback-privileged
        // list are sent.
        if (! mRecPageFilterModel.isAnyCamera()) {
            List<CamModel> filteredList = new ArrayList<>();

            for( CamModel camModel: mRecPageFilterModel.getFilteredCameraList(CamDefine.CamPrivilege.PLAYBACK)) {
                if (camModel.isChecked())
                    filteredList.add(camModel);
            }
            mRecListTask.setCameraIdList(filteredList);
        }

        // An owner ds id of 0 selects LOCAL events; any other value selects REC_SERVER with that
        // id as the source.
        final int iOwnerDsId = mRecPageFilterModel.getOwnerDsId();

        mRecListTask.setEvtSrcType(
                iOwnerDsId == 0? SrvRecListTask.EVT_TYPE.LOCAL : SrvRecListTask.EVT_TYPE.REC_SERVER);
        mRecListTask.setEvtSrcId(iOwnerDsId);

        if ( !mRecPageFilterModel.isAnyRecMode() )
            mRecListTask.setRecMode( mRecPageFilterModel.getRecModeList() );

        // Servers that support the advanced filter get date, hour and weekday fields plus the zone
        // offset; others get only the plain from and to times.
        if (SVSPkgVersionUtils.INSTANCE.isSupportRecordingAdvFilter()) {
            setDateTimeWeekday();
        } else {
            setTimeFromTo();
        }

        mRecListTask.setLocked( mRecPageFilterModel.getLocked() );

        return mRecListTask;
    }

    private void setTimeFromTo() {
        if ( !mRecPageFilterModel.isAnyTimeFrom() )
            mRecListTask.setStartTime( mRecPageFilterModel.getTimeFrom() );

        if ( !mRecPageFilterModel.isAnyTimeTo() )
            mRecListTask.setStopTime( mRecPageFilterModel.getTimeTo() );
    }

    private void setDateTimeWeekday() {
        // Raw zone offset in ms, without daylight saving. It is subtracted from the day boundaries
        // below and sent with the task.
        int offset = TimeZone.getDefault().getRawOffset();//ms
        if ( !mRecPageFilterModel.isAnyDate() ) {
            // Rounds dateFrom down to a UTC day boundary, then subtracts the offset. Example:
            // offset 28,800,000 and dateFrom 1,000,000,000 give 950,400,000 and then 921,600,000.
            mRecListTask.setStartTime(new Date(mRecPageFilterModel.getDateFrom().getTime() / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS - offset));
            // Uses the UTC day boundary after dateTo, shifted the same way, so the range covers
            // all of dateTo's day. Example: 1,000,000,000 gives 1,036,800,000 − 28,800,000 =
            // 1,008,000,000.
            mRecListTask.setStopTime(new Date((mRecPageFilterModel.getDateTo().getTime() + DateUtils.DAY_IN_MILLIS) / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS - offset));
        }
        if ( !mRecPageFilterModel.isAnyHour() ) {
            // Keeps only the ms since UTC midnight and drops the date. Example: 90,000,000 %
            // 86,400,000 = 3,600,000.
            mRecListTask.setStartHour(new Date(mRecPageFilterModel.getHourFrom().getTime() % DateUtils.DAY_IN_MILLIS));
            mRecListTask.setStopHour(new Date(mRecPageFilterModel.getHourTo().getTime() % DateUtils.DAY_IN_MILLIS));
        }
        if ( !mRecPageFilterModel.isAnyWeekday() ) {
            mRecListTask.setWeekdayChecked(mRecPageFilterModel.getWeekdayChecked());
        }
        mRecListTask.setTimezoneOffset(offset);
    }

    /**
     * Starts a lock or unlock task with no listeners attached. A null or empty id array starts
     * nothing.
     */
    private void lockUnlockSelectedRecs(boolean blLock, String[] strIdList ) {
        if(strIdList == null || strIdList.length == 0) {
            return;
        }
        if (blLock) {
            new SrvRecLockTask(strIdList).execute();
        } else {
            new SrvRecUnlockTask(strIdList).execute();
        }
    }

    /**
     * A null or empty id array starts nothing and leaves any earlier task reference in place for
     * loadMore to poll.
     */
    private void deleteSelectedRecs( String[] strIdList ) {
        if(strIdList == null || strIdList.length == 0){
            return;
        }
        mRecDelTask = new SrvRecDelTask(strIdList);
        mRecDelTask.execute();
    }

    /**
     * Returns false at once when the download manager is idle. Otherwise it is true if any file
     * name's segment after the last slash is reported as downloading; "a/b/c" checks "c". A name
     * with no slash is logged and skipped.
     */
    public boolean isFileDownloading(List<RecModel> SelectedRecModels) {
        if( DownloadManager.Companion.getInstance().isIdle() ) {
            return false;
        } else {
            for(RecModel recModel: SelectedRecModels) {
                int index = recModel.getFileName().lastIndexOf("/");
                if(index < 0) {
                    SLog.INSTANCE.e(LogCategory.Recordings, "Can not find filename: " + recModel.getFileName(), null);
                } else {
                    String thumbnailTimestamp = recModel.getFileName().substring(index + 1);
                    if(DownloadManager.Companion.getInstance().isFileDownloading(thumbnailTimestamp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

/*
 * Hosts the camera list screen: it inflates the list view and hands both the view and itself to
 * the shared CameraController singleton, which loads and filters cameras and calls
 * onCameraDataReady while this fragment is registered, between onResume and onPause. The toolbar
 * menu offers add, filter, and a popup with a list/grid switch and reorder. Results of reorder and
 * edit screens come back through onActivityResult, keyed by Request ordinals. Camera adding uses a
 * launcher registered in onCreate. Once data is ready, today's timeline actions are fetched to
 * record each camera's last action time.
 */
package com.zalvono.dscam.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.CameraReorderActivity;
import com.zalvono.dscam.camera.CameraController;
import com.zalvono.dscam.camera.CameraFilterActivity;
import com.zalvono.dscam.cameraadd.CameraAddActivity;
import com.zalvono.dscam.fragments.info.FragmentInfo;
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.timeline.TimelineDataManager;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.utils.SessionDataManager;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.CameraView;
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam;
import com.zalvono.dscam.widgets.CameraPageMoreWindow;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslib.core.model.TimelineActionModel;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslib.ui.component.activity.SVSToast;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BaseFragment implements CameraController.CamDataListener, MenuProvider {

    /**
     * Ordinals serve as request codes and onActivityResult maps them back with
     * values()[requestCode], so reordering the constants changes the codes; FILTER results reach
     * only the default branch.
     */
    public enum Request {
        REORDER,
        FILTER,
        EDIT
    }

    /**
     * Shared controller; onCreateView points it at this fragment and its list view.
     */
    private final CameraController mController = CameraController.getInstance();

    private CameraPageMoreWindow mCameraPageMoreWindow;
    private CameraPageMoreWindow.MenuClickListener mMenuListener;

    /**
     * False until the first onResume triggers a full load; later resumes reuse the loaded data
     * unless a camera status operation is running.
     */
    private boolean mIsLoaded = false;

    private MenuItem mMenuItemSearch;
    private MenuItem mMenuItemAdd;
    private MenuItem mMenuItemMore;

    /**
     * Created in onCreate, because AndroidX requires result launchers to be registered before the
     * fragment reaches the started state.
     */
    private ActivityResultLauncher<Intent> camAddLauncher = null;

    public CameraFragment() {
        super(R.string.str_cameras, R.id.nav_camera);
    }

    @Override
    public FragmentInfo getFragmentInfo() {
        return SecondaryFragmentInfo.CAMERA;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camAddLauncher = registerAddCameraLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_list, container, false);
        mListView = view.findViewById(R.id.camera_list);
        mListView.setFragment(this);
        mController.setFragment(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenuHost();
    }

    private void initMenuHost() {
        // Tied to the view lifecycle and RESUMED, so the menu is added while resumed and dropped
        // with the view.
        getToolbar().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_camera_list, menu);
        mMenuItemSearch = menu.findItem(R.id.menu_item_cam_search);
        mMenuItemAdd = menu.findItem(R.id.menu_item_cam_add);
        mMenuItemMore = menu.findItem(R.id.menu_item_cam_more);

        // Add is shown only when the package supports it and the user may add or delete cameras;
        // the license limit is checked later, in openCameraAddActivity.
        mMenuItemAdd.setVisible(SVSPkgVersionUtils.INSTANCE.isSupportSynoCam() &&
                BCPrivilegeManager.getUserPrivilege().getAllowCameraAddDelete());
        // Passing true still leaves More disabled when the list is empty, since setMoreBtnEnabled
        // also requires a non-empty list.
        setMoreBtnEnabled(true);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        ((CameraView) mListView).closeAllSwipe();

        switch (menuItem.getItemId()) {
            case R.id.menu_item_cam_add:
                openCameraAddActivity();
                return true;
            case R.id.menu_item_cam_search:
                openFilterActivity();
                return true;
            case R.id.menu_item_cam_more:
                // A new popup is built on every tap, but the same lazily created listener is
                // reused.
                mCameraPageMoreWindow = new CameraPageMoreWindow(this);
                mCameraPageMoreWindow.setClickListener(getMenuItemListener());
                mCameraPageMoreWindow.showPopupWindow();
                return true;
            default:
                break;
        }
        return false;
    }

    public void setSearchBtnEnabled(boolean blEnabled) {
        SynoUtils.setMenuItemEnabled(mMenuItemSearch, blEnabled);
    }

    public void setAddBtnEnabled(boolean blEnabled) {
        SynoUtils.setMenuItemEnabled(mMenuItemAdd, blEnabled);
    }

    public void setMoreBtnEnabled(boolean blEnabled) {
        // Example: setMoreBtnEnabled(true) on an empty list still disables the button.
        SynoUtils.setMenuItemEnabled(mMenuItemMore, blEnabled && !mListView.isEmpty());
    }

    /**
     * The callbacks read mCameraPageMoreWindow when clicked, so they act on whichever popup was
     * most recently shown.
     */
    private CameraPageMoreWindow.MenuClickListener getMenuItemListener() {
        if (mMenuListener == null) {
            mMenuListener = new CameraPageMoreWindow.MenuClickListener() {
                @Override
                public void onSwitchLayout() {
                    // The popup is dismissed, detached from the listener and released before the
                    // action runs.
                    mCameraPageMoreWindow.dismiss();
                    mCameraPageMoreWindow.setClickListener(null);
                    mCameraPageMoreWindow = null;

                    ((CameraView) mListView).switchListGrid();
                }

                @Override
                public void onReOrderClicked() {
                    mCameraPageMoreWindow.dismiss();
                    mCameraPageMoreWindow.setClickListener(null);
                    mCameraPageMoreWindow = null;

                    Intent intent = new Intent(getActivity(), CameraReorderActivity.class);
                    // The reorder result arrives in onActivityResult under the REORDER code.
                    SynoUtils.startActivityForResultWithFlag(
                            getTagName(), CameraFragment.this, intent, Request.REORDER.ordinal());
                }
            };
        }
        return mMenuListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read once and drives both the choice of branch and how load runs.
        boolean isAnyCamStatusExecuting = CameraDataManager.getInstance().isAnyCamStatusExecuting();

        CameraController.getInstance().addCamDataListener(this);

        // If data is already loaded and no status operation runs, the active filter or search bar
        // is reapplied, or else the normal page is shown; otherwise the search result layout is
        // hidden and a load starts.
        if (mIsLoaded && !isAnyCamStatusExecuting) {
            if (mController.isCamListFiltered() || mController.isSearchResultBarVisible()) {
                mController.doListFiltered();
            } else {
                mListView.updatePageView(BaseListView.PAGE_STATE.NORMAL);
            }
        } else {
            mListView.setSearchResultLayoutVisibility(false);
            mController.load(isAnyCamStatusExecuting);
            mIsLoaded = true;
        }

        // The listener is removed while paused, so data that arrived then never reached this
        // fragment; an empty unfiltered view with cameras in the manager is filled directly.
        if (!mController.isCamListFiltered() && mListView.isEmpty() && CameraDataManager.getInstance().getCameraList().size() != 0) {
            onCameraDataReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops controller callbacks to this fragment until the next onResume registers it again.
        CameraController.getInstance().removeCamDataListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REORDER and EDIT act, and each acts only on RESULT_OK.
        switch (Request.values()[requestCode]) {
            case REORDER:
                if (resultCode == Activity.RESULT_OK) {
                    mController.updateCameraList();
                }
                break;
            case EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    // The edit result carries the ids of the edited cameras under the CAMID key,
                    // and only those cameras are reloaded.
                    ArrayList<Integer> arrayList = data.getIntegerArrayListExtra(SVSCamSimpleIdParam.CamParamKey.CAMID.getKey());
                    mController.loadPartialCameras(arrayList, true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraDataReady() {
        // The list is refreshed first, so updateAction reads the adapter's current items.
        mController.updateCameraList();
        updateAction();
    }

    public ActivityResultLauncher<Intent> registerAddCameraLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Any OK result reloads the list, even when the extras are missing, before the
                // toast check.
                mController.load(true);
                if (result.getData() == null) {
                    SLog.INSTANCE.e(LogCategory.CamWizard,
                            "Synocam wizard result with null extra data", null);
                    return;
                }
                // Example: a count of 1 shows the singular text, and 3 shows the plural text with
                // "3" filled in; 0 or a missing extra shows no toast.
                int count = result.getData().getIntExtra("camera_add", 0);
                if (count > 0) {
                    new SVSToast(requireActivity(), null)
                            .setText(SVSStringUtilsKt.synoStr(count == 1 ? R.string.camera_added : R.string.cameras_added,
                                    requireContext(), new CharSequence[]{String.valueOf(count)}))
                            .displayShort();
                }
            }
        });
    }

    /**
     * Adding is allowed if any one holds: this is a CMS host, the package lifts the camera limit,
     * or the session reports room for more cameras; otherwise openCameraAddActivity shows the
     * license alert.
     */
    private boolean canAddCam() {
        if (CmsListModel.getInstance().isCmsHost()) {
            return true;
        }
        if (SVSPkgVersionUtils.INSTANCE.isRemoveMaxCamLimit()) {
            return true;
        }

        return SessionDataManager.INSTANCE.getCanAddMoreCam();
    }

    private void openCameraAddActivity() {
        if (canAddCam()) {
            camAddLauncher.launch(new Intent(getActivity(), CameraAddActivity.class));
        } else {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_license_insufficient)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        }
    }

    @Override
    protected void openFilterActivity() {
        super.openFilterActivity();

        Intent intent = new Intent(getActivity(), CameraFilterActivity.class);
        // The filter screen is started with the FILTER request code.
        SynoUtils.startActivityForResultWithFlag(
                getTagName(), CameraFragment.this, intent, Request.FILTER.ordinal());
    }

    /**
     * Every adapter item is cast to CamModel, so any other Swipeable type would throw here.
     */
    private void updateAction() {
        ArrayList<Swipeable> datas = mController.getAdapter().getDataList();
        if (datas.isEmpty()) {
            return;
        }
        ArrayList<CamModel> list = new ArrayList<>();
        for (Swipeable item : datas) {
            list.add((CamModel) item);
        }
        TimelineDataManager.getInstance().updateTodayData(TimelineDataManager.QuerySource.CameraFragment, list, (datalist, isInvalidated, error) -> {
            for (CamModel cam : datalist) {
                List<TimelineActionModel> actions = TimelineDataManager.getInstance().getTodayTimelineAction(cam);
                // Takes the start time of the last action in today's list, in milliseconds; with
                // no actions today it stores 0.
                long lastTime = actions.isEmpty() ? 0 : actions.get(actions.size() - 1).getStartDate().getTime();
                CameraDataManager.getInstance().setLastActionTime(cam.getId(), lastTime);
            }

            // The callback can arrive after the fragment is detached, so isAdded guards the
            // refresh, and the list is redrawn only in grid mode.
            if (isAdded() && ((CameraView) mListView).isGrid()) {
                mController.updateCameraList();
            }
        });
    }
}

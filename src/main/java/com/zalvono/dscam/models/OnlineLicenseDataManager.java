/*
 * Singleton that caches the server's license list and key quota counts. refreshList runs a
 * license-load task and a CMS slave-DS list task in parallel, and listeners get onRefreshComplete
 * followed by onDataChanged only once both have finished. It also offers key and owner lookups
 * over the cached list, and a test-activation call that shows a loading mask while it runs.
 */
package com.zalvono.dscam.models;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalvono.dscam.R;
import com.zalvono.dscam.download.OperatingLoadingMask;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.recording.BusProvider;
import com.zalvono.dscam.tasks.cms.SrvCmsSlavedsListLoadTask;
import com.zalvono.dscam.tasks.license.SrvLicenseLoadTask;
import com.zalvono.dscam.tasks.license.SrvLicenseTestActivateTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;
import com.zalvono.svslib.core.util.SVSUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OnlineLicenseDataManager extends BasicModel {

    private static OnlineLicenseDataManager instance = null;
    private final List<LicenseDataInterface> mListenerList = new ArrayList<>();
    /**
     * Quota totals from the last successful load; isQuotaEnough compares them.
     */
    private int mKeyTotal;
    private int mKeyUsed;
    private OnlineLicenseListModel mLicenseList;
    private SrvCmsSlavedsListLoadTask mSrvCmsSlavedsListLoadTask;
    private SrvLicenseLoadTask mSrvLicenseLoadTask;
    private SrvLicenseTestActivateTask mTestActTask;
    private OperatingLoadingMask mLoadingMask = null;
    /**
     * Last loaded result, handed to listeners in onRefreshComplete.
     */
    private LicenseLoadVo mLicenseVo;

    /**
     * Bus event values; setLicenseLoadVo posts LICENSES after replacing the list.
     */
    public enum EventType {
        LICENSES, IS_QUERYING
    }

    public interface LicenseDataInterface {
        default void onDataChanged() {
        }

        default void onRefreshComplete(LicenseLoadVo itemData) {
        }
    }

    public static OnlineLicenseDataManager getInstance() {
        if (instance == null) {
            synchronized (OnlineLicenseDataManager.class) {
                if (instance == null) {
                    instance = new OnlineLicenseDataManager();
                }
            }
        }

        return instance;
    }

    private OnlineLicenseDataManager() {
        mLicenseList = new OnlineLicenseListModel();
    }

    public void addDataListener(LicenseDataInterface dataListener) {
        mListenerList.add(dataListener);
    }

    public void removeDataListener(LicenseDataInterface dataListener) {
        mListenerList.remove(dataListener);
    }

    /**
     * Replaces the cached list wholesale; OnlineLicenseListModel drops the "default" entry.
     */
    public void setLicenseLoadVo(@NonNull LicenseLoadVo data) {
        mKeyTotal = data.getData().getKey_total();
        mKeyUsed = data.getData().getKey_used();
        mLicenseList = new OnlineLicenseListModel(data.getData().getLicense());

        BusProvider.getInstance().post(EventType.LICENSES);
    }

    /**
     * For example, "ABCDE-FGHIJ" becomes "ABCDEFGHIJ" before comparison, since \W removes anything
     * other than letters, digits and underscore. Returns -1 when no cached license matches.
     */
    public int getKeyId(@NonNull String strKey) {
        // Delete all non-word characters
        strKey = strKey.replaceAll("\\W+", "");
        for (OnlineLicenseModel m : mLicenseList) {
            if (strKey.equals(m.getData().getKey()))
                return m.getData().getId();
        }
        return -1;
    }

    /**
     * Aborts unfinished tasks from an earlier refresh, so only the newest pair reports. A license
     * result with null data is ignored and does not call onAllRequestComplete.
     */
    public void refreshList() {
        if (mSrvLicenseLoadTask != null && !mSrvLicenseLoadTask.isComplete()) {
            mSrvLicenseLoadTask.abort();
        }

        if (mSrvCmsSlavedsListLoadTask != null && !mSrvCmsSlavedsListLoadTask.isComplete()) {
            mSrvCmsSlavedsListLoadTask.abort();
        }

        mSrvLicenseLoadTask = new SrvLicenseLoadTask();
        mSrvLicenseLoadTask.setOnCompleteListener(mLicenseVo -> {
            if (mLicenseVo != null && mLicenseVo.getData() != null) {
                setLicenseLoadVo(mLicenseVo);
                // The explicit qualifier is needed because the lambda parameter has the same name
                // as the field.
                OnlineLicenseDataManager.this.mLicenseVo = mLicenseVo;
                onAllRequestComplete();
            }
        });

        mSrvCmsSlavedsListLoadTask = new SrvCmsSlavedsListLoadTask();
        // The CMS result itself is not stored; only the task's completion counts.
        mSrvCmsSlavedsListLoadTask.setOnCompleteListener(cmsVo -> onAllRequestComplete());

        mSrvLicenseLoadTask.execute();
        mSrvCmsSlavedsListLoadTask.execute();
    }

    /**
     * Distinct owner DS ids, in order of first appearance.
     */
    public List<Integer> getOwnerDsIdList() {
        List<Integer> list = new ArrayList<>();
        for (OnlineLicenseModel m : mLicenseList) {
            Integer id = m.getData().getOwnerDsId();
            if (!list.contains(id))
                list.add(id);
        }

        return list;
    }

    public @NonNull OnlineLicenseListModel getListOfOwnerDsId(final Integer ds_id) {
        OnlineLicenseListModel list = new OnlineLicenseListModel();
        for (OnlineLicenseModel m : mLicenseList) {
            if (m.getData().getOwnerDsId() == ds_id)
                list.add(m);
        }
        return list;
    }

    /**
     * For example, total 10 and used 7: delCnt 3 gives 7 >= 7, true; delCnt 4 gives 6 >= 7, false.
     */
    public boolean isQuotaEnough(int delCnt) {
        return mKeyTotal - delCnt >= mKeyUsed;
    }

    public boolean isKeyDuplicated(@NonNull String strKey) {
        // Delete all non-word characters
        strKey = strKey.replaceAll("\\W+", "");
        for (OnlineLicenseModel m : mLicenseList) {
            if (m.getData().getKey().equals(strKey))
                return true;
        }
        return false;
    }

    /**
     * Removes only the first match; breaking right away also stops iterating a list that was just
     * modified.
     */
    public void deleteLicenseById(int id) {
        for (OnlineLicenseModel m : mLicenseList) {
            if (m.getData().getId() == id) {
                mLicenseList.remove(m);
                break;
            }
        }
    }

    /**
     * fn runs on any completed result, whatever its content; exceptions it throws are logged. A
     * task exception instead shows a connection-failure dialog with the given title.
     */
    public void testActivation(@StringRes int msgTitleId, @NonNull Callable<Void> fn) {
        if (mTestActTask != null && !mTestActTask.isComplete()) {
            mTestActTask.abort();
        }
        setOperatingLoadingMaskVisble(true);
        mTestActTask = new SrvLicenseTestActivateTask();
        mTestActTask.setOnCompleteListener(vo -> {
            setOperatingLoadingMaskVisble(false);
            try {
                fn.call();
            } catch (Exception e) {
                SLog.INSTANCE.e(LogCategory.License, "Test activation callback execution Exception", e);
            }
        });

        mTestActTask.setOnExceptionListener(e -> {
            setOperatingLoadingMaskVisble(false);
            SynoUtils.getPlaintAlertDialogBuilder(SynoUtils.getMainActivity(), msgTitleId, R.string.license_activation_server_conn_failed).show();
        });

        mTestActTask.execute();
    }

    /**
     * An existing mask is dismissed only when its context resolves to a legal activity; a visible
     * request then creates a new mask on the main activity with a delayed show.
     */
    private void setOperatingLoadingMaskVisble(boolean blVisible) {
        if (mLoadingMask != null && SVSUtils.INSTANCE.getActivity(mLoadingMask.getContext()) instanceof Activity &&
                SVSUtils.INSTANCE.isActivityLegal(SVSUtils.INSTANCE.getActivity(mLoadingMask.getContext()))) {
            mLoadingMask.dismiss();
            mLoadingMask = null;
        }

        if (blVisible) {
            mLoadingMask = OperatingLoadingMask.createLoadingMask(SynoUtils.getMainActivity());
            mLoadingMask.delayShow();
        }
    }

    /**
     * Called from both completion callbacks; it notifies only when both tasks report complete, so
     * a call from the task that finishes first does nothing.
     */
    private void onAllRequestComplete() {
        if (mSrvLicenseLoadTask != null && mSrvLicenseLoadTask.isComplete()) {
            if (mSrvCmsSlavedsListLoadTask != null && mSrvCmsSlavedsListLoadTask.isComplete()) {
                for (LicenseDataInterface ldi : mListenerList) {
                    ldi.onRefreshComplete(mLicenseVo);
                    ldi.onDataChanged();
                }
            }
        }
    }

}

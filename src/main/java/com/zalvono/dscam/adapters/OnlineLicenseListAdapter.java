/*
 * Shows online licenses in a swipeable list grouped by owning server, with one header row per
 * owner only when the host is a CMS host. loadListModel flattens the per-owner lists from
 * OnlineLicenseDataManager into mListModel, and onBindViewHolder sends header rows to bindHeader
 * and license rows to bindLicenseItem, which fills the key, the expiry or status text and a quota
 * icon. When the DELETE swipe option is offered, tapping it runs a test activation and a confirm
 * dialog, then doDeleteKey starts SrvLicenseDeleteTask. setPreDeleteFn and setPostDeleteFn must be
 * called before any delete, because both callbacks are invoked around every request.
 */
package com.zalvono.dscam.adapters;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.CmsModel;
import com.zalvono.dscam.models.OnlineLicenseDataManager;
import com.zalvono.dscam.models.OnlineLicenseListModel;
import com.zalvono.dscam.models.OnlineLicenseModel;
import com.zalvono.dscam.net.SVSApiErrorInfo;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.tasks.license.SrvLicenseDeleteTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;
import com.zalvono.dscam.vos.svswebapi.license.LicenseVo;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSDateUtils;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSStringUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class OnlineLicenseListAdapter extends SwipeListAdapter implements TagName {
    /**
     * Invoked through onPreDelete right before each delete request starts; any exception it throws
     * is logged and the delete still goes on.
     */
    private Callable<Void> mPreDelete;
    /**
     * Invoked through onPostDelete once per request, after either success or failure.
     */
    private Callable<Void> mPostDelete;
    /**
     * Most recent delete request; if it has not completed when another delete starts, it is
     * aborted first.
     */
    private SrvLicenseDeleteTask mDeleteTask;

    public OnlineLicenseListAdapter(RecyclerViewSwipeManager swipeManager, SwipeListView view) {
        super(swipeManager, view, null);
    }

    /**
     * Key passed to addOptionRightKey and matched again in bindOptionButton to give the button its
     * label, color and click action.
     */
    public enum SwipeOptionButton {
        DELETE,
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter mAdapter, View view, int viewType) {
        return new LicenseViewHolder(this, view);
    }

    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.swipe_list_header, parent, false);
        return new LicenseHeaderViewHolder(this, (View) view);
    }

    @Override
    public void onBindViewHolder(SwipeListAdapter.SwipeableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Every position holds an OnlineLicenseModel; header rows are built with null data and a
        // true flag, so only non-header rows may read getData().
        OnlineLicenseModel onlineLicenseModel = (OnlineLicenseModel)mListModel.get(position);

        if (holder.isHeader()) {
            bindHeader(holder, onlineLicenseModel);
        } else {
            bindLicenseItem((LicenseViewHolder) holder, onlineLicenseModel);
        }
    }

    @Override
    public void initialListModel() {
        loadListModel();
    }

    /**
     * Rebuilds the list from scratch: for each owner id in order, an optional header, then that
     * owner's licenses. Example on a CMS host with owners [0, 3] where 3 is missing from cmsMap:
     * header "local host", owner 0's licenses, header with the disabled text, owner 3's licenses.
     */
    public void loadListModel() {
        List<Integer> ownerDsIdList = OnlineLicenseDataManager.getInstance().getOwnerDsIdList();
        mListModel = new OnlineLicenseListModel();
        for (Integer ownerDsId : ownerDsIdList) {
            OnlineLicenseModel header = new OnlineLicenseModel(null, true);
            OnlineLicenseListModel licenseList = OnlineLicenseDataManager.getInstance().getListOfOwnerDsId(ownerDsId);

            if (CmsListModel.getInstance().isCmsHost()) {
                String headerName = null;
                // Owner ids above 0 name a recording server in cmsMap; 0 or below is labelled as
                // the local host.
                if (ownerDsId > 0) {
                    if (CmsListModel.getInstance().cmsMap.get(ownerDsId) != null) {
                        headerName = CmsListModel.getInstance().cmsMap.get(ownerDsId).getName();
                    } else {
                        headerName = SVSStringUtils.getString(R.string.str_disable);
                    }
                } else {
                    headerName = SVSStringUtils.getString(R.string.str_local_host);
                }
                header.setHeaderName(headerName);
                mListModel.add(header);
            }
            mListModel.addAll(licenseList);
        }
        // Header count equals the number of owner ids, one per group.
        mHeaderCount = ownerDsIdList.size();
        notifyDataSetChanged();
    }

    public void setPreDeleteFn(Callable<Void> fn) {
        mPreDelete = fn;
    }

    public void setPostDeleteFn(Callable<Void> fn) {
        mPostDelete = fn;
    }

    /**
     * Inflates the license item layout into the swipeable container and keeps its icon, key and
     * expiry views for the set methods below.
     */
    public class LicenseViewHolder extends SwipeableViewHolder {
        private final ImageView mIconImageView;
        private final TextView mKeyTextView;
        private final TextView mExpiredDateTextView;

        public LicenseViewHolder(SwipeListAdapter adapter, View itemView) {
            super(adapter, itemView);
            int resId = R.layout.item_online_license_list;
            // Inflated with attachToRoot false so the container's layout params apply, then
            // attached by the explicit addView on the next line.
            View contentView = LayoutInflater.from(getContext()).inflate(resId, (ViewGroup) getSwipeableContainerView(), false);
            ((ViewGroup) getSwipeableContainerView()).addView(contentView );

            mIconImageView = contentView.findViewById(R.id.license_quota_icon);
            mKeyTextView = contentView.findViewById(R.id.license_key);
            mExpiredDateTextView = contentView.findViewById(R.id.license_expired_date);
        }

        @Override
        protected void prepareOptionRightKeys() {
            super.prepareOptionRightKeys();
            // Header rows, and servers where test activation is not supported, get no right-side
            // option keys from this class.
            if (isHeader() || !SVSPkgVersionUtils.INSTANCE.isSupportLicenseTestActivation()) {
                return;
            } else {
                addOptionRightKey(SwipeOptionButton.DELETE);
            }
        }

        private void setIcon(int resId) {
            mIconImageView.setImageResource(resId);
        }

        private void setLicenseKey(String keyString) {
            mKeyTextView.setText(keyString);
        }

        /**
         * Chooses the text and color in order: a positive quota on a normal server gives gray
         * text, and anything else gives red text. For red text, a disconnected server shows
         * "disconnected", any other abnormal status shows "unknown", an expired license shows its
         * date, a migrated one shows "migrated", and the rest show "invalid". Example: quota 4,
         * expiry time 0, NORMAL status gives gray "infinite".
         */
        private void setLicenseDate(LicenseVo licenseVo, CmsModel relatedCms) {

            //show expired date if it is active
            //show description if it is invalid
            CmsModel.SlaveStatus slaveStatus = CmsModel.SlaveStatus.NORMAL;
            // A null CMS, as for a local-host license missing from cmsMap, is treated as NORMAL.
            if (relatedCms != null) {
                slaveStatus = relatedCms.getSlaveStatus();
            }

            boolean isLicenseProblem = false;
            if (slaveStatus != CmsModel.SlaveStatus.NORMAL) {
                isLicenseProblem = true;
            }

            if (licenseVo.getQuota() > 0 && !isLicenseProblem) {
                mExpiredDateTextView.setTextColor(Color.GRAY);
                Date expiredDate = licenseVo.getExpiredDate();
                // An expiry time of 0 milliseconds is shown as no end date.
                if (expiredDate.getTime() == 0) {
                    mExpiredDateTextView.setText(SVSStringUtilsKt.str(R.string.infinite, mExpiredDateTextView.getContext()));
                } else {
                    mExpiredDateTextView.setText(SVSDateUtils.INSTANCE.dateToDateFmtString(expiredDate, "yyyy/MM/dd"));
                }
            } else {
                mExpiredDateTextView.setTextColor(Color.RED);
                if (isLicenseProblem == true) {
                    if (slaveStatus == CmsModel.SlaveStatus.DISCONNECT) {
                        mExpiredDateTextView.setText(SVSStringUtilsKt.str(R.string.status_disconnected, mExpiredDateTextView.getContext()));
                    } else {
                        mExpiredDateTextView.setText(SVSStringUtilsKt.str(R.string.status_unknown, mExpiredDateTextView.getContext()));
                    }
                } else {
                    if (licenseVo.getIsExpired() == true) {
                        mExpiredDateTextView.setText(SVSDateUtils.INSTANCE.dateToDateFmtString(licenseVo.getExpiredDate(), "yyyy/MM/dd"));
                    } else {
                        if (licenseVo.getIsMigrated() == true) {
                            mExpiredDateTextView.setText(SVSStringUtilsKt.str(R.string.license_migrated, mExpiredDateTextView.getContext()));
                        } else {
                            mExpiredDateTextView.setText(SVSStringUtilsKt.str(R.string.invalid, mExpiredDateTextView.getContext()));
                        }
                    }
                }
            }
        }
    }
    /**
     * Always reports itself as a header, which makes prepareOptionRightKeys skip DELETE and makes
     * onBindViewHolder route the row to bindHeader.
     */
    private class LicenseHeaderViewHolder extends SwipeableViewHolder {

        public LicenseHeaderViewHolder(SwipeListAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }


    private void bindLicenseItem(LicenseViewHolder licenseViewHolder, OnlineLicenseModel onlineLicenseModel) {
        setLicenseInfo(licenseViewHolder, onlineLicenseModel);
    }

    private void setLicenseInfo(LicenseViewHolder licenseViewHolder, OnlineLicenseModel onlineLicenseModel) {
        LicenseVo licenseVo = onlineLicenseModel.getData();

        licenseViewHolder.setLicenseKey(onlineLicenseModel.getKeyString());
        // The owning server is looked up by the license's owner id; when it is absent the status
        // text falls back to NORMAL handling.
        licenseViewHolder.setLicenseDate(licenseVo, CmsListModel.getInstance().cmsMap.get(licenseVo.getOwnerDsId()));

        // an expired license is shown with quota 0
        int status = licenseVo.getIsExpired()?
                0 : licenseVo.getQuota();
        updateLicenseQuotaIcon(licenseViewHolder, status);
    }

    /**
     * Only quotas 0, 1, 4 and 8 have their own icons; any other value shows the 1-camera icon.
     * Example: an expired 8-camera license arrives here as 0 and gets the expired icon, while
     * quota 16 gets icon_license_1.
     */
    private void updateLicenseQuotaIcon(LicenseViewHolder licenseViewHolder, int quota) {
        switch(quota) {
            case 0:
                licenseViewHolder.setIcon(R.drawable.icon_license_expired);
                break;
            case 1:
                licenseViewHolder.setIcon(R.drawable.icon_license_1);
                break;
            case 4:
                licenseViewHolder.setIcon(R.drawable.icon_license_4);
                break;
            case 8:
                licenseViewHolder.setIcon(R.drawable.icon_license_8);
                break;
            default:
                licenseViewHolder.setIcon(R.drawable.icon_license_1);
        }
    }

    @Override
    public void bindOptionButton(SwipeableViewHolder vh, SwipeOptionView v, Enum k){
        super.bindOptionButton(vh, v, k);

        // Only the DELETE key gets extra binding here; other keys keep what the superclass set.
        if (k == SwipeOptionButton.DELETE) {
            bindRemoveSwipeableItem(v);
        }
    }

    private void bindRemoveSwipeableItem(final SwipeOptionView v) {
        if (v == null) {
            return;
        }
        v.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_red));
        v.setText(SVSStringUtilsKt.str(R.string.str_delete, v.getContext()));
        // Closes open swipes, then runs the test activation with its failure message. Only when
        // that succeeds does the callback read the row's id and quota and show a confirm dialog,
        // which uses the warning text when isQuotaEnough reports false for this quota.
        v.setOnClickListener((View optionView) -> {
            closeAllSwipe();
            OnlineLicenseDataManager.getInstance().testActivation(R.string.delete_licenses_failed, () -> {
                final SwipeableViewHolder holder = v.getHolder();
                // The position is read when the callback runs, not when the button was bound, so
                // it reflects the row's current place in mListModel.
                final int id = ((OnlineLicenseModel)mListModel.get(holder.getAdapterPosition())).getData().getId();
                final int quota = ((OnlineLicenseModel)mListModel.get(holder.getAdapterPosition())).getData().getQuota();
                int msg = OnlineLicenseDataManager.getInstance().isQuotaEnough(quota) ?
                        R.string.confirm_delete_license :
                        R.string.license_delete_warn_insufficient;
                SynoUtils.getPlaintAlertDialogBuilder(holder.getContext(),
                        msg, (DialogInterface dialog, int which) -> { doDeleteKey(id, holder); })
                        .setNegativeButton(R.string.str_no, null)
                        .show();
                return null;
            });
        });
    }

    /**
     * Runs onPreDelete first and aborts any unfinished previous task. On success it removes the
     * license from the data manager and from the list; on a related-server connection error it
     * shows a dialog naming that server. Both paths end with onPostDelete, so each pre call is
     * paired with one post call.
     */
    private void doDeleteKey(int licenseId, SwipeableViewHolder holder) {
        onPreDelete();
        if (mDeleteTask != null && mDeleteTask.isComplete() == false) {
            mDeleteTask.abort();
        }
        mDeleteTask = new SrvLicenseDeleteTask(licenseId);
        mDeleteTask.setOnCompleteListener((LicenseLoadVo vo) -> {
            OnlineLicenseDataManager.getInstance().deleteLicenseById(licenseId);
            removeSwipeItem(holder);
            onPostDelete();
        });

        mDeleteTask.setOnExceptionListener((Exception e) -> {
            if (e instanceof WebApiException) {
                WebApiException webApiException = (WebApiException) e;
                if (webApiException.getErrorInfo() == SVSApiErrorInfo.WEBAPI_ERROR_RELATED_SERVER_CONN_FAILED) {
                    // The owning server is found again through the holder's current position, then
                    // its name is taken from cmsMap for the message.
                    int cmsId = ((OnlineLicenseModel) mListModel.get(holder.getAdapterPosition())).getData().getOwnerDsId();
                    String cmsName = CmsListModel.getInstance().cmsMap.get(cmsId).getName();

                    SynoUtils.getPlaintAlertDialogBuilder(
                            SynoUtils.getMainActivity(),
                            SVSStringUtilsKt.synoStr(
                                    R.string.server_conn_failed_info,
                                    holder.getContext(),
                                    cmsName),
                            null)
                            .show();
                }
            }
            onPostDelete();
        });

        mDeleteTask.execute();
    }

    /**
     * Exceptions from the callback are logged under the License category and swallowed so the
     * delete flow continues.
     */
    private void onPreDelete() {
        try {
            mPreDelete.call();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.License, "PreDelete action Exception", e);
        }
    }

    private void onPostDelete() {
        try {
            mPostDelete.call();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.License, "PostDelete action Exception", e);
        }
    }

    @Override
    public SwipeableViewHolder createHeaderWithView(View view) {
        return new LicenseHeaderViewHolder(this, view);
    }
}

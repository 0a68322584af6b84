/*
 * Keeps a queue of offline license operations, stored as a JSON array under "offlineLicenseList"
 * in the "settings" shared preferences and mirrored in memory as an OfflineLicenseListModel, and
 * notifies registered listeners when it changes. add writes a new IMPORTING entry straight to
 * preferences and then reloads from that string, while remove and setState change the in-memory
 * list first and then rewrite the whole array through commit. importOfflineLicense works through
 * the queue one entry at a time. It takes the first IMPORTING entry for the last-logged-in serial
 * and either marks it INCOMPATIBLE, activates its keys, or refreshes the online license list and
 * deletes the matching keys. Each success callback calls it again until no entry is left.
 */
package com.zalvono.dscam.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData.OPERATION;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData.STATE;
import com.zalvono.dscam.tasks.license.SrvLicenseActivateTask;
import com.zalvono.dscam.tasks.license.SrvLicenseDeleteTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslibx.log.SLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the first getInstance call loads the persisted queue.
 */
public class OfflineLicenseDataManager extends BasicModel {
    /**
     * Owner DS id passed to getListOfOwnerDsId, so deactivation only matches keys among licenses
     * with this owner id.
     */
    private static final int CMS_LOCAL_HOST = 0;

    private final List<LicenseDataInterface> mListenerList = new ArrayList<>();
    private static OfflineLicenseDataManager instance = null;
    private final SharedPreferences mSharedPref;
    private OfflineLicenseListModel mLicenseList;
    /**
     * Listener that loadLicenseAndDeactivate registers on the online manager and doDeactivateKey
     * removes; only the most recently registered one is held.
     */
    private OnlineLicenseDataManager.LicenseDataInterface mListener;
    /**
     * Kept so that starting a new deactivation aborts a delete task that has not yet completed.
     */
    private SrvLicenseDeleteTask mDeleteTask;

    public interface LicenseDataInterface {
        default void onDataChanged() {
        }
    }

    public static OfflineLicenseDataManager getInstance() {
        if (instance == null) {
            synchronized (OfflineLicenseDataManager.class) {
                if (instance == null) {
                    instance = new OfflineLicenseDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Field initializers run before this body, so the listener list already exists when
     * refreshList notifies; it is still empty, so that notification reaches no one.
     */
    private OfflineLicenseDataManager() {
        mSharedPref = SVSManager.INSTANCE.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        refreshList();
    }

    public void addDataListener(LicenseDataInterface dataListener) {
        mListenerList.add(dataListener);
    }

    public void removeDataListener(LicenseDataInterface dataListener) {
        mListenerList.remove(dataListener);
    }

    /**
     * Replaces the in-memory list only, without saving or notifying; each record gets a new row id
     * from OfflineLicenseModel's static counter.
     */
    public void setOfflineLicenseData(@NonNull List<OfflineLicenseData> argData) {
        mLicenseList = new OfflineLicenseListModel(argData);
    }

    public void importOfflineLicense() {
        importOfflineLicense(null);
    }

    public void importOfflineLicense(ImportLicenseCompleteListener listener) {
        importOfflineLicense(listener, false);
    }

    /**
     * Recursive driver for the queue. hasFailed records whether any entry was marked INCOMPATIBLE,
     * so the failure dialog appears once, at the end. The chain moves on only from a success
     * callback; a task exception ends it by calling the listener.
     */
    private void importOfflineLicense(@Nullable ImportLicenseCompleteListener listener, boolean hasFailed) {
        OfflineLicenseModel model = getFirstNeedImportModel();

        // Queue exhausted: show the failure dialog only if something failed and a main activity
        // exists, then report completion.
        if (model == null) {
            if (hasFailed && SynoUtils.getMainActivity() != null)
                SynoUtils.getPlaintAlertDialogBuilder(SynoUtils.getMainActivity(), R.string.license_imported_failed_desc).show();

            if (listener != null)
                listener.onImportComplete();

            return;
        }

        OfflineLicenseData data = model.getData();

        // Paired slave, failover standby or no license web API support: the entry cannot be
        // applied here. setState moves it out of IMPORTING, so the recursive call picks the next
        // entry instead of looping on this one.
        if (CmsListModel.getInstance().isCmsPairedSlave() || CmsListModel.getInstance().isCmsFailoverStandby() || !SVSPkgVersionUtils.INSTANCE.isSupportLicenseWebapi()) {
            setState(model, STATE.INCOMPATIBLE);
            importOfflineLicense(listener, true);
        } else if (OPERATION.ADD == data.getOperation())
            doActivateKey(model, listener, hasFailed);
        else
            loadLicenseAndDeactivate(model, listener, hasFailed);
    }

    /**
     * The "[]" default gives an empty list the first time, before anything has been stored.
     */
    public void refreshList() {
        String strLicenseData = mSharedPref.getString("offlineLicenseList", "[]");
        updateDataAndNotify(strLicenseData);
    }

    public void add(final @NonNull List<String> keyList,
                    String strAddress,
                    String strAccount,
                    String strPassword,
                    String strModel,
                    String strSerial,
                    OPERATION operation) {
        // Shorthand with seed -1 and no encrypted data.
        add(keyList, strAddress, strAccount, strPassword, strModel, strSerial, operation, -1, null);
    }

    /**
     * Appends to the stored JSON rather than the in-memory list, saves synchronously with
     * commit(), then rebuilds memory from the saved string. If the stored string is not a valid
     * JSON array, the exception is logged and nothing is saved or changed. Quota is always 1 for a
     * new entry.
     */
    public void add(final @NonNull List<String> keyList,
                    String strAddress,
                    String strAccount,
                    String strPassword,
                    String strModel,
                    String strSerial,
                    OPERATION operation,
                    int seed,
                    String encData) {
        try {
            String strLicenseData = mSharedPref.getString("offlineLicenseList", "[]");
            JSONArray jsonArray = new JSONArray(strLicenseData);
            OfflineLicenseData data = new OfflineLicenseData();
            // IMPORTING is the state that getFirstNeedImportModel looks for, so a new entry joins
            // the import queue.
            data.setState(STATE.IMPORTING);
            data.setOperation(operation);
            data.setCreateDate(new Date());
            data.setActionDate(new Date());
            data.setIP(strAddress);
            data.setAccount(strAccount);
            data.setPassword(strPassword);
            data.setModel(strModel);
            data.setSerialNo(strSerial);
            data.setKey(keyList.toArray(new String[0]));
            data.setQuota(1);
            data.setSeed(seed);
            data.setEncData(encData);
            Gson gson = new Gson();
            String elem = gson.toJson(data);
            jsonArray.put(new JSONObject(elem));
            elem = jsonArray.toString();
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString("offlineLicenseList", elem).commit();
            updateDataAndNotify(elem);
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.License, "Add offlineLicenseList to preference Exception", e);
            e.printStackTrace();
        }
    }

    /**
     * Notifies before saving, so listeners see the in-memory change even if the write fails.
     */
    public void remove(@NonNull OfflineLicenseModel model) {
        mLicenseList.remove(model);
        notifyDataChanged();
        commit();
    }

    public void removeAll(@NonNull List<OfflineLicenseModel> models) {
        for (OfflineLicenseModel m : models) {
            mLicenseList.remove(m);
        }
        notifyDataChanged();
        commit();
    }

    /**
     * Among entries whose createDate, passed through SynoUtils.fetchDate, equals date, removes
     * those in CANCELED or IMPORTED state. For example, with CANCELED, IMPORTED and IMPORTING
     * entries for that date, the first two go and the IMPORTING one stays queued.
     */
    public void removeFinishedItemsByCreateDate(@NonNull Date date) {
        List<OfflineLicenseModel> tmp_list = new ArrayList<>();

        for (OfflineLicenseModel m : getListOfDate(date)) {
            if (STATE.CANCELED == m.getData().getState() || STATE.IMPORTED == m.getData().getState())
                tmp_list.add(m);
        }

        // Skipping an empty batch avoids a needless notification and preference write.
        if (!tmp_list.isEmpty())
            removeAll(tmp_list);
    }

    /**
     * Changes the entry found in the list through indexOf rather than the instance passed in, and
     * stamps actionDate. If the model is not in the list, nothing is notified or saved.
     */
    public void setState(@NonNull OfflineLicenseModel model, @NonNull STATE state) {
        int idx = mLicenseList.indexOf(model);
        if (idx >= 0) {
            OfflineLicenseModel modelInList = mLicenseList.get(idx);
            modelInList.getData().setState(state);
            modelInList.getData().setActionDate(new Date());
            notifyDataChanged();
            commit();
        }
    }

    /**
     * Batch form: models that are not found are skipped, but listeners are notified and the list
     * is saved once, even when nothing matched.
     */
    public void setState(@NonNull List<OfflineLicenseModel> models, @NonNull STATE state) {
        for (OfflineLicenseModel m : models) {
            int idx = mLicenseList.indexOf(m);
            if (idx >= 0) {
                OfflineLicenseModel modelInList = mLicenseList.get(idx);
                modelInList.getData().setState(state);
                modelInList.getData().setActionDate(new Date());
            }
        }
        notifyDataChanged();
        commit();
    }

    /**
     * Distinct createDate values (after SynoUtils.fetchDate), in order of first appearance in the
     * list.
     */
    public @NonNull List<Date> getDateList() {
        List<Date> dateList = new ArrayList<>();
        for (OfflineLicenseModel m : mLicenseList) {
            Date date = SynoUtils.fetchDate(m.getData().getCreateDate());
            if (!dateList.contains(date))
                dateList.add(date);
        }
        return dateList;
    }

    public @NonNull OfflineLicenseListModel getListOfDate(@NonNull final Date targetDate) {
        OfflineLicenseListModel list = new OfflineLicenseListModel();
        for (OfflineLicenseModel m : mLicenseList) {
            if (targetDate.equals(SynoUtils.fetchDate(m.getData().getCreateDate())))
                list.add(m);
        }
        return list;
    }

    public boolean isNeedImport() {
        return getFirstNeedImportModel() != null;
    }

    /**
     * Gson returns null for empty JSON input, so that case falls back to an empty list. Every
     * rebuild creates new models with new row ids.
     */
    private void updateDataAndNotify(String strLicenseData) {
        Type type = new TypeToken<List<OfflineLicenseData>>() {
        }.getType();
        Gson gson = new Gson();
        List<OfflineLicenseData> list = gson.fromJson(strLicenseData, type);
        setOfflineLicenseData(list != null ? list : new ArrayList<>());
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        for (LicenseDataInterface ldi : mListenerList) {
            ldi.onDataChanged();
        }
    }

    /**
     * Rewrites the whole array from memory: each record is serialized by Gson and re-parsed into a
     * JSONObject. A JSONException is logged and leaves the stored value unchanged.
     */
    private void commit() {
        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray();
        try {
            for (OfflineLicenseModel m : mLicenseList) {
                String strLicense = gson.toJson(m.getData());
                jsonArray.put(new JSONObject(strLicense));
            }
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString("offlineLicenseList", jsonArray.toString()).commit();
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.License, "Commit offlineLicenseList to preference Exception", e);
            e.printStackTrace();
        }
    }

    /**
     * List order is queue order. Entries queued for a different serial stay IMPORTING but are
     * skipped until that device is the last login.
     */
    private @Nullable OfflineLicenseModel getFirstNeedImportModel() {
        for (OfflineLicenseModel m : mLicenseList) {
            OfflineLicenseData data = m.getData();
            if (data.getState() == STATE.IMPORTING
                    && SVSPrefUtils.INSTANCE.getLastLoginSerial().equals(data.getSerialNo())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Builds the key payload from the stored keys, e.g. {"ab12c", "de34f"} becomes
     * "[AB12C,DE34F]": comma-joined, bracketed and upper-cased. Success means no error and an
     * empty activation error list; only then is the entry marked IMPORTED and the next one
     * started.
     */
    private void doActivateKey(@NonNull OfflineLicenseModel model, ImportLicenseCompleteListener listener, boolean hasFailed) {
        String keyString = StringUtils.join(model.getData().getKey(), ",");
        keyString = "[" + keyString + "]";
        keyString = keyString.toUpperCase();

        SrvLicenseActivateTask task = new SrvLicenseActivateTask(0, keyString, model.getData().getSeed(), model.getData().getEncData());

        task.setOnCompleteListener(vo -> {
            if (vo.getError() == null && TextUtils.isEmpty(vo.getData().getActivationErrorList())) {
                setState(model, STATE.IMPORTED);
                importOfflineLicense(listener, hasFailed);
            }
        });

        // An exception ends the chain; remaining entries stay IMPORTING for a later call.
        task.setOnExceptionListener(e -> {
            if (listener != null)
                listener.onImportComplete();
        });

        task.execute();
    }

    /**
     * Key ids come from the online license list, so that list is refreshed first, and deactivation
     * starts from the refresh-complete callback.
     */
    private void loadLicenseAndDeactivate(@NonNull OfflineLicenseModel model, ImportLicenseCompleteListener listener, boolean hasFailed) {
        OnlineLicenseDataManager manager = OnlineLicenseDataManager.getInstance();
        manager.addDataListener(mListener = new OnlineLicenseDataManager.LicenseDataInterface() {
            @Override
            public void onRefreshComplete(LicenseLoadVo itemData) {
                doDeactivateKey(model, listener, hasFailed);
            }
        });
        manager.refreshList();
    }

    /**
     * The listener is removed first so that later online refreshes do not start this deactivation
     * again.
     */
    private void doDeactivateKey(@NonNull OfflineLicenseModel model, ImportLicenseCompleteListener listener, boolean hasFailed) {
        if (mDeleteTask != null && !mDeleteTask.isComplete()) {
            mDeleteTask.abort();
        }

        OnlineLicenseDataManager.getInstance().removeDataListener(mListener);

        // Each stored key is compared, with quotes stripped, against licenses of owner id
        // CMS_LOCAL_HOST. For each match, getKeyId (which strips all non-word characters) supplies
        // the id, and the ids are comma-joined, e.g. [12, 15] becomes "12,15".
        List<Integer> key_id = new ArrayList<>();
        OnlineLicenseListModel list = OnlineLicenseDataManager.getInstance().getListOfOwnerDsId(CMS_LOCAL_HOST);

        for (String k : model.getData().getKey()) {
            for (OnlineLicenseModel m : list)
                if (m.getData().getKey().equals(k.replace("\"", "")))
                    key_id.add(OnlineLicenseDataManager.getInstance().getKeyId(k));
        }

        mDeleteTask = new SrvLicenseDeleteTask(StringUtils.join(key_id, ","));
        mDeleteTask.setOnCompleteListener(vo -> {
            // Success needs a non-null result, a success flag and no error; only then is the entry
            // marked IMPORTED and the chain continued.
            if (vo != null && vo.isSuccess() && vo.getError() == null) {
                setState(model, STATE.IMPORTED);
                importOfflineLicense(listener, hasFailed);
            }
        });

        mDeleteTask.setOnExceptionListener(e -> {
            if (listener != null)
                listener.onImportComplete();
        });

        mDeleteTask.execute();
    }

    /**
     * Called when the queue runs out or when an activate or delete task raises an exception.
     */
    public interface ImportLicenseCompleteListener {
        void onImportComplete();
    }
}

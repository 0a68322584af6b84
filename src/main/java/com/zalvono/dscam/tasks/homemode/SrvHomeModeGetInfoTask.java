/*
 * Fetches the server's home-mode configuration through "GetInfo" with need_mobiles set, and copies
 * it into HomeModeManager and HomeModePrefUtils. parseApiHomeModeInfo applies the on/off switches,
 * the stream profile, the cameras and the geo_mobiles list. It writes the geofence center and
 * radius only when they differ from the stored ones. It then reconciles this phone's binding in a
 * fixed order: first it records whether this device id appears in geo_mobiles, then it rebinds if
 * the app version or the account changed, and finally it unbinds if the flag is set but the
 * binding privilege is gone. Because updateThisDeviceBinding runs first, unbindIfNeeded reads the
 * freshly computed flag.
 */
package com.zalvono.dscam.tasks.homemode;

import com.zalvono.bee.cam.domain.BCPushManager;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvHomeMode;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.utils.HomeModeUtils;
import com.zalvono.dscam.vos.svswebapi.homemode.HomeModeVo;
import com.zalvono.dscam.vos.svswebapi.homemode.SrvHomeModeVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslib.core.util.SVSUtils;

public class SrvHomeModeGetInfoTask extends NetworkTask<Void, Void, SrvHomeModeVo> {

    @Override
    protected SrvHomeModeVo doNetworkAction() throws Exception {
        return fetchApiHomeModeInfo();
    }

    @Override
    protected void onPostSuccess(SrvHomeModeVo srvHomeModeVo) {
        super.onPostSuccess(srvHomeModeVo);
        // Local state is updated only from a non-null, successful response that has data. Anything
        // else leaves every stored value unchanged.
        if (srvHomeModeVo != null && srvHomeModeVo.getData() != null && srvHomeModeVo.isSuccess()) {
            parseApiHomeModeInfo(srvHomeModeVo);
        }
    }

    private SrvHomeModeVo fetchApiHomeModeInfo() throws Exception {
        ApiSrvHomeMode api = new ApiSrvHomeMode<>(SrvHomeModeVo.class);
        api.setApiMethod("GetInfo")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("need_mobiles", true));
        SrvHomeModeVo vo = (SrvHomeModeVo) api.call();
        // A response that carries an error becomes a WebApiException. A null response is returned
        // and then ignored by onPostSuccess.
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvHomeMode.class, api.getErrorInfo(vo.getError().getCode()));
        }
        return vo;
    }

    private void parseApiHomeModeInfo(SrvHomeModeVo homeModeQueryVo) {
        if (homeModeQueryVo == null) return;

        HomeModeVo data = homeModeQueryVo.getData();
        if (data == null) return;

        // sync Home Mode state
        HomeModeManager.getInstance().setHomeModeIn(data.on);

        // sync sub items' state
        HomeModeManager.getInstance().setRecScheduleEnabled(data.rec_schedule_on);
        HomeModeManager.getInstance().setActionRuleEnabled(data.actrule_on);
        HomeModeManager.getInstance().setNotifyEnabled(data.notify_on);
        HomeModeManager.getInstance().setStreamProfileEnabled(data.streaming_on);

        // set stream profile
        HomeModeManager.getInstance().setStreamProfile(data.stream_profile);

        // set camera list
        HomeModeManager.getInstance().setCameraList(data.cameras);

        // set Home Mode - Connected devices data
        HomeModeManager.getInstance().setMobileDevices(data.geo_mobiles);

        // set geolocation data if any has changed
        if (isLocationChanged(data)) {
            // All three values are rewritten together even if only one of them changed.
            HomeModePrefUtils.setLatitude(data.geo_lat);
            HomeModePrefUtils.setLongitude(data.geo_lng);
            // The listeners hear about a location change only when one of the three values
            // differs, not on every query.
            HomeModePrefUtils.setRadius(data.geo_radius);

            // notify location changed
            HomeModeManager.getInstance().notifyLocationChanged();
        }

        // set binding status of this device
        updateThisDeviceBinding(homeModeQueryVo);

        // rebind if needed (e.g. app updated, different users, etc...)
        rebindIfNeeded();

        // unbind if needed (e.g. loses the privilege to bind the geofence service)
        unbindIfNeeded();
    }

    /**
     * Scans geo_mobiles for an exact, case-sensitive match with this phone's push UUID and stores
     * the result. A device the server no longer lists is therefore stored as unbound.
     */
    private void updateThisDeviceBinding(SrvHomeModeVo homeModeQueryVo) {
        String currentDeviceId = BCPushManager.Companion.getInstance().getUUID();
        HomeModeVo.BindingDeviceVo[] bindingDevices = homeModeQueryVo.getData().geo_mobiles;

        boolean isBound = false;
        for (HomeModeVo.BindingDeviceVo bindingDeviceVo : bindingDevices) {
            if (bindingDeviceVo.device_id.equals(currentDeviceId)) {
                isBound = true;
                break;
            }
        }
        HomeModePrefUtils.setBinding(isBound);
    }

    /**
     * Returns true when any one of latitude, longitude or radius differs from the value held in
     * HomeModePrefUtils.
     */
    private boolean isLocationChanged(HomeModeVo homeModeVo) {
        return !(homeModeVo.geo_lat == HomeModePrefUtils.getLatitude()
                && homeModeVo.geo_lng == HomeModePrefUtils.getLongitude()
                && homeModeVo.geo_radius == HomeModePrefUtils.getRadius());
    }

    /**
     * Does nothing when the geofence service is disabled. Otherwise it checks only the entry whose
     * device_id equals this phone's UUID, in the list that parseApiHomeModeInfo has just set.
     */
    private void rebindIfNeeded() {
        if (!HomeModeUtils.isGeofenceServiceEnabled()) return;

        String currentLoginAccount = SVSPrefUtils.INSTANCE.getLastLoginAccount();
        String currentDeviceId = BCPushManager.Companion.getInstance().getUUID();
        for (HomeModeVo.BindingDeviceVo bindingDevice : HomeModeManager.getInstance().getMobileDevices()) {
            if (!bindingDevice.device_id.equals(currentDeviceId)) {
                // not current deviceId, do nothing.
                continue;
            }

              /*
                1. Check if DSCam version or user name is changed or not.
                2. If yes, rebind.
                3. If no, no need to do anything.
              */
            boolean isAppVersionChanged = !bindingDevice.ds_cam_version.equals(SVSUtils.INSTANCE.getAppVersionString());
            // The account counts as changed only if neither the full stored name nor its stripped
            // form matches, ignoring case. For example, stored "CORP\alice" against login "Alice"
            // gives "corp\alice" versus "alice", which differ, but the stripped "alice" matches,
            // so there is no change.
            boolean isAccountChanged = !bindingDevice.user_name.toLowerCase().equals(currentLoginAccount.toLowerCase())
                    && !getDomainOrLdapAccount(bindingDevice.user_name).equals(currentLoginAccount.toLowerCase()); // AD / LDAP account.
            if (!isAppVersionChanged && !isAccountChanged) return;
            HomeModeUtils.updateBindingStatusToServer();
            // Returns after the first matching entry, so duplicate ids are not checked.
            return;
        }
    }

    /**
     * For a name containing a backslash, keeps the text after the last backslash. Otherwise, for a
     * name containing "@", keeps the text before the first "@". The result is lowercased, so
     * "bob@corp" gives "bob".
     */
    private String getDomainOrLdapAccount(String account) {
        if (account.contains("\\")) { // Domain account
            // split takes a regex, so the four-character Java literal matches one literal
            // backslash.
            String[] temp = account.split("\\\\");
            account = temp[temp.length - 1];
        } else if (account.contains("@")) { // LDAP account
            account = account.split("@")[0];
        }
        return account.toLowerCase();
    }

    private void unbindIfNeeded() {
        // unbind if 1) original state is <bind>, 2) user has lost the binding privilege
        boolean isBinding = HomeModePrefUtils.isBinding();
        // Reads the flag that updateThisDeviceBinding has just written from the server's list.
        if (!isBinding) return;
        boolean isGeofenceServiceAvailable = HomeModeUtils.hasBindingPrivilege();
        if (isGeofenceServiceAvailable) return;
        HomeModeManager.getInstance().unbindHomeMode(null, null);
    }
}

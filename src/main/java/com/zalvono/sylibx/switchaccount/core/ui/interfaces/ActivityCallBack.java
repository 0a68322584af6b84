/*
 * Implemented by the app so library code can build intents for its concrete screens;
 * SwitchLoginViewModel exposes one, and the portal, the sign-in screen and the error dialogs read
 * their targets from it.
 */
package com.zalvono.sylibx.switchaccount.core.ui.interfaces;

import com.zalvono.sylibx.login.ui.BaseLoginActivity;
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractAllConnectionActivity;
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity;
import com.zalvono.sylibx.sycertificatemanager.ui.activity.AbstractCertificateManageActivity;

/**
 * The app's own screens that the switch-account library opens: sign-in, portal, saved connections
 * and certificates.
 */
public interface ActivityCallBack {
    /**
     * Target of certificate handling after a TLS handshake or peer-verification error.
     */
    Class<? extends AbstractCertificateManageActivity> getCertificateManageActivityClass();

    Class<? extends BaseLoginActivity> getLoginActivityClass();

    Class<? extends AbstractAllConnectionActivity> getAllConnectionActivityClass();

    Class<? extends AbstractSwitchLoginPortalActivity> getLoginPortalActivityClass();
}

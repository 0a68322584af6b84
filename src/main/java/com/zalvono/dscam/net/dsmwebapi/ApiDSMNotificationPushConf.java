/*
 * Describes a request to the notification push configuration API at version 1 and names its get
 * and set methods; request handling comes from the base class.
 */
package com.zalvono.dscam.net.dsmwebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiDSMNotificationPushConf<Result> extends ApiRequest<Result> {
  @Override
  public String getApiName() {
    return "SYNO.Core.Notification.Push.Conf";
  }

  @SuppressWarnings("WeakerAccess")
  public static final int API_VERSION = 1;

  @SuppressWarnings("WeakerAccess")
  public static final String SZ_METHOD_GET = "get";

  @SuppressWarnings("WeakerAccess")
  public static final String SZ_METHOD_SET = "set";

  /**
   * outT is handed unchanged to the base class; this class keeps no state of its own.
   */
  public ApiDSMNotificationPushConf(Type outT) {
    super(outT);
  }
}

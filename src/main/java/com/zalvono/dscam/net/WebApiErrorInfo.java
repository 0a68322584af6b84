/*
 * Common contract for an error's numeric code, its message resource, the resolved text and a
 * matching exception.
 */
package com.zalvono.dscam.net;

import com.zalvono.svslib.core.util.SVSStringUtils;

public interface WebApiErrorInfo {
  int getErrorCode();

  int getResId();

  default String getMessage() {
      return SVSStringUtils.getString(getResId());
  }

  WebApiException getException();
}

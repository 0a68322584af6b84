/*
 * Names the encryption-info API at version 1 and its getinfo method, leaving request building and
 * typing of the result to the base class.
 */
package com.zalvono.dscam.net.dsmwebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiEncrypt<Result> extends ApiRequest<Result> {
  @Override
  public String getApiName() {
    return "SYNO.API.Encryption";
  }

  @SuppressWarnings("WeakerAccess")
  public static final int API_VERSION = 1;

  @SuppressWarnings("WeakerAccess")
  public static final String SZ_METHOD_GET_INFO = "getinfo";

  public ApiEncrypt(Type outT) {
    super(outT);
  }
}

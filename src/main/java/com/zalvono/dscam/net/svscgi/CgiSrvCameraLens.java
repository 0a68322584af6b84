/*
 * Sends a pan-tilt-zoom CGI command to the server's HTTP base URL. Callers may add extra form
 * pairs with putParam, then call doRequest, which appends the action and command pairs and posts
 * the whole list as a form.
 */
package com.zalvono.dscam.net.svscgi;

import android.accounts.NetworkErrorException;

import com.zalvono.dscam.net.WebAPI;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.sylibx.syhttp3.requestBody.SyFormEncodingBuilder;
import com.zalvono.sylibx.syhttp3.requestBody.SyRequestBody;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import okhttp3.Request;

public class CgiSrvCameraLens {
  private final static String CGI_PATH = "/webman/3rdparty/SurveillanceStation/cgi/ptz.cgi";
  private final WebAPI mWebapi;
  /**
   * Created lazily and never cleared, so pairs accumulate across doRequest calls on the same
   * instance.
   */
  private List<Pair<String, String>> mParams;

  public CgiSrvCameraLens() {
    mWebapi = WebAPI.getInstance();
  }

  /**
   * Returns this, so calls can be chained before doRequest.
   */
  public CgiSrvCameraLens putParam(Pair<String, String> params) {
    if (mParams == null) {
      mParams = new ArrayList<>();
    }

    mParams.add(params);
    return this;
  }

  public void doRequest(COMMAND command, ACTION action) throws NetworkErrorException, IOException {
    // The URL is made by joining strings of the base URL and CGI_PATH, not by rebuilding from host
    // and port as the login code does.
    String url = String.format(Locale.US, "%s/%s",
            mWebapi.getHttpUrl().url().toExternalForm(),
            CGI_PATH);

    URL path = new URL(url);
    if (mParams == null) {
      mParams = new ArrayList<>();
    }
    // These pairs are appended after any pairs the caller added, so they come last in the form.
    mParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("action", action.toString()));
    mParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("command", command.toString()));

    SyFormEncodingBuilder bodyBuilder = new SyFormEncodingBuilder();
    if (mParams != null) {
      bodyBuilder.addAll(mParams);
    }

    SyRequestBody body = bodyBuilder.build();
    Request request = new Request.Builder()
            .url(path)
            .post(body)
            .build();
    // The response body is never read and the status is not checked. Only I/O failures reach the
    // caller; closing the response frees the connection.
    SVSNetworkUtils.INSTANCE.getSyHttpClient().newCall(request).execute().close();
  }

  /**
   * toString gives the wire value that is sent as the command parameter.
   */
  public enum COMMAND {
    COMMAND_STEP("step"),
    COMMAND_STOP("stop");

    String cmd;

    COMMAND(String cmd) {
      this.cmd = cmd;
    }

    @Override
    public String toString() {
      return cmd;
    }
  }

  /**
   * toString gives the wire value that is sent as the action parameter.
   */
  public enum ACTION {
    ACTION_AUTOPAN("auto_pan"),
    ACTION_TRACKING("obj_tracking");

    String act;

    ACTION(String act) {
      this.act = act;
    }

    @Override
    public String toString() {
      return act;
    }
  }
}

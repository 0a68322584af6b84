/*
 * Logs in through the legacy login CGI with an encrypted username and password, then checks the
 * returned cookie before keeping it. doLogin builds the form from the cipher data in EncryptVo,
 * posts it, and takes the cookie from Set-Cookie. It then calls refreshSVSManagerCookie, which
 * stores that cookie in mCookie only if a request to the surveillance CGI directory carrying it
 * succeeds. Both requests go to the scheme, host and port of WebAPI's real URL.
 */
package com.zalvono.dscam.net.svscgi;

import android.text.TextUtils;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.SVSApiErrorInfo;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylibx.syhttp3.requestBody.SyFormEncodingBuilder;
import com.zalvono.sylibx.syhttp3.requestBody.SyRequestBody;
import com.zalvono.sylibx.syhttp3.util.CgiEncryption;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class CgiLogin implements TagName{
  private final static String LOGIN_PATH = "webman/login.cgi";
  private static final String SVS_WEB_PATH = "webman/3rdparty/SurveillanceStation/cgi/";
  private static final String SET_COOKIE = "Set-Cookie";
  private static final String SZK_USERNAME = "username";
  private static final String SZK_PASSWD = "passwd";
  private static final String COOKIE = "Cookie";

  private final EncryptVo mEncryptVo;
  /**
   * Stays null until a login and the check that follows it both succeed; a later failed login
   * leaves the previous value in place.
   */
  private String mCookie;

  public CgiLogin(EncryptVo vo) {
    mEncryptVo = vo;
  }

  public String getCookie() {
    return mCookie;
  }

  public void doLogin(String account, String password) {
    // Without cipher data nothing is sent and nothing is thrown, so callers only see that
    // getCookie has not changed.
    if (mEncryptVo == null || mEncryptVo.getData() == null) {
      SLog.INSTANCE.e(LogCategory.Login, "CgiLogin missing EncryptVo." , null);
      return;
    }

    List<Pair<String, String>> params = getLoginParams(account, password, mEncryptVo.getData());
    SyRequestBody body = new SyFormEncodingBuilder().addAll(params).build();
    Request loginRequest = new Request.Builder()
        .url(getLoginURL())
        .post(body)
        .build();

    try (Response response = SVSNetworkUtils.INSTANCE.getSyHttpClient()
              .newCall(loginRequest).execute()) {
      if (response.isSuccessful()) {
        String setCookie = response.header(SET_COOKIE);
        // Exceptions thrown here are caught by the catch below and turned into the execute-failed
        // WebApiException.
        if(TextUtils.isEmpty(setCookie)){
          throw new Exception("Cookie Error");
        }
        // For a header such as "id=abc;path=/" the split gives ["id","abc","path","/"], so index 1
        // is the cookie value "abc". A header with neither "=" nor ";" has no index 1; the
        // resulting exception is also caught below.
        String cookie = setCookie.split("=|;")[1];
        if(TextUtils.isEmpty(cookie)){
          throw new Exception("Cookie Error");
        }
        SLog.INSTANCE.e(LogCategory.Login, "Surveillance Station 6.1, 6.2 cookie received.", null);
        refreshSVSManagerCookie(cookie);
      } else {
        // A non-success status is only logged, with no exception, so mCookie is left unchanged.
        SLog.INSTANCE.e(LogCategory.Login, "Response cookie failed." , null);
      }
    } catch (Exception e) {
      SLog.INSTANCE.e(LogCategory.Login, "Query web Exception" , e);
      // Every failure inside the try, including I/O errors and a missing cookie, reaches the
      // caller as this one unchecked error.
      throw WebApiException.get(SVSApiErrorInfo.WEBAPI_ERR_EXECUTE_FAILED);
    }
  }

  /**
   * Sends a plain GET carrying "id=<cookie>"; the cookie is kept only on a success status, and
   * failures are logged, not thrown.
   */
  private void refreshSVSManagerCookie(String cookie){
    Request refreshRequest = new Request.Builder()
            .url(getSVSWebURL())
            .removeHeader(COOKIE)
            .addHeader(COOKIE ,"id=" + cookie)
            .build();

    try (Response response = SVSNetworkUtils.INSTANCE.getSyHttpClient()
              .newCall(refreshRequest).execute()) {
      if(response.isSuccessful()) {
        mCookie = cookie;
      } else {
        SLog.INSTANCE.e(LogCategory.Login, "Refresh surveillance manager cookie failed, " + response.toString(), null);
      }
    } catch (IOException e) {
      SLog.INSTANCE.e(LogCategory.Login, "Query web Error: ", e);
    }
  }

  /**
   * The plain username and password pairs are passed with the public key, cipher key, cipher token
   * and server time to CgiEncryption. The list that is posted is whatever encryptFromParamList
   * returns.
   */
  private List<Pair<String, String>> getLoginParams(String account, String password, EncryptVo.CipherDataVo data) {
    List<Pair<String, String>> loginParams = new ArrayList<>();
    loginParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_USERNAME, account));
    loginParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_PASSWD, password));

    CgiEncryption enc = new CgiEncryption();
    enc.setPublicKeyFromB64PKCS(data.getPublicKey());
    enc.setCipherText(data.getCipherKey());
    enc.setCipherToken(data.getCipherToken());

    return enc.encryptFromParamList(loginParams , data.getServerTime());
  }

  private URL getLoginURL() {
    return getURL(LOGIN_PATH);
  }

  private URL getSVSWebURL() {
    return getURL(SVS_WEB_PATH);
  }

  private URL getURL(String path) {
    HttpUrl httpUrl = WebAPI.getInstance().getRealURL();
    URL url = null;
    try {
      String protocol = (httpUrl.isHttps()) ? "https" : "http";
      // HttpUrl.port() always returns a port, using the scheme default when none was given, so the
      // built URL always has an explicit port.
      url = new URL(protocol, httpUrl.url().getHost(), httpUrl.port(), "/" + path);
    } catch (MalformedURLException e) {
      SLog.INSTANCE.e(LogCategory.Login, "Get url Exception" , e);
      e.printStackTrace();
    }
    return url;
  }

}

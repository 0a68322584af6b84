/*
 * A serializable connection profile holding a type, host address, port, account, password and an
 * HTTPS flag, with chained setters that return this. toString renders these values as a URL
 * string, and toUrl parses that string into a java.net.URL.
 */
package com.zalvono.dscam.models;

import android.net.Uri;

import com.zalvono.dscam.activities.ProfileListActivity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ProfileModel implements Serializable {

  /**
   * A fixed UID lets serialized profiles still be read after compatible changes to the class.
   */
  private static final long serialVersionUID = -1964666258871780937L;

  private ProfileListActivity.ProfileType type;

  private String name;
  private String address;
  private long port;
  private String account;
  private String passwd;
  private boolean isHttps;

  public ProfileListActivity.ProfileType getType() {
    return type;
  }

  public ProfileModel setType(ProfileListActivity.ProfileType type) {
    this.type = type;
    return this;
  }

  public String getName() {
    return name;
  }

  public ProfileModel setName(String name) {
    this.name = name;
    return this;
  }

  public String getAddress() {
    return address;
  }

  public ProfileModel setAddress(String address) {
    this.address = address;
    return this;
  }

  public long getPort() {
    return port;
  }

  public ProfileModel setPort(long port) {
    this.port = port;
    return this;
  }

  public String getAccount() {
    return account;
  }

  public ProfileModel setAccount(String account) {
    this.account = account;
    return this;
  }

  public String getPasswd() {
    return passwd;
  }

  public ProfileModel setPasswd(String passwd) {
    this.passwd = passwd;
    return this;
  }

  public boolean isHttps() {
    return isHttps;
  }

  public ProfileModel setHttps(boolean isHttps) {
    this.isHttps = isHttps;
    return this;
  }

  public URL toUrl() throws MalformedURLException {
    // Any MalformedURLException comes from parsing the string built by toString.
    return new URL(this.toString());
  }

  // Builds a URL with the credentials embedded; the port is fixed by the scheme, not taken from the port field.
  @Override
  public String toString() {
    String scheme = isHttps ? "https" : "http";
    long port = isHttps ? 6601L : 6600L;

    return String.format(Locale.ROOT, "%s://%s:%s@%s:%d", scheme, Uri.encode(account), Uri.encode(passwd), address, port);
  }
}

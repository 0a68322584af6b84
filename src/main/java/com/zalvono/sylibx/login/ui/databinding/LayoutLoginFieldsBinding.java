package com.zalvono.sylibx.login.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.sylibx.login.model.LoginData;
import com.zalvono.sylibx.login.ui.R;

/**
 * Holds the views of layout_login_fields, the recommended connection on the login portal.
 */
public final class LayoutLoginFieldsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final TextView address;

  @NonNull
  public final View container;

  @NonNull
  public final TextView http;

  private LayoutLoginFieldsBinding(@NonNull View rootView, @NonNull TextView account,
      @NonNull TextView address, @NonNull View container, @NonNull TextView http) {
    this.rootView = rootView;
    this.account = account;
    this.address = address;
    this.container = container;
    this.http = http;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  void setLoginData(@Nullable LoginData loginData) {
    rootView.setVisibility(loginData == null ? View.GONE : View.VISIBLE);
    account.setText(loginData == null ? null : loginData.getAccount());
    address.setText(loginData == null ? null : loginData.getUserInputAddress());
    http.setText(loginData == null ? null : (loginData.isHttps() ? "HTTPS" : "HTTP"));
  }

  @NonNull
  public static LayoutLoginFieldsBinding bind(@NonNull View rootView) {
    return new LayoutLoginFieldsBinding(rootView, rootView.findViewById(R.id.account),
        rootView.findViewById(R.id.address), rootView.findViewById(R.id.container),
        rootView.findViewById(R.id.http));
  }
}

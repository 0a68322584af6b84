/*
 * Binds activity_login_portal. The constructor looks up ten views by id, one of them the nested
 * LayoutLoginFieldsBinding of the login fields, and the class holds two view models. Only the
 * recommend view model drives the views: its setter and executeBindings both push its LoginData
 * into the login fields, so each rebinding shows the current one. The login view model is merely
 * stored and returned.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.R;
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel;
import com.zalvono.sylibx.login.ui.viewmodel.BaseRecommendViewModel;

/**
 * Holds the views of activity_login_portal and its two variables. Every field is a required view
 * found by its id.
 */
public class ActivityLoginPortalBinding extends ViewDataBinding {
  @NonNull
  public final TextView allConnection;

  @NonNull
  public final TextView continueAs;

  @NonNull
  public final Button loginButton;

  /**
   * A binding of its own over the included login_fields view, not a plain view.
   */
  @NonNull
  public final LayoutLoginFieldsBinding loginFields;

  @NonNull
  public final ImageView loginHelp;

  @NonNull
  public final TextView loginOffline;

  @NonNull
  public final ImageView loginSetting;

  @NonNull
  public final ImageView logoBottom;

  @NonNull
  public final ImageView logoTop;

  @NonNull
  public final MotionLayout portalMotionLayout;

  /**
   * Kept only for getViewModel; no view reads it.
   */
  @Nullable
  protected BaseLoginViewModel mViewModel;

  @Nullable
  protected BaseRecommendViewModel mRecommendViewModel;

  protected ActivityLoginPortalBinding(Object bindingComponent, @NonNull View root) {
    // 0 local fields, so no observable is watched and changes inside a view model do not trigger a
    // rebinding.
    super(bindingComponent, root, 0);
    this.allConnection = root.findViewById(R.id.all_connection);
    this.continueAs = root.findViewById(R.id.continue_as);
    this.loginButton = root.findViewById(R.id.login_button);
    this.loginFields = LayoutLoginFieldsBinding.bind(root.findViewById(R.id.login_fields));
    this.loginHelp = root.findViewById(R.id.login_help);
    this.loginOffline = root.findViewById(R.id.login_offline);
    this.loginSetting = root.findViewById(R.id.login_setting);
    this.logoBottom = root.findViewById(R.id.logo_bottom);
    this.logoTop = root.findViewById(R.id.logo_top);
    this.portalMotionLayout = root.findViewById(R.id.portal_motion_layout);
  }

  public void setViewModel(@Nullable BaseLoginViewModel viewModel) {
    mViewModel = viewModel;
  }

  @Nullable
  public BaseLoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Shows the recommended connection's address and account in the login fields.
   */
  public void setRecommendViewModel(@Nullable BaseRecommendViewModel recommendViewModel) {
    mRecommendViewModel = recommendViewModel;
    // A null model passes null LoginData to the fields.
    loginFields.setLoginData(recommendViewModel == null ? null : recommendViewModel.getLoginData());
  }

  @Nullable
  public BaseRecommendViewModel getRecommendViewModel() {
    return mRecommendViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is refused, so the models can be set only through their setters.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Pushes the recommend model's current LoginData again; mViewModel plays no part here.
    loginFields.setLoginData(mRecommendViewModel == null ? null : mRecommendViewModel.getLoginData());
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, so the framework sees no bindings waiting.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @NonNull
  public static ActivityLoginPortalBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached.
    return bind(inflater.inflate(R.layout.activity_login_portal, null, false));
  }

  @NonNull
  public static ActivityLoginPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind receives the layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_login_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPortalBinding bind(@NonNull View view) {
    return new ActivityLoginPortalBinding(null, view);
  }
}

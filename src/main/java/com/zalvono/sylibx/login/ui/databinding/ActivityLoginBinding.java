/*
 * Binds activity_login, a layout with no variables. Each inflate goes through bind, which looks up
 * the nav host and the toolbar by id, and the binding callbacks do nothing.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zalvono.sylibx.login.ui.R;

/**
 * Holds the views of activity_login. Every field is a required view found by its id.
 */
public class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView navHost;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityLoginBinding(Object bindingComponent, @NonNull View root) {
    // 0 local fields, because there is nothing observable to watch.
    super(bindingComponent, root, 0);
    this.navHost = root.findViewById(R.id.nav_host);
    this.toolbar = root.findViewById(R.id.toolbar);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached.
    return bind(inflater.inflate(R.layout.activity_login, null, false));
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and added by hand, so bind gets the layout's root rather than the
    // parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    // No bindingComponent is passed, and the view is not checked to be this layout.
    return new ActivityLoginBinding(null, view);
  }
}

/*
 * Binds the R.layout.bc_widget_add_camera_name layout to an EditText, two text views and one plain
 * View under a ConstraintLayout root. It follows an inflate-then-bind path in which bind must find
 * every id before it builds the instance, and it throws NullPointerException naming the first id
 * it cannot find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWidgetAddCameraNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvGroup;

  /**
   * Typed only as View, so any view class at that id satisfies the lookup, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View vUnderline;

  private BcWidgetAddCameraNameBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etName,
      @NonNull TextView tvError, @NonNull TextView tvGroup, @NonNull View vUnderline) {
    this.rootView = rootView;
    this.etName = etName;
    this.tvError = tvError;
    this.tvGroup = tvGroup;
    this.vUnderline = vUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetAddCameraNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetAddCameraNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used only to produce layout params for the root. Attaching happens
    // afterwards through addView, so bind always receives the layout's own root; with attachToRoot
    // true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.bc_widget_add_camera_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetAddCameraNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // R.id.tv_group is also used by the retention layout; this lookup is scoped to rootView, so
      // the same id in another inflated tree does not interfere.
      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.v_underline;
      View vUnderline = ViewBindings.findChildViewById(rootView, id);
      if (vUnderline == null) {
        break missingId;
      }

      return new BcWidgetAddCameraNameBinding((ConstraintLayout) rootView, etName, tvError, tvGroup,
          vUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the lib_bsauth_layout_station_empty layout, a ConstraintLayout root with three required
 * text views. bind looks up tv_add, tv_cant_find_station and tv_signout in that order. It then
 * builds the binding or throws a NullPointerException naming the first absent id. The inflate
 * overloads only create the root view and delegate to bind.
 */
package com.zalvono.sylibx.beestation.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.sylibx.beestation.auth.R;

public final class LibBsauthLayoutStationEmptyBinding implements ViewBinding {
  /**
   * The view bind received, returned unchanged by getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCantFindStation;

  @NonNull
  public final TextView tvSignout;

  /**
   * Private, so every instance comes from bind with all three text views already checked non-null.
   */
  private LibBsauthLayoutStationEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAdd, @NonNull TextView tvCantFindStation, @NonNull TextView tvSignout) {
    this.rootView = rootView;
    this.tvAdd = tvAdd;
    this.tvCantFindStation = tvCantFindStation;
    this.tvSignout = tvSignout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthLayoutStationEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthLayoutStationEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only shapes layout params. Attaching is left to addView
    // below, which throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.lib_bsauth_layout_station_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthLayoutStationEmptyBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    // Checking stops at the first absent id: a layout missing both tv_add and tv_signout reports
    // only tv_add.
    missingId: {
      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_cant_find_station;
      TextView tvCantFindStation = ViewBindings.findChildViewById(rootView, id);
      if (tvCantFindStation == null) {
        break missingId;
      }

      id = R.id.tv_signout;
      TextView tvSignout = ViewBindings.findChildViewById(rootView, id);
      if (tvSignout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // three lookups have passed.
      return new LibBsauthLayoutStationEmptyBinding((ConstraintLayout) rootView, tvAdd,
          tvCantFindStation, tvSignout);
    }
    // Example: without tv_cant_find_station, the message ends with "id/tv_cant_find_station".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the lib_bsauth_layout_cant_find_station_item layout, a ConstraintLayout root holding one
 * required text view. bind casts the root, looks up tv_cant_find_station, and then either builds
 * the binding or throws a NullPointerException naming that id. The inflate overloads just produce
 * a root view and pass it to bind.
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

public final class LibBsauthLayoutCantFindStationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points at the same object as the private rootView. The root is exposed through this field and
   * through getRoot(), and is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvCantFindStation;

  /**
   * Private, so instances come only from bind once the text view has been found.
   */
  private LibBsauthLayoutCantFindStationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvCantFindStation) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tvCantFindStation = tvCantFindStation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthLayoutCantFindStationItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthLayoutCantFindStationItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only lends layout params. Attaching happens in the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lib_bsauth_layout_cant_find_station_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthLayoutCantFindStationItemBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException even when the text view is present.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    // A missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.tv_cant_find_station;
      TextView tvCantFindStation = ViewBindings.findChildViewById(rootView, id);
      if (tvCantFindStation == null) {
        break missingId;
      }

      return new LibBsauthLayoutCantFindStationItemBinding((ConstraintLayout) rootView, rootLayout,
          tvCantFindStation);
    }
    // With tv_cant_find_station absent, the message ends with "id/tv_cant_find_station".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

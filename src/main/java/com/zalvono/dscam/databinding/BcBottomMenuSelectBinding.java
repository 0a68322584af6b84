/*
 * Binds a bottom menu with delete, download and lock image views under a LinearLayout root. bind
 * finds the three icons by id in order and throws a NullPointerException that names the first
 * missing one. The selectBottomMenuLayout field is not looked up; it is the root itself, cast to
 * LinearLayout, so it and getRoot refer to the same view.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcBottomMenuSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView lock;

  /**
   * The same object as rootView, assigned from the cast root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout selectBottomMenuLayout;

  private BcBottomMenuSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete,
      @NonNull ImageView download, @NonNull ImageView lock,
      @NonNull LinearLayout selectBottomMenuLayout) {
    this.rootView = rootView;
    this.delete = delete;
    this.download = download;
    this.lock = lock;
    this.selectBottomMenuLayout = selectBottomMenuLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcBottomMenuSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcBottomMenuSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToParent true, addView is called on
    // it, so it must be non-null.
    View root = inflater.inflate(R.layout.bc_bottom_menu_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcBottomMenuSelectBinding bind(@NonNull View rootView) {
    int id;
    // Example: if delete and download are found but lock is not, the break leaves id = R.id.lock,
    // and the exception names that resource.
    missingId: {
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      // Not found by id: findChildViewById searches only below rootView, so this field is taken
      // from the root by a cast, which throws ClassCastException for a non-LinearLayout root.
      LinearLayout selectBottomMenuLayout = (LinearLayout) rootView;

      return new BcBottomMenuSelectBinding((LinearLayout) rootView, delete, download, lock,
          selectBottomMenuLayout);
    }
    // Reached only through a break, with id naming the icon that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the bc_dialog_storage_detail layout: a LinearLayout root with two LinearLayout columns and
 * six TextViews. The inflate overloads inflate the layout and delegate to bind, which fetches the
 * eight children by id in a fixed order and passes them to the private constructor. Callers then
 * work on the public fields directly. The binding holds no data and no logic beyond the lookup.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcDialogStorageDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot and set from the cast root in bind; the two columns below are separate
   * children found by id, not this root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as LinearLayout, so whatever view carries col_beecam must be a LinearLayout; the same
   * holds for colPlex.
   */
  @NonNull
  public final LinearLayout colBeecam;

  @NonNull
  public final LinearLayout colPlex;

  @NonNull
  public final TextView storageAvailable;

  @NonNull
  public final TextView totalStorage;

  @NonNull
  public final TextView totalUsed;

  @NonNull
  public final TextView usedByBeeCamera;

  @NonNull
  public final TextView usedByMe;

  @NonNull
  public final TextView usedByPlex;

  private BcDialogStorageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colBeecam, @NonNull LinearLayout colPlex,
      @NonNull TextView storageAvailable, @NonNull TextView totalStorage,
      @NonNull TextView totalUsed, @NonNull TextView usedByBeeCamera, @NonNull TextView usedByMe,
      @NonNull TextView usedByPlex) {
    this.rootView = rootView;
    this.colBeecam = colBeecam;
    this.colPlex = colPlex;
    this.storageAvailable = storageAvailable;
    this.totalStorage = totalStorage;
    this.totalUsed = totalUsed;
    this.usedByBeeCamera = usedByBeeCamera;
    this.usedByMe = usedByMe;
    this.usedByPlex = usedByPlex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcDialogStorageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcDialogStorageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a given parent only shapes the root's layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.bc_dialog_storage_detail, parent, false);
    if (attachToParent) {
      // This branch calls addView on parent, so a true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcDialogStorageDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id being searched, so a break leaves it naming the first absent view;
    // with col_beecam and col_plex present but storage_available absent, the exception names
    // storage_available and the five later ids are never searched.
    missingId: {
      id = R.id.col_beecam;
      LinearLayout colBeecam = ViewBindings.findChildViewById(rootView, id);
      if (colBeecam == null) {
        break missingId;
      }

      id = R.id.col_plex;
      LinearLayout colPlex = ViewBindings.findChildViewById(rootView, id);
      if (colPlex == null) {
        break missingId;
      }

      id = R.id.storage_available;
      TextView storageAvailable = ViewBindings.findChildViewById(rootView, id);
      if (storageAvailable == null) {
        break missingId;
      }

      id = R.id.total_storage;
      TextView totalStorage = ViewBindings.findChildViewById(rootView, id);
      if (totalStorage == null) {
        break missingId;
      }

      id = R.id.total_used;
      TextView totalUsed = ViewBindings.findChildViewById(rootView, id);
      if (totalUsed == null) {
        break missingId;
      }

      id = R.id.used_by_bee_camera;
      TextView usedByBeeCamera = ViewBindings.findChildViewById(rootView, id);
      if (usedByBeeCamera == null) {
        break missingId;
      }

      id = R.id.used_by_me;
      TextView usedByMe = ViewBindings.findChildViewById(rootView, id);
      if (usedByMe == null) {
        break missingId;
      }

      id = R.id.used_by_plex;
      TextView usedByPlex = ViewBindings.findChildViewById(rootView, id);
      if (usedByPlex == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires a LinearLayout root and
      // throws ClassCastException otherwise.
      return new BcDialogStorageDetailBinding((LinearLayout) rootView, colBeecam, colPlex,
          storageAvailable, totalStorage, totalUsed, usedByBeeCamera, usedByMe, usedByPlex);
    }
    // getResourceName gives the id's full resource name for the message; the method throws rather
    // than return a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

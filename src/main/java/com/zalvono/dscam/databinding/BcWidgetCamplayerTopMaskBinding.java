/*
 * Wraps the bc_widget_camplayer_top_mask layout, whose root is itself the view exposed as
 * bcRoundedCornerTopMask. inflate creates the view and bind wraps it with no child lookups.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class BcWidgetCamplayerTopMaskBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bcRoundedCornerTopMask;

  private BcWidgetCamplayerTopMaskBinding(@NonNull View rootView,
      @NonNull View bcRoundedCornerTopMask) {
    this.rootView = rootView;
    this.bcRoundedCornerTopMask = bcRoundedCornerTopMask;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetCamplayerTopMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetCamplayerTopMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_widget_camplayer_top_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetCamplayerTopMaskBinding bind(@NonNull View rootView) {
    // Guards the only input, since a null view would otherwise be stored in both fields unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object fills both fields, so getRoot() and bcRoundedCornerTopMask return one view,
    // and a change made through either shows in the other.
    return new BcWidgetCamplayerTopMaskBinding(rootView, rootView);
  }
}

/*
 * Collects the four corner option buttons of an overlay-position layout, under a LinearLayout
 * root, into final fields. The inflate overloads funnel into bind, which looks up bottom-left,
 * bottom-right, top-left and top-right in that order and returns a binding only when all four
 * resolve. Otherwise it names the first missing id in a NullPointerException. A view that has a
 * matching id but is not a BcDisplayPositionOptionButton fails with ClassCastException at the
 * assignment, rather than reading as missing.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.cameraedit.BcDisplayPositionOptionButton;

/**
 * A view binding class for the layout <code>bc_widget_overlay_display_position_option_buttons.xml</code>.<br>
 *
 * Source file: layout/bc_widget_overlay_display_position_option_buttons.xml
 */
public final class BcWidgetOverlayDisplayPositionOptionButtonsBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BcDisplayPositionOptionButton bdpobBottomLeft;

  @NonNull
  public final BcDisplayPositionOptionButton bdpobBottomRight;

  @NonNull
  public final BcDisplayPositionOptionButton bdpobTopLeft;

  @NonNull
  public final BcDisplayPositionOptionButton bdpobTopRight;

  private BcWidgetOverlayDisplayPositionOptionButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull BcDisplayPositionOptionButton bdpobBottomLeft,
      @NonNull BcDisplayPositionOptionButton bdpobBottomRight,
      @NonNull BcDisplayPositionOptionButton bdpobTopLeft,
      @NonNull BcDisplayPositionOptionButton bdpobTopRight) {
    this.rootView = rootView;
    this.bdpobBottomLeft = bdpobBottomLeft;
    this.bdpobBottomRight = bdpobBottomRight;
    this.bdpobTopLeft = bdpobTopLeft;
    this.bdpobTopRight = bdpobTopRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetOverlayDisplayPositionOptionButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller is responsible for placing the returned root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetOverlayDisplayPositionOptionButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; attaching happens through addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_overlay_display_position_option_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetOverlayDisplayPositionOptionButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.bdpob_bottom_left;
      BcDisplayPositionOptionButton bdpobBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (bdpobBottomLeft == null) {
        break missingId;
      }

      id = R.id.bdpob_bottom_right;
      BcDisplayPositionOptionButton bdpobBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (bdpobBottomRight == null) {
        break missingId;
      }

      id = R.id.bdpob_top_left;
      BcDisplayPositionOptionButton bdpobTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (bdpobTopLeft == null) {
        break missingId;
      }

      id = R.id.bdpob_top_right;
      BcDisplayPositionOptionButton bdpobTopRight = ViewBindings.findChildViewById(rootView, id);
      if (bdpobTopRight == null) {
        break missingId;
      }

      // Unlike the lookups, the root is cast without a check and throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new BcWidgetOverlayDisplayPositionOptionButtonsBinding((LinearLayout) rootView,
          bdpobBottomLeft, bdpobBottomRight, bdpobTopLeft, bdpobTopRight);
    }
    // id still holds the failed lookup, so a missing bdpob_top_left yields a message naming that
    // id even if bdpob_top_right is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

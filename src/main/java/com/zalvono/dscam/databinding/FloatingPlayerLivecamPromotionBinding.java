/*
 * Binds the floating player promotion layout: a ConstraintLayout root holding an icon and two
 * FrameLayout areas for download and more. inflate creates the layout and passes it to bind. bind
 * looks up the three children in a fixed order, stops at the first missing one, and only then
 * casts the root. The root itself also fills floatingPlayerLivecamPromotion, so that field and
 * getRoot return the same object.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FloatingPlayerLivecamPromotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up as a FrameLayout; the generic lookup result is cast on assignment, so a view of
   * another type with this id throws ClassCastException instead of returning null.
   */
  @NonNull
  public final FrameLayout floatingPlayerLivecamDownload;

  @NonNull
  public final ImageView floatingPlayerLivecamIcon;

  @NonNull
  public final FrameLayout floatingPlayerLivecamMore;

  /**
   * Set in bind to the root itself, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout floatingPlayerLivecamPromotion;

  private FloatingPlayerLivecamPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout floatingPlayerLivecamDownload,
      @NonNull ImageView floatingPlayerLivecamIcon, @NonNull FrameLayout floatingPlayerLivecamMore,
      @NonNull ConstraintLayout floatingPlayerLivecamPromotion) {
    this.rootView = rootView;
    this.floatingPlayerLivecamDownload = floatingPlayerLivecamDownload;
    this.floatingPlayerLivecamIcon = floatingPlayerLivecamIcon;
    this.floatingPlayerLivecamMore = floatingPlayerLivecamMore;
    this.floatingPlayerLivecamPromotion = floatingPlayerLivecamPromotion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingPlayerLivecamPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingPlayerLivecamPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true it must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.floating_player_livecam_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingPlayerLivecamPromotionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in the order download, icon, more. If both the icon and more are absent, the
      // thrown message names only floating_player_livecam_icon, since the block ends at the first
      // null.
      id = R.id.floating_player_livecam_download;
      FrameLayout floatingPlayerLivecamDownload = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerLivecamDownload == null) {
        break missingId;
      }

      id = R.id.floating_player_livecam_icon;
      ImageView floatingPlayerLivecamIcon = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerLivecamIcon == null) {
        break missingId;
      }

      id = R.id.floating_player_livecam_more;
      FrameLayout floatingPlayerLivecamMore = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerLivecamMore == null) {
        break missingId;
      }

      // ClassCastException for a non-ConstraintLayout root can occur only after all three children
      // were found.
      ConstraintLayout floatingPlayerLivecamPromotion = (ConstraintLayout) rootView;

      return new FloatingPlayerLivecamPromotionBinding((ConstraintLayout) rootView,
          floatingPlayerLivecamDownload, floatingPlayerLivecamIcon, floatingPlayerLivecamMore,
          floatingPlayerLivecamPromotion);
    }
    // id still holds the last value assigned before the break, which is the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

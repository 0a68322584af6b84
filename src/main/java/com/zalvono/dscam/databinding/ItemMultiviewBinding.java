/*
 * Binds the item_multiview layout, whose root is a MultiViewPlayerView, to typed fields for its
 * title bar, two icons, name text, player wrapper, progress bar and two nested bindings. The
 * inflate overloads create the tree and call bind. bind looks up each id below the root in a fixed
 * order and wraps the player_debug_info_view and status_layout views in their own binding classes.
 * Only after all lookups succeed does it build the instance; otherwise no binding is returned and
 * a NullPointerException names the id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.MultiViewPlayerView;

public final class ItemMultiviewBinding implements ViewBinding {
  @NonNull
  private final MultiViewPlayerView rootView;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgRec;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final TextView name;

  /**
   * Held as a binding rather than a View, built by PlayerDebugInfoViewBinding.bind in bind below.
   */
  @NonNull
  public final PlayerDebugInfoViewBinding playerDebugInfoView;

  @NonNull
  public final FrameLayout playerWrapper;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingPlayerStatusBinding statusLayout;

  private ItemMultiviewBinding(@NonNull MultiViewPlayerView rootView, @NonNull ImageView imgMore,
      @NonNull ImageView imgRec, @NonNull ConstraintLayout layoutTitle, @NonNull TextView name,
      @NonNull PlayerDebugInfoViewBinding playerDebugInfoView, @NonNull FrameLayout playerWrapper,
      @NonNull ProgressBar progressBar, @NonNull FloatingPlayerStatusBinding statusLayout) {
    this.rootView = rootView;
    this.imgMore = imgMore;
    this.imgRec = imgRec;
    this.layoutTitle = layoutTitle;
    this.name = name;
    this.playerDebugInfoView = playerDebugInfoView;
    this.playerWrapper = playerWrapper;
    this.progressBar = progressBar;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public MultiViewPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to build layout params
    // from, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because addView below does the
    // attaching; parent must then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_multiview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's children, not the root itself, and
      // returns null when the id is absent. Lookups stop at the first null, so with img_more found
      // but both img_rec and layout_title absent, the message names only img_rec.
      ImageView imgMore = ViewBindings.findChildViewById(rootView, R.id.img_more);
      if (imgMore == null) {
        id = R.id.img_more;
        break missingId;
      }

      ImageView imgRec = ViewBindings.findChildViewById(rootView, R.id.img_rec);
      if (imgRec == null) {
        id = R.id.img_rec;
        break missingId;
      }

      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, R.id.layout_title);
      if (layoutTitle == null) {
        id = R.id.layout_title;
        break missingId;
      }

      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        id = R.id.name;
        break missingId;
      }

      View playerDebugInfoView = ViewBindings.findChildViewById(rootView, R.id.player_debug_info_view);
      if (playerDebugInfoView == null) {
        id = R.id.player_debug_info_view;
        break missingId;
      }
      // The nested bind runs only after the null check above; any exception it throws propagates
      // out of this method, and the remaining lookups are skipped.
      PlayerDebugInfoViewBinding binding_playerDebugInfoView = PlayerDebugInfoViewBinding.bind(playerDebugInfoView);

      FrameLayout playerWrapper = ViewBindings.findChildViewById(rootView, R.id.player_wrapper);
      if (playerWrapper == null) {
        id = R.id.player_wrapper;
        break missingId;
      }

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      View statusLayout = ViewBindings.findChildViewById(rootView, R.id.status_layout);
      if (statusLayout == null) {
        id = R.id.status_layout;
        break missingId;
      }
      FloatingPlayerStatusBinding binding_statusLayout = FloatingPlayerStatusBinding.bind(statusLayout);

      return new ItemMultiviewBinding((MultiViewPlayerView) rootView, imgMore, imgRec, layoutTitle,
          name, binding_playerDebugInfoView, playerWrapper, progressBar, binding_statusLayout);
    }
    // Turns the numeric id into its resource name, of the form package:id/status_layout, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

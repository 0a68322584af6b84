/*
 * Binds the item_notification_list layout, a ConstraintLayout row holding event time and message
 * texts, an unread marker image, a thumbnail image, a FrameLayout named for that thumbnail, and a
 * plain View, playerListSelectedColorBar. Both inflate overloads produce the tree and call bind.
 * bind resolves the six children in declaration order and builds the binding, or stops at the
 * first missing one and throws NullPointerException with its resource name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemNotificationListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final ImageView ivUnread;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView notiThumbnail;

  @NonNull
  public final FrameLayout notiThumbnailLayout;

  /**
   * Held as a plain View, so only generic View operations such as visibility or background are
   * available without a cast.
   */
  @NonNull
  public final View playerListSelectedColorBar;

  private ItemNotificationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView eventTime, @NonNull ImageView ivUnread, @NonNull TextView message,
      @NonNull ImageView notiThumbnail, @NonNull FrameLayout notiThumbnailLayout,
      @NonNull View playerListSelectedColorBar) {
    this.rootView = rootView;
    this.eventTime = eventTime;
    this.ivUnread = ivUnread;
    this.message = message;
    this.notiThumbnail = notiThumbnail;
    this.notiThumbnailLayout = notiThumbnailLayout;
    this.playerListSelectedColorBar = playerListSelectedColorBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent-derived layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return parent rather than the new root, so false is passed
    // and addView attaches instead; a true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.item_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      TextView eventTime = ViewBindings.findChildViewById(rootView, R.id.event_time);
      if (eventTime == null) {
        id = R.id.event_time;
        break missingId;
      }

      ImageView ivUnread = ViewBindings.findChildViewById(rootView, R.id.iv_unread);
      if (ivUnread == null) {
        id = R.id.iv_unread;
        break missingId;
      }

      TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
      if (message == null) {
        id = R.id.message;
        break missingId;
      }

      // notiThumbnail and notiThumbnailLayout are looked up independently; the search does not
      // check that the image sits inside the frame.
      ImageView notiThumbnail = ViewBindings.findChildViewById(rootView, R.id.noti_thumbnail);
      if (notiThumbnail == null) {
        id = R.id.noti_thumbnail;
        break missingId;
      }

      FrameLayout notiThumbnailLayout = ViewBindings.findChildViewById(rootView, R.id.noti_thumbnail_layout);
      if (notiThumbnailLayout == null) {
        id = R.id.noti_thumbnail_layout;
        break missingId;
      }

      View playerListSelectedColorBar = ViewBindings.findChildViewById(rootView, R.id.player_list_selected_color_bar);
      if (playerListSelectedColorBar == null) {
        id = R.id.player_list_selected_color_bar;
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast then throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemNotificationListBinding((ConstraintLayout) rootView, eventTime, ivUnread,
          message, notiThumbnail, notiThumbnailLayout, playerListSelectedColorBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

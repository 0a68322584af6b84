/*
 * Gives typed access to one row of bc_item_notification_list: a content container, a card holding
 * an image, three image views in all, a message text and a time text. bind resolves the seven
 * children by id in a fixed order and builds the object only when all are found. Otherwise it
 * throws a NullPointerException naming the first missing id. The overload taking a parent lets the
 * row take that parent's layout params, and both overloads end in bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zalvono.dscam.R;

public final class BcItemNotificationListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * The same R.id.iv_image constant is used in BcFragmentFailedToAddCameraBinding. The two stay
   * apart because each lookup searches under its own root.
   */
  @NonNull
  public final ImageView ivImage;

  /**
   * Both ivImage and ivPlaceholder are required; bind does not decide which one is shown.
   */
  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final ImageView ivUnread;

  @NonNull
  public final MaterialCardView mcvImageContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView tvTime;

  /**
   * Private; instances come only from bind.
   */
  private BcItemNotificationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ImageView ivImage,
      @NonNull ImageView ivPlaceholder, @NonNull ImageView ivUnread,
      @NonNull MaterialCardView mcvImageContainer, @NonNull TextView message,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivImage = ivImage;
    this.ivPlaceholder = ivPlaceholder;
    this.ivUnread = ivUnread;
    this.mcvImageContainer = mcvImageContainer;
    this.message = message;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false: the row is returned standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind gets the row root, while passing parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.bc_item_notification_list, parent, false);
    // attachToParent true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemNotificationListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_placeholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.iv_unread;
      ImageView ivUnread = ViewBindings.findChildViewById(rootView, id);
      if (ivUnread == null) {
        break missingId;
      }

      id = R.id.mcv_image_container;
      // If a view of a type other than MaterialCardView sits under this id, the cast fails here
      // with a ClassCastException.
      MaterialCardView mcvImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mcvImageContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout comes last, so a different root type throws
      // ClassCastException.
      return new BcItemNotificationListBinding((ConstraintLayout) rootView, clContent, ivImage,
          ivPlaceholder, ivUnread, mcvImageContainer, message, tvTime);
    }
    // id holds the constant whose lookup failed. For example, if only tv_time is missing, all six
    // earlier lookups succeed and the message names tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

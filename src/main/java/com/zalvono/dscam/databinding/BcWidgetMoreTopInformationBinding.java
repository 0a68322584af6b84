/*
 * Holds typed references to the views of one inflated layout whose root is a RelativeLayout, so
 * callers reach the account text, the avatar views and the setting entries without repeated id
 * lookups. Both inflate methods end in bind, which walks ten child ids in a fixed order and builds
 * the instance only when every one resolves. The first id that fails stops the walk and is
 * reported by name in a NullPointerException. All fields are final and set once in the private
 * constructor, so a binding never changes which views it points at.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zalvono.dscam.R;

/**
 * A view binding class for the layout <code>bc_widget_more_top_information.xml</code>.<br>
 *
 * Source file: layout/bc_widget_more_top_information.xml
 */
public final class BcWidgetMoreTopInformationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as a RelativeLayout rather
   * than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountAddress;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final ImageView avatarNotifyIcon;

  @NonNull
  public final TextView avatarText;

  @NonNull
  public final ImageView bsmPushNotificationIcon;

  @NonNull
  public final TextView bsmSystemSetting;

  @NonNull
  public final FlexboxLayout bsmSystemSettingLayout;

  @NonNull
  public final TextView bsmUserManagement;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout infoLayout;

  /**
   * Private so that bind is the only way in, which guarantees that every field was found before
   * the object exists.
   */
  private BcWidgetMoreTopInformationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountAddress, @NonNull TextView accountName,
      @NonNull ImageView avatarIcon, @NonNull FrameLayout avatarLayout,
      @NonNull ImageView avatarNotifyIcon, @NonNull TextView avatarText,
      @NonNull ImageView bsmPushNotificationIcon, @NonNull TextView bsmSystemSetting,
      @NonNull FlexboxLayout bsmSystemSettingLayout, @NonNull TextView bsmUserManagement,
      @NonNull RelativeLayout infoLayout) {
    this.rootView = rootView;
    this.accountAddress = accountAddress;
    this.accountName = accountName;
    this.avatarIcon = avatarIcon;
    this.avatarLayout = avatarLayout;
    this.avatarNotifyIcon = avatarNotifyIcon;
    this.avatarText = avatarText;
    this.bsmPushNotificationIcon = bsmPushNotificationIcon;
    this.bsmSystemSetting = bsmSystemSetting;
    this.bsmSystemSettingLayout = bsmSystemSettingLayout;
    this.bsmUserManagement = bsmUserManagement;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetMoreTopInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes get no container to build params from, and
    // the caller must place the returned root in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetMoreTopInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, so the parent only supplies layout params
    // and the explicit addView below does the attaching. A true attachToParent with a null parent
    // fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.bc_widget_more_top_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetMoreTopInformationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.account_address;
      TextView accountAddress = ViewBindings.findChildViewById(rootView, id);
      if (accountAddress == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_notify_icon;
      ImageView avatarNotifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarNotifyIcon == null) {
        break missingId;
      }

      id = R.id.avatar_text;
      TextView avatarText = ViewBindings.findChildViewById(rootView, id);
      if (avatarText == null) {
        break missingId;
      }

      id = R.id.bsm_push_notification_icon;
      ImageView bsmPushNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (bsmPushNotificationIcon == null) {
        break missingId;
      }

      id = R.id.bsm_system_setting;
      TextView bsmSystemSetting = ViewBindings.findChildViewById(rootView, id);
      if (bsmSystemSetting == null) {
        break missingId;
      }

      id = R.id.bsm_system_setting_layout;
      FlexboxLayout bsmSystemSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bsmSystemSettingLayout == null) {
        break missingId;
      }

      id = R.id.bsm_user_management;
      TextView bsmUserManagement = ViewBindings.findChildViewById(rootView, id);
      if (bsmUserManagement == null) {
        break missingId;
      }

      // findChildViewById searches beneath rootView, not rootView itself, so the root is taken
      // directly; the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout infoLayout = (RelativeLayout) rootView;

      return new BcWidgetMoreTopInformationBinding((RelativeLayout) rootView, accountAddress,
          accountName, avatarIcon, avatarLayout, avatarNotifyIcon, avatarText,
          bsmPushNotificationIcon, bsmSystemSetting, bsmSystemSettingLayout, bsmUserManagement,
          infoLayout);
    }
    // Reached only through a break, with id holding the lookup that failed. If avatar_icon and
    // avatar_text are both absent, the walk stops at avatar_icon and only that name appears, in
    // the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

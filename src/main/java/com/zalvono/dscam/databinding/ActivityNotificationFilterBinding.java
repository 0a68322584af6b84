/*
 * Binds the activity_notification_filter layout, a ScrollView root holding a keyword EditText, a
 * reset text and an included two-line settings item. The included item is found by
 * R.id.filter_unread and wrapped with ItemSettingsTwoLineBinding.bind, so callers reach its views
 * through that nested binding. Both inflate overloads end in bind, which throws on the first
 * missing id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityNotificationFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText filterKeyword;

  /**
   * A nested binding built from the view under R.id.filter_unread, not the view itself.
   */
  @NonNull
  public final ItemSettingsTwoLineBinding filterUnread;

  @NonNull
  public final TextView textReset;

  private ActivityNotificationFilterBinding(@NonNull ScrollView rootView,
      @NonNull EditText filterKeyword, @NonNull ItemSettingsTwoLineBinding filterUnread,
      @NonNull TextView textReset) {
    this.rootView = rootView;
    this.filterKeyword = filterKeyword;
    this.filterUnread = filterUnread;
    this.textReset = textReset;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; the parent only supplies layout params, and addView needs
    // it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notification_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.filter_keyword;
      EditText filterKeyword = ViewBindings.findChildViewById(rootView, id);
      if (filterKeyword == null) {
        break missingId;
      }

      id = R.id.filter_unread;
      // Found as a plain View because only its presence is checked here; the nested bind below
      // resolves its children.
      View filterUnread = ViewBindings.findChildViewById(rootView, id);
      if (filterUnread == null) {
        break missingId;
      }
      // Runs before text_reset is looked up, so anything thrown by the nested bind comes before a
      // missing text_reset is reported.
      ItemSettingsTwoLineBinding binding_filterUnread = ItemSettingsTwoLineBinding.bind(filterUnread);

      id = R.id.text_reset;
      TextView textReset = ViewBindings.findChildViewById(rootView, id);
      if (textReset == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ScrollView.
      return new ActivityNotificationFilterBinding((ScrollView) rootView, filterKeyword,
          binding_filterUnread, textReset);
    }
    // For example, if filter_keyword and filter_unread are found but text_reset is not, id is
    // R.id.text_reset and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

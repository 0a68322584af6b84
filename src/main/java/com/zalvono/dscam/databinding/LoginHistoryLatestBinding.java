/*
 * Binds the login_history_latest layout, whose root is a NavigationHistoryView containing an
 * ImageView and two TextView lines. inflate builds the view tree and delegates to bind. bind
 * resolves image_logged_in, text_first_line and text_second_line in that order and builds the
 * binding once all three exist. Otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.NavigationHistoryView;

public final class LoginHistoryLatestBinding implements ViewBinding {
  @NonNull
  private final NavigationHistoryView rootView;

  @NonNull
  public final ImageView imageLoggedIn;

  @NonNull
  public final TextView textFirstLine;

  @NonNull
  public final TextView textSecondLine;

  private LoginHistoryLatestBinding(@NonNull NavigationHistoryView rootView,
      @NonNull ImageView imageLoggedIn, @NonNull TextView textFirstLine,
      @NonNull TextView textSecondLine) {
    this.rootView = rootView;
    this.imageLoggedIn = imageLoggedIn;
    this.textFirstLine = textFirstLine;
    this.textSecondLine = textSecondLine;
  }

  @Override
  @NonNull
  public NavigationHistoryView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginHistoryLatestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginHistoryLatestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root rather than the parent.
    // Attaching is done by hand only when attachToParent is true, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.login_history_latest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginHistoryLatestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // When text_first_line is missing, the image has already been found and id was just set to
    // text_first_line, so that name is placed in the message.
    missingId: {
      id = R.id.image_logged_in;
      ImageView imageLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (imageLoggedIn == null) {
        break missingId;
      }

      id = R.id.text_first_line;
      TextView textFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (textFirstLine == null) {
        break missingId;
      }

      id = R.id.text_second_line;
      TextView textSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (textSecondLine == null) {
        break missingId;
      }

      // The root must be a NavigationHistoryView; bind casts it unchecked.
      return new LoginHistoryLatestBinding((NavigationHistoryView) rootView, imageLoggedIn,
          textFirstLine, textSecondLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

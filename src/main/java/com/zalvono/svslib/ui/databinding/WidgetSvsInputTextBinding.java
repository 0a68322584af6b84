/*
 * View binding for the input text layout. bind looks up the edit text, error text, title and
 * underline in that order and returns them with the LinearLayout root; inflate calls bind after
 * adding the view to the parent if asked. The lookups stop at the first missing id, and only that
 * id is named in the NullPointerException.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

/**
 * Binding for the input text layout: title, the edit text, its underline and the error line.
 */
public final class WidgetSvsInputTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vUnderline;

  private WidgetSvsInputTextBinding(@NonNull LinearLayout rootView, @NonNull EditText etText,
      @NonNull TextView tvError, @NonNull TextView tvTitle, @NonNull View vUnderline) {
    this.rootView = rootView;
    this.etText = etText;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
    this.vUnderline = vUnderline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSvsInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; the add happens below.
    View root = inflater.inflate(R.layout.widget_svs_input_text, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsInputTextBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported: if both tv_error and tv_title are
    // missing, only tv_error is named.
    missingId: {
      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_underline;
      // Looked up as a plain View, so a view of any type with this id is accepted.
      View vUnderline = ViewBindings.findChildViewById(rootView, id);
      if (vUnderline == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root throws ClassCastException.
      return new WidgetSvsInputTextBinding((LinearLayout) rootView, etText, tvError, tvTitle, vUnderline);
    }
    // Turns the unfound id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

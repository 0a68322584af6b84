/*
 * Holds typed references to the root of the select_dialog_singlechoice_with_summary layout and to
 * its two children, which are found under platform IDs: a TextView summary and a CheckedTextView
 * text1. Both inflate overloads end in bind, which looks each child up in turn. If both are found
 * it builds the holder; otherwise it throws, naming the first absent ID. The root must itself be a
 * SelectDialogSingleChoiceWithSummary, because bind casts it to that type.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.component.textview.SelectDialogSingleChoiceWithSummary;

public final class SelectDialogSinglechoiceWithSummaryBinding implements ViewBinding {
  @NonNull
  private final SelectDialogSingleChoiceWithSummary rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final CheckedTextView text1;

  private SelectDialogSinglechoiceWithSummaryBinding(
      @NonNull SelectDialogSingleChoiceWithSummary rootView, @NonNull TextView summary,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.summary = summary;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public SelectDialogSingleChoiceWithSummary getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDialogSinglechoiceWithSummaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDialogSinglechoiceWithSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the returned view is the inflated root itself,
    // which bind needs. Passing parent only lets the inflater build layout params, and attachment
    // is done separately below.
    View root = inflater.inflate(R.layout.select_dialog_singlechoice_with_summary, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDialogSinglechoiceWithSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.text1;
      CheckedTextView text1 = ViewBindings.findChildViewById(rootView, id);
      // For example, if summary is found but text1 is not, id still holds android.R.id.text1 when
      // the block is left, so the message names text1.
      if (text1 == null) {
        break missingId;
      }

      return new SelectDialogSinglechoiceWithSummaryBinding(
          (SelectDialogSingleChoiceWithSummary) rootView, summary, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

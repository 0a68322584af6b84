/*
 * Binds the activity_select_boolean layout, whose ScrollView root holds two CheckedTextViews, a
 * ConstraintLayout and a platform Switch. inflate creates the tree and hands it to bind, which
 * looks up the four IDs in order and builds the binding only if all are present; otherwise it
 * throws with the first missing ID's resource name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivitySelectBooleanBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed root to ScrollView, so another root class fails
   * with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckedTextView checktextNo;

  @NonNull
  public final CheckedTextView checktextYes;

  @NonNull
  public final ConstraintLayout layoutAny;

  @NonNull
  public final Switch switchAny;

  private ActivitySelectBooleanBinding(@NonNull ScrollView rootView,
      @NonNull CheckedTextView checktextNo, @NonNull CheckedTextView checktextYes,
      @NonNull ConstraintLayout layoutAny, @NonNull Switch switchAny) {
    this.rootView = rootView;
    this.checktextNo = checktextNo;
    this.checktextYes = checktextYes;
    this.layoutAny = layoutAny;
    this.switchAny = switchAny;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectBooleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBooleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but not attached by the inflater;
    // addView below does that when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_select_boolean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectBooleanBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the absent view.
    missingId: {
      id = R.id.checktext_no;
      CheckedTextView checktextNo = ViewBindings.findChildViewById(rootView, id);
      if (checktextNo == null) {
        break missingId;
      }

      id = R.id.checktext_yes;
      CheckedTextView checktextYes = ViewBindings.findChildViewById(rootView, id);
      if (checktextYes == null) {
        break missingId;
      }

      // Example: with both checktexts found but layout_any absent, the break fires with id equal
      // to R.id.layout_any, and the message names that entry.
      id = R.id.layout_any;
      ConstraintLayout layoutAny = ViewBindings.findChildViewById(rootView, id);
      if (layoutAny == null) {
        break missingId;
      }

      id = R.id.switch_any;
      Switch switchAny = ViewBindings.findChildViewById(rootView, id);
      if (switchAny == null) {
        break missingId;
      }

      return new ActivitySelectBooleanBinding((ScrollView) rootView, checktextNo, checktextYes,
          layoutAny, switchAny);
    }
    // Reached only through a break; the ID is converted to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

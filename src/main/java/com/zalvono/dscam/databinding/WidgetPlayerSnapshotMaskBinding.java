/*
 * Binds a ConstraintLayout-rooted mask layout that holds one icon button, exposing the button and
 * the root as typed fields. inflate builds the tree, and bind validates it, throwing a
 * NullPointerException that names the button id if the button is absent.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSIconButton;

public final class WidgetPlayerSnapshotMaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SVSIconButton showBeforeSnapshotButton;

  @NonNull
  public final ConstraintLayout showBeforeSnapshotButtonContainer;

  private WidgetPlayerSnapshotMaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVSIconButton showBeforeSnapshotButton,
      @NonNull ConstraintLayout showBeforeSnapshotButtonContainer) {
    this.rootView = rootView;
    this.showBeforeSnapshotButton = showBeforeSnapshotButton;
    this.showBeforeSnapshotButtonContainer = showBeforeSnapshotButtonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPlayerSnapshotMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerSnapshotMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The addView below is the sole attach and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_player_snapshot_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerSnapshotMaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.show_before_snapshot_button;
      SVSIconButton showBeforeSnapshotButton = ViewBindings.findChildViewById(rootView, id);
      if (showBeforeSnapshotButton == null) {
        break missingId;
      }

      // The root layout itself serves as the button container.
      ConstraintLayout showBeforeSnapshotButtonContainer = (ConstraintLayout) rootView;

      // The root is cast rather than looked up because findChildViewById searches only below
      // rootView. As a result, rootView and showBeforeSnapshotButtonContainer are the same object,
      // and a root that is not a ConstraintLayout throws ClassCastException here.
      return new WidgetPlayerSnapshotMaskBinding((ConstraintLayout) rootView,
          showBeforeSnapshotButton, showBeforeSnapshotButtonContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

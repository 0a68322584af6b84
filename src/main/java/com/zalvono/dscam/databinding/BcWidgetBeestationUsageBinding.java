/*
 * Binds the R.layout.bc_widget_beestation_usage layout, whose root is a LinearLayout, to an image,
 * a MultiProgressBar and two text views. inflate creates the tree and delegates to bind, which
 * returns an instance only after finding all four ids and otherwise throws NullPointerException
 * naming the missing one.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.bee.cam.ui.component.progressbar.MultiProgressBar;
import com.zalvono.dscam.R;

public final class BcWidgetBeestationUsageBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, unlike most bindings in this package, and getRoot returns
   * that narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MultiProgressBar progressbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView usage;

  private BcWidgetBeestationUsageBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull MultiProgressBar progressbar, @NonNull TextView title, @NonNull TextView usage) {
    this.rootView = rootView;
    this.icon = icon;
    this.progressbar = progressbar;
    this.title = title;
    this.usage = usage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetBeestationUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetBeestationUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_widget_beestation_usage, parent, false);
    if (attachToParent) {
      // parent is annotated Nullable but is dereferenced in this branch, so attachToParent true
      // requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetBeestationUsageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progressbar;
      // The view at R.id.progressbar must be a MultiProgressBar; any other class fails this
      // assignment with ClassCastException instead of taking the null branch.
      MultiProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.usage;
      TextView usage = ViewBindings.findChildViewById(rootView, id);
      if (usage == null) {
        break missingId;
      }

      // The cast to LinearLayout must match the layout's root element; if bind is passed a view of
      // another type, it throws ClassCastException here after all children were found.
      return new BcWidgetBeestationUsageBinding((LinearLayout) rootView, icon, progressbar, title,
          usage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

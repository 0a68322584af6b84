/*
 * Binds a ConstraintLayout-rooted tutorial layout to its single text view. bind makes one lookup,
 * for tv_tutorial, and either returns a binding that holds it or throws a NullPointerException
 * naming that id. Both inflate methods end in bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * A view binding class for the layout <code>bc_widget_wifi_tutorial.xml</code>.<br>
 *
 * Source file: layout/bc_widget_wifi_tutorial.xml
 */
public final class BcWidgetWifiTutorialBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTutorial;

  private BcWidgetWifiTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTutorial) {
    this.rootView = rootView;
    this.tvTutorial = tvTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetWifiTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetWifiTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; addView does the attaching and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_wifi_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetWifiTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.tv_tutorial;
      TextView tvTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorial == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and a root of another class throws
      // ClassCastException.
      return new BcWidgetWifiTutorialBinding((ConstraintLayout) rootView, tvTutorial);
    }
    // With only one lookup, id here is always tv_tutorial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the data_analytics_settings layout: a title, a description, a material switch and the
 * RelativeLayout that contains them, under a LinearLayout root. The two inflate overloads create
 * the layout and pass the root to bind. bind resolves the four views by id and returns a binding
 * whose fields are fixed from then on. If any view is absent, bind throws a NullPointerException
 * that carries that view's resource name.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zalvono.svslib.ui.R;

public final class DataAnalyticsSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataAnalyticsDesc;

  /**
   * A separate view from the root. It is found by id beneath the LinearLayout, not taken from
   * rootView.
   */
  @NonNull
  public final RelativeLayout dataAnalyticsLayout;

  @NonNull
  public final SwitchMaterial dataAnalyticsSwitch;

  @NonNull
  public final TextView dataAnalyticsTitle;

  private DataAnalyticsSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataAnalyticsDesc, @NonNull RelativeLayout dataAnalyticsLayout,
      @NonNull SwitchMaterial dataAnalyticsSwitch, @NonNull TextView dataAnalyticsTitle) {
    this.rootView = rootView;
    this.dataAnalyticsDesc = dataAnalyticsDesc;
    this.dataAnalyticsLayout = dataAnalyticsLayout;
    this.dataAnalyticsSwitch = dataAnalyticsSwitch;
    this.dataAnalyticsTitle = dataAnalyticsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataAnalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataAnalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with parent used only for layout params. It is added
    // afterwards just when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.data_analytics_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataAnalyticsSettingsBinding bind(@NonNull View rootView) {
    // Each step stores id before searching. A null result breaks out of the block, so the thrown
    // message always describes the view whose lookup just failed.
    int id;
    missingId: {
      // The order is desc, layout, switch, title. If both the switch and the title are absent,
      // only the switch is reported.
      id = R.id.data_analytics_desc;
      TextView dataAnalyticsDesc = ViewBindings.findChildViewById(rootView, id);
      if (dataAnalyticsDesc == null) {
        break missingId;
      }

      id = R.id.data_analytics_layout;
      RelativeLayout dataAnalyticsLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataAnalyticsLayout == null) {
        break missingId;
      }

      id = R.id.data_analytics_switch;
      SwitchMaterial dataAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dataAnalyticsSwitch == null) {
        break missingId;
      }

      id = R.id.data_analytics_title;
      TextView dataAnalyticsTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataAnalyticsTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found, so a missing
      // child is reported before a wrong root type would throw ClassCastException.
      return new DataAnalyticsSettingsBinding((LinearLayout) rootView, dataAnalyticsDesc,
          dataAnalyticsLayout, dataAnalyticsSwitch, dataAnalyticsTitle);
    }
    // The message carries the resource name of the failed id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

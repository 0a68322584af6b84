/*
 * Binds preference_switch_layout: a title text and a material switch inside a ConstraintLayout
 * root, which is also exposed as layoutContainer. inflate creates the layout and optionally
 * attaches it to parent, then calls bind. bind finds the switch by this module's id and the title
 * by a platform id. It throws a NullPointerException naming the first view it could not find.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zalvono.svslib.ui.R;

public final class PreferenceSwitchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial btnSwitch;

  /**
   * The same object as rootView, obtained by casting it.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final TextView title;

  private PreferenceSwitchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial btnSwitch, @NonNull ConstraintLayout layoutContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.layoutContainer = layoutContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view unattached; it is added to parent only below, and only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.preference_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_switch;
      SwitchMaterial btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      // This cast sits between the two lookups. A missing btn_switch is reported first, but a root
      // of the wrong type throws ClassCastException before the title is searched.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      // The title id comes from android.R, not this module's R, so the layout must tag its title
      // with the platform id. If it is absent, the message names that platform resource.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PreferenceSwitchLayoutBinding((ConstraintLayout) rootView, btnSwitch,
          layoutContainer, title);
    }
    // The id left by the break is turned into its resource name, which here can be either a module
    // id or a platform id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

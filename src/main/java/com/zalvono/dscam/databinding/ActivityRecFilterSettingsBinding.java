/*
 * Binds the activity_rec_filter_settings layout to typed fields so callers reach its views without
 * repeated lookups. Both inflate overloads create the view tree and pass its root to bind. bind
 * resolves ten child IDs in a fixed order and wraps the camera, lock, mode and source rows in
 * nested ItemSettingsTwoLineBinding objects. The instance is built only after every lookup
 * succeeds; otherwise bind throws, naming the first ID it could not find. All fields are final and
 * set once by the private constructor.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityRecFilterSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to LinearLayout, so a layout with another root
   * class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the camera row rather than a plain View; lock, mode and source are held the
   * same way.
   */
  @NonNull
  public final ItemSettingsTwoLineBinding camera;

  @NonNull
  public final LinearLayout filterOptionsContainer;

  @NonNull
  public final ItemSettingsTwoLineBinding lock;

  @NonNull
  public final ItemSettingsTwoLineBinding mode;

  @NonNull
  public final ItemSettingsTwoLineBinding source;

  @NonNull
  public final TextView textReset;

  @NonNull
  public final TextView toolbarCancel;

  @NonNull
  public final Toolbar toolbarEventFilter;

  @NonNull
  public final TextView toolbarFinish;

  @NonNull
  public final View toolbarShadow;

  private ActivityRecFilterSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsTwoLineBinding camera, @NonNull LinearLayout filterOptionsContainer,
      @NonNull ItemSettingsTwoLineBinding lock, @NonNull ItemSettingsTwoLineBinding mode,
      @NonNull ItemSettingsTwoLineBinding source, @NonNull TextView textReset,
      @NonNull TextView toolbarCancel, @NonNull Toolbar toolbarEventFilter,
      @NonNull TextView toolbarFinish, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.camera = camera;
    this.filterOptionsContainer = filterOptionsContainer;
    this.lock = lock;
    this.mode = mode;
    this.source = source;
    this.textReset = textReset;
    this.toolbarCancel = toolbarCancel;
    this.toolbarEventFilter = toolbarEventFilter;
    this.toolbarFinish = toolbarFinish;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecFilterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecFilterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToParent false so the inflater can build the root's layout
    // params from it without adding the view; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_rec_filter_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecFilterSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so any break leaves id holding the ID that failed, and
    // the code after the block turns it into the message. findChildViewById searches below
    // rootView, not rootView itself.
    missingId: {
      id = R.id.camera;
      View camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }
      // The camera view is wrapped in its nested binding here, before the remaining lookups run.
      ItemSettingsTwoLineBinding binding_camera = ItemSettingsTwoLineBinding.bind(camera);

      id = R.id.filter_options_container;
      LinearLayout filterOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsContainer == null) {
        break missingId;
      }

      // Example: with camera and filter_options_container found but lock absent, id equals
      // R.id.lock when the break fires, and the exception names the lock entry.
      id = R.id.lock;
      View lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_lock = ItemSettingsTwoLineBinding.bind(lock);

      id = R.id.mode;
      View mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_mode = ItemSettingsTwoLineBinding.bind(mode);

      id = R.id.source;
      View source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_source = ItemSettingsTwoLineBinding.bind(source);

      id = R.id.text_reset;
      TextView textReset = ViewBindings.findChildViewById(rootView, id);
      if (textReset == null) {
        break missingId;
      }

      id = R.id.toolbar_cancel;
      TextView toolbarCancel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCancel == null) {
        break missingId;
      }

      id = R.id.toolbar_event_filter;
      Toolbar toolbarEventFilter = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEventFilter == null) {
        break missingId;
      }

      id = R.id.toolbar_finish;
      TextView toolbarFinish = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFinish == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ActivityRecFilterSettingsBinding((LinearLayout) rootView, binding_camera,
          filterOptionsContainer, binding_lock, binding_mode, binding_source, textReset,
          toolbarCancel, toolbarEventFilter, toolbarFinish, toolbarShadow);
    }
    // getResourceName turns the failing int ID into its package:type/name form, so a layout edit
    // that drops or renames one of these IDs fails at bind time with a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the offline license details layout: TextField views for address, key, operation type,
 * serial and state, a LinearLayout holding the key, and a text view describing the state, all in a
 * ScrollView root. inflate creates the layout and calls bind. bind finds each of the seven
 * children by id and passes them to the private constructor. If any lookup fails, bind throws
 * naming that id, so instances only exist with every field set.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.ui.TextField;

public final class FragmentOfflineLicenseInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextField address;

  @NonNull
  public final TextField key;

  /**
   * A separate LinearLayout from key itself, so code can act on the whole key row through this
   * field and on the key's field through key.
   */
  @NonNull
  public final LinearLayout keyContainer;

  @NonNull
  public final TextField operationType;

  @NonNull
  public final TextField serial;

  @NonNull
  public final TextField state;

  /**
   * A plain TextView, unlike state, which is a TextField; a layout that swaps these types breaks
   * the typed lookups in bind.
   */
  @NonNull
  public final TextView stateDescription;

  private FragmentOfflineLicenseInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextField address, @NonNull TextField key, @NonNull LinearLayout keyContainer,
      @NonNull TextField operationType, @NonNull TextField serial, @NonNull TextField state,
      @NonNull TextView stateDescription) {
    this.rootView = rootView;
    this.address = address;
    this.key = key;
    this.keyContainer = keyContainer;
    this.operationType = operationType;
    this.serial = serial;
    this.state = state;
    this.stateDescription = stateDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineLicenseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineLicenseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by addView keeps root as the inflated ScrollView; an attaching
    // inflate would return the parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_offline_license_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineLicenseInfoBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Ids are checked in alphabetical order: address, key, key_container, operation_type, serial,
    // state, state_description. If key_container and state are both absent, the break comes at
    // key_container and only that id is reported.
    missingId: {
      id = R.id.address;
      TextField address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.key;
      TextField key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.key_container;
      LinearLayout keyContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyContainer == null) {
        break missingId;
      }

      id = R.id.operation_type;
      TextField operationType = ViewBindings.findChildViewById(rootView, id);
      if (operationType == null) {
        break missingId;
      }

      id = R.id.serial;
      TextField serial = ViewBindings.findChildViewById(rootView, id);
      if (serial == null) {
        break missingId;
      }

      id = R.id.state;
      TextField state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.state_description;
      TextView stateDescription = ViewBindings.findChildViewById(rootView, id);
      if (stateDescription == null) {
        break missingId;
      }

      // Reached after all seven lookups succeed; the root must be a ScrollView or the cast throws
      // ClassCastException.
      return new FragmentOfflineLicenseInfoBinding((ScrollView) rootView, address, key,
          keyContainer, operationType, serial, state, stateDescription);
    }
    // Only a break reaches here; getResourceName resolves the id left by the failed check so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

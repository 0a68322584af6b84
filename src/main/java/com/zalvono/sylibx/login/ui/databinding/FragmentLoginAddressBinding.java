package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zalvono.sylibx.login.ui.R;

/**
 * Holds the views of fragment_login_address. Every field is a required view found by its id.
 */
public final class FragmentLoginAddressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final SwitchMaterial guestSwitch;

  @NonNull
  public final SwitchMaterial httpsSwitch;

  @NonNull
  public final Button next;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentLoginAddressBinding(@NonNull View rootView, @NonNull EditText addressInput,
      @NonNull SwitchMaterial guestSwitch, @NonNull SwitchMaterial httpsSwitch, @NonNull Button next,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.guestSwitch = guestSwitch;
    this.httpsSwitch = httpsSwitch;
    this.next = next;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAddressBinding bind(@NonNull View rootView) {
    return new FragmentLoginAddressBinding(rootView, rootView.findViewById(R.id.address_input),
        rootView.findViewById(R.id.guest_switch),
        rootView.findViewById(R.id.https_switch), rootView.findViewById(R.id.next),
        rootView.findViewById(R.id.progress_bar));
  }
}

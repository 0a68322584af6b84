/*
 * Binds a layout whose root is itself an EditText, so the root and filterEditText are one object
 * and no child lookup is needed.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class FilterOptionEditTextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText filterEditText;

  private FilterOptionEditTextBinding(@NonNull EditText rootView,
      @NonNull EditText filterEditText) {
    this.rootView = rootView;
    this.filterEditText = filterEditText;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterOptionEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterOptionEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params to the inflater; with attachToParent true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.filter_option_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterOptionEditTextBinding bind(@NonNull View rootView) {
    // With no child search that could fail, a null root is the only input checked, and it is
    // reported with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for a root that is not an EditText; the same reference
    // then fills both constructor arguments.
    EditText filterEditText = (EditText) rootView;

    return new FilterOptionEditTextBinding((EditText) rootView, filterEditText);
  }
}

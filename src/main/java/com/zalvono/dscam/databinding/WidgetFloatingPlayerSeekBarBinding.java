/*
 * Binds a layout whose root is itself a DisableTapSeekBar, so there are no children to look up.
 * bind only null-checks and casts the root, and the same object is stored both as rootView and as
 * floatingPlayerSeekBar.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.DisableTapSeekBar;

public final class WidgetFloatingPlayerSeekBarBinding implements ViewBinding {
  @NonNull
  private final DisableTapSeekBar rootView;

  @NonNull
  public final DisableTapSeekBar floatingPlayerSeekBar;

  private WidgetFloatingPlayerSeekBarBinding(@NonNull DisableTapSeekBar rootView,
      @NonNull DisableTapSeekBar floatingPlayerSeekBar) {
    this.rootView = rootView;
    this.floatingPlayerSeekBar = floatingPlayerSeekBar;
  }

  @Override
  @NonNull
  public DisableTapSeekBar getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.widget_floating_player_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerSeekBarBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView before the cast. A non-null
    // view of another type fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DisableTapSeekBar floatingPlayerSeekBar = (DisableTapSeekBar) rootView;

    return new WidgetFloatingPlayerSeekBarBinding((DisableTapSeekBar) rootView,
        floatingPlayerSeekBar);
  }
}

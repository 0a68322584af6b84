/*
 * Wraps item_source_filter_header, whose whole layout is one TextView, so getRoot() and head
 * return the same view. bind needs no child lookups: it rejects a null view with a
 * NullPointerException carrying the message "rootView", then casts, which throws
 * ClassCastException for any view that is not a TextView.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class ItemSourceFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView head;

  private ItemSourceFilterHeaderBinding(@NonNull TextView rootView, @NonNull TextView head) {
    this.rootView = rootView;
    this.head = head;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSourceFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSourceFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the TextView itself, then adds it to
    // parent by hand when asked.
    View root = inflater.inflate(R.layout.item_source_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSourceFilterHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView view = (TextView) rootView;

    return new ItemSourceFilterHeaderBinding((TextView) rootView, view);
  }
}

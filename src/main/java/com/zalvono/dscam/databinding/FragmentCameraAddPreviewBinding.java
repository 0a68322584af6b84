/*
 * Binds the layout that previews a camera being added: a LinearLayout root with a disconnectHint
 * text and a fragmentContainer FrameLayout. inflate creates the layout and hands it to bind. bind
 * looks up both children in order, throws for the first absent one, and casts the root last.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FragmentCameraAddPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView disconnectHint;

  /**
   * bind only checks that a FrameLayout with fragment_container exists; what it holds is left to
   * the callers.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private FragmentCameraAddPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView disconnectHint, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.disconnectHint = disconnectHint;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraAddPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraAddPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true it must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_camera_add_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraAddPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // disconnect_hint is checked first, so if both children are absent, the message names
      // disconnect_hint and not fragment_container.
      id = R.id.disconnect_hint;
      TextView disconnectHint = ViewBindings.findChildViewById(rootView, id);
      if (disconnectHint == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast only after both children resolve; a non-LinearLayout root then throws
      // ClassCastException.
      return new FragmentCameraAddPreviewBinding((LinearLayout) rootView, disconnectHint,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

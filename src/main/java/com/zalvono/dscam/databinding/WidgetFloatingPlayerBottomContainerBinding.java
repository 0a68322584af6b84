/*
 * Binds the floating player's bottom-container layout to typed fields: a ConstraintLayout root, an
 * info LinearLayout and a list FrameLayout. Both inflate overloads end in bind. bind looks up each
 * required child by id, and either builds the binding or throws naming the first id it could not
 * find. The root is stored twice, as rootView and as bottomContainer, so both fields refer to the
 * same object.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetFloatingPlayerBottomContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final LinearLayout floatingPlayerInfo;

  @NonNull
  public final FrameLayout floatingPlayerListContainer;

  private WidgetFloatingPlayerBottomContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull LinearLayout floatingPlayerInfo,
      @NonNull FrameLayout floatingPlayerListContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.floatingPlayerInfo = floatingPlayerInfo;
    this.floatingPlayerListContainer = floatingPlayerListContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerBottomContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params,
    // and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerBottomContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to addView below, so attachToParent true with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.widget_floating_player_bottom_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerBottomContainerBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      // The root itself is the bottom container. The cast runs before any lookup, so a root of
      // another type throws ClassCastException rather than the missing-view error.
      ConstraintLayout bottomContainer = (ConstraintLayout) rootView;

      id = R.id.floating_player_info;
      LinearLayout floatingPlayerInfo = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerInfo == null) {
        break missingId;
      }

      id = R.id.floating_player_list_container;
      FrameLayout floatingPlayerListContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerListContainer == null) {
        break missingId;
      }

      return new WidgetFloatingPlayerBottomContainerBinding(bottomContainer, bottomContainer,
          floatingPlayerInfo, floatingPlayerListContainer);
    }
    // Reached only through a break. For example, a missing list container leaves id at
    // R.id.floating_player_list_container, and its package-qualified name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

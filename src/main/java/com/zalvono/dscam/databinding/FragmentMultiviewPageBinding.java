/*
 * Wraps the layout of one multi-view page: a RelativeLayout root containing a ConstraintLayout
 * with id layout_player_items. inflate builds it detached and calls bind. bind finds that child,
 * or throws naming its id, and stores it with the root.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FragmentMultiviewPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only child exposed, typed as ConstraintLayout; the lookup fails if the layout gives that
   * id a different view type.
   */
  @NonNull
  public final ConstraintLayout layoutPlayerItems;

  private FragmentMultiviewPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout layoutPlayerItems) {
    this.rootView = rootView;
    this.layoutPlayerItems = layoutPlayerItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so bind always gets the inflated RelativeLayout; when attachToParent is
    // true, the view is added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_multiview_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiviewPageBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // With one required view, a break here always reports layout_player_items.
    missingId: {
      id = R.id.layout_player_items;
      ConstraintLayout layoutPlayerItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerItems == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentMultiviewPageBinding((RelativeLayout) rootView, layoutPlayerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

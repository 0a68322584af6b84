/*
 * Binds the R.layout.bc_widget_bottom_navigation_bar layout, a ConstraintLayout that holds four
 * item views and three Guideline views. Each item view is found by id and then wrapped in its own
 * BcWidgetBottomNavigationItemBinding through that class's bind, so callers reach an item through
 * a nested binding rather than a raw View. Lookup and wrapping alternate in a fixed order:
 * bulletin, cameras, event, the three guidelines, then more. Only when every lookup succeeds is
 * the outer binding constructed, so all seven public fields are set.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWidgetBottomNavigationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a View; the View found at R.id.bc_nav_item_bulletin is not
   * kept as a field of its own.
   */
  @NonNull
  public final BcWidgetBottomNavigationItemBinding bcNavItemBulletin;

  @NonNull
  public final BcWidgetBottomNavigationItemBinding bcNavItemCameras;

  @NonNull
  public final BcWidgetBottomNavigationItemBinding bcNavItemEvent;

  /**
   * The three guidelines are kept as plain Guideline fields and, unlike the items, are not wrapped
   * in nested bindings.
   */
  @NonNull
  public final Guideline bcNavItemGuidelineFirst;

  @NonNull
  public final Guideline bcNavItemGuidelineSecond;

  @NonNull
  public final Guideline bcNavItemGuidelineThird;

  @NonNull
  public final BcWidgetBottomNavigationItemBinding bcNavItemMore;

  private BcWidgetBottomNavigationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull BcWidgetBottomNavigationItemBinding bcNavItemBulletin,
      @NonNull BcWidgetBottomNavigationItemBinding bcNavItemCameras,
      @NonNull BcWidgetBottomNavigationItemBinding bcNavItemEvent,
      @NonNull Guideline bcNavItemGuidelineFirst, @NonNull Guideline bcNavItemGuidelineSecond,
      @NonNull Guideline bcNavItemGuidelineThird,
      @NonNull BcWidgetBottomNavigationItemBinding bcNavItemMore) {
    this.rootView = rootView;
    this.bcNavItemBulletin = bcNavItemBulletin;
    this.bcNavItemCameras = bcNavItemCameras;
    this.bcNavItemEvent = bcNavItemEvent;
    this.bcNavItemGuidelineFirst = bcNavItemGuidelineFirst;
    this.bcNavItemGuidelineSecond = bcNavItemGuidelineSecond;
    this.bcNavItemGuidelineThird = bcNavItemGuidelineThird;
    this.bcNavItemMore = bcNavItemMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_widget_bottom_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetBottomNavigationBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bc_nav_item_bulletin;
      // Looked up as plain View so that no particular view class is required at this id; the View
      // is then handed to the nested bind.
      View bcNavItemBulletin = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemBulletin == null) {
        break missingId;
      }
      // Each item is wrapped right after its null check, so the nested bind for bulletin runs
      // before cameras is even looked up. An exception thrown inside it would leave this method
      // before the later ids are checked.
      BcWidgetBottomNavigationItemBinding binding_bcNavItemBulletin = BcWidgetBottomNavigationItemBinding.bind(bcNavItemBulletin);

      id = R.id.bc_nav_item_cameras;
      View bcNavItemCameras = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemCameras == null) {
        break missingId;
      }
      BcWidgetBottomNavigationItemBinding binding_bcNavItemCameras = BcWidgetBottomNavigationItemBinding.bind(bcNavItemCameras);

      id = R.id.bc_nav_item_event;
      View bcNavItemEvent = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemEvent == null) {
        break missingId;
      }
      BcWidgetBottomNavigationItemBinding binding_bcNavItemEvent = BcWidgetBottomNavigationItemBinding.bind(bcNavItemEvent);

      // The guideline lookups have no nested bind; a missing guideline is reported by the same
      // break and throw as a missing item.
      id = R.id.bc_nav_item_guideline_first;
      Guideline bcNavItemGuidelineFirst = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemGuidelineFirst == null) {
        break missingId;
      }

      id = R.id.bc_nav_item_guideline_second;
      Guideline bcNavItemGuidelineSecond = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemGuidelineSecond == null) {
        break missingId;
      }

      id = R.id.bc_nav_item_guideline_third;
      Guideline bcNavItemGuidelineThird = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemGuidelineThird == null) {
        break missingId;
      }

      id = R.id.bc_nav_item_more;
      View bcNavItemMore = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemMore == null) {
        break missingId;
      }
      BcWidgetBottomNavigationItemBinding binding_bcNavItemMore = BcWidgetBottomNavigationItemBinding.bind(bcNavItemMore);

      // The constructor receives the nested bindings, not the raw item views, and the root cast
      // requires the layout's root to be a ConstraintLayout.
      return new BcWidgetBottomNavigationBarBinding((ConstraintLayout) rootView,
          binding_bcNavItemBulletin, binding_bcNavItemCameras, binding_bcNavItemEvent,
          bcNavItemGuidelineFirst, bcNavItemGuidelineSecond, bcNavItemGuidelineThird,
          binding_bcNavItemMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

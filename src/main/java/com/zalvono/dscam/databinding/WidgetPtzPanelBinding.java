/*
 * Holds typed references to the nine views of a control panel overlay. The only inflate path
 * attaches the layout into a caller-supplied parent and binds against that parent, so getRoot
 * returns the parent rather than a view the layout itself created. bind looks up each view by id
 * under the root in a fixed order and constructs the holder only if all nine exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetPtzPanelBinding implements ViewBinding {
  /**
   * Declared as View because bind accepts any view as root without casting; when created through
   * inflate it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout floatingPlayerOsdPtzPanel;

  @NonNull
  public final ImageView floatingPlayerOsdPtzPanelBase;

  @NonNull
  public final ImageView floatingPlayerOsdPtzPanelDown;

  /**
   * This is the only ImageButton; the remaining direction and zoom controls are ImageViews. The
   * layout must declare each one with a matching widget class, or the assignment in bind fails
   * with ClassCastException.
   */
  @NonNull
  public final ImageButton floatingPlayerOsdPtzPanelHome;

  @NonNull
  public final ImageView floatingPlayerOsdPtzPanelLeft;

  @NonNull
  public final ImageView floatingPlayerOsdPtzPanelRight;

  @NonNull
  public final ImageView floatingPlayerOsdPtzPanelUp;

  @NonNull
  public final ImageView floatingPlayerOsdZoomIn;

  @NonNull
  public final ImageView floatingPlayerOsdZoomOut;

  /**
   * Private, so that only bind can create an instance, and only after every lookup has succeeded.
   */
  private WidgetPtzPanelBinding(@NonNull View rootView,
      @NonNull ConstraintLayout floatingPlayerOsdPtzPanel,
      @NonNull ImageView floatingPlayerOsdPtzPanelBase,
      @NonNull ImageView floatingPlayerOsdPtzPanelDown,
      @NonNull ImageButton floatingPlayerOsdPtzPanelHome,
      @NonNull ImageView floatingPlayerOsdPtzPanelLeft,
      @NonNull ImageView floatingPlayerOsdPtzPanelRight,
      @NonNull ImageView floatingPlayerOsdPtzPanelUp,
      @NonNull ImageView floatingPlayerOsdZoomIn, @NonNull ImageView floatingPlayerOsdZoomOut) {
    this.rootView = rootView;
    this.floatingPlayerOsdPtzPanel = floatingPlayerOsdPtzPanel;
    this.floatingPlayerOsdPtzPanelBase = floatingPlayerOsdPtzPanelBase;
    this.floatingPlayerOsdPtzPanelDown = floatingPlayerOsdPtzPanelDown;
    this.floatingPlayerOsdPtzPanelHome = floatingPlayerOsdPtzPanelHome;
    this.floatingPlayerOsdPtzPanelLeft = floatingPlayerOsdPtzPanelLeft;
    this.floatingPlayerOsdPtzPanelRight = floatingPlayerOsdPtzPanelRight;
    this.floatingPlayerOsdPtzPanelUp = floatingPlayerOsdPtzPanelUp;
    this.floatingPlayerOsdZoomIn = floatingPlayerOsdZoomIn;
    this.floatingPlayerOsdZoomOut = floatingPlayerOsdZoomOut;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPtzPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because parent is both the attach target and the binding root; null
    // throws a NullPointerException with message parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. A second call on the same parent adds another
    // copy, and bind only ever reaches the first match.
    inflater.inflate(R.layout.widget_ptz_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetPtzPanelBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, on a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.floating_player_osd_ptz_panel;
      // Returns null both when no child of rootView carries the id and when rootView is not a
      // ViewGroup, so binding a leaf view fails on this first id.
      ConstraintLayout floatingPlayerOsdPtzPanel = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanel == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_base;
      ImageView floatingPlayerOsdPtzPanelBase = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelBase == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_down;
      ImageView floatingPlayerOsdPtzPanelDown = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelDown == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_home;
      ImageButton floatingPlayerOsdPtzPanelHome = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelHome == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_left;
      ImageView floatingPlayerOsdPtzPanelLeft = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelLeft == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_right;
      ImageView floatingPlayerOsdPtzPanelRight = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelRight == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_ptz_panel_up;
      ImageView floatingPlayerOsdPtzPanelUp = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPtzPanelUp == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_zoom_in;
      ImageView floatingPlayerOsdZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdZoomIn == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_zoom_out;
      ImageView floatingPlayerOsdZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdZoomOut == null) {
        break missingId;
      }

      return new WidgetPtzPanelBinding(rootView, floatingPlayerOsdPtzPanel,
          floatingPlayerOsdPtzPanelBase, floatingPlayerOsdPtzPanelDown,
          floatingPlayerOsdPtzPanelHome, floatingPlayerOsdPtzPanelLeft,
          floatingPlayerOsdPtzPanelRight, floatingPlayerOsdPtzPanelUp, floatingPlayerOsdZoomIn,
          floatingPlayerOsdZoomOut);
    }
    // For example, if the panel and its base are found but the down image is not, id still holds
    // floating_player_osd_ptz_panel_down, and getResourceName gives its full name for the message.
    // Later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the activity_cam_add_portal layout, a LinearLayout root with a wired card
 * and a wireless card, each with a title and a content text. An instance comes either from
 * inflate, which inflates the layout and then binds it, or from bind on a root that is already
 * inflated. bind checks the six children in a fixed order and throws on the first one it cannot
 * find, so the fields are never null.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityCamAddPortalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout wiredCard;

  @NonNull
  public final TextView wiredContent;

  @NonNull
  public final TextView wiredTitle;

  @NonNull
  public final LinearLayout wirelessCard;

  @NonNull
  public final TextView wirelessContent;

  @NonNull
  public final TextView wirelessTitle;

  /**
   * Private, so only bind creates instances, and only after all six views are found.
   */
  private ActivityCamAddPortalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout wiredCard, @NonNull TextView wiredContent,
      @NonNull TextView wiredTitle, @NonNull LinearLayout wirelessCard,
      @NonNull TextView wirelessContent, @NonNull TextView wirelessTitle) {
    this.rootView = rootView;
    this.wiredCard = wiredCard;
    this.wiredContent = wiredContent;
    this.wiredTitle = wiredTitle;
    this.wirelessCard = wirelessCard;
    this.wirelessContent = wirelessContent;
    this.wirelessTitle = wirelessTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamAddPortalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamAddPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so parent only supplies layout params. The
    // root is added afterwards, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_cam_add_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamAddPortalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still set to the view that was missing.
    missingId: {
      id = R.id.wired_card;
      LinearLayout wiredCard = ViewBindings.findChildViewById(rootView, id);
      if (wiredCard == null) {
        break missingId;
      }

      id = R.id.wired_content;
      TextView wiredContent = ViewBindings.findChildViewById(rootView, id);
      if (wiredContent == null) {
        break missingId;
      }

      id = R.id.wired_title;
      TextView wiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (wiredTitle == null) {
        break missingId;
      }

      id = R.id.wireless_card;
      LinearLayout wirelessCard = ViewBindings.findChildViewById(rootView, id);
      if (wirelessCard == null) {
        break missingId;
      }

      id = R.id.wireless_content;
      TextView wirelessContent = ViewBindings.findChildViewById(rootView, id);
      if (wirelessContent == null) {
        break missingId;
      }

      id = R.id.wireless_title;
      TextView wirelessTitle = ViewBindings.findChildViewById(rootView, id);
      if (wirelessTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the root of the bound view to be a LinearLayout, or a
      // ClassCastException is thrown.
      return new ActivityCamAddPortalBinding((LinearLayout) rootView, wiredCard, wiredContent,
          wiredTitle, wirelessCard, wirelessContent, wirelessTitle);
    }
    // For example, if wireless_card is missing, the first three lookups succeed, id holds
    // wireless_card, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

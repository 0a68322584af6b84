/*
 * Binds fragment_select_camera_type, a LinearLayout root with two MaterialCardView cards named for
 * wired and wireless, exposed as typed fields. Both inflate overloads end in bind, which finds
 * mcv_wired_card and then mcv_wireless_card. It throws a NullPointerException naming the first ID
 * it cannot find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zalvono.dscam.R;

public final class FragmentSelectCameraTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView mcvWiredCard;

  @NonNull
  public final MaterialCardView mcvWirelessCard;

  private FragmentSelectCameraTypeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView mcvWiredCard, @NonNull MaterialCardView mcvWirelessCard) {
    this.rootView = rootView;
    this.mcvWiredCard = mcvWiredCard;
    this.mcvWirelessCard = mcvWirelessCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCameraTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectCameraTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means the root is attached only
    // once. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_select_camera_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCameraTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the ID just tried. For example, a layout with only the wired card
    // breaks at the second check and reports mcv_wireless_card.
    missingId: {
      id = R.id.mcv_wired_card;
      MaterialCardView mcvWiredCard = ViewBindings.findChildViewById(rootView, id);
      if (mcvWiredCard == null) {
        break missingId;
      }

      id = R.id.mcv_wireless_card;
      MaterialCardView mcvWirelessCard = ViewBindings.findChildViewById(rootView, id);
      if (mcvWirelessCard == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentSelectCameraTypeBinding((LinearLayout) rootView, mcvWiredCard,
          mcvWirelessCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

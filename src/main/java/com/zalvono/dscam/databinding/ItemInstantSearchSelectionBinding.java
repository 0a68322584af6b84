/*
 * Binds a selection panel with four option groups, each made of a ConstraintLayout container, a
 * check image, an icon image and a text label, plus a summary label and an apply button from the
 * shared UI library. inflate builds the layout and passes its root to bind. bind looks up all
 * eighteen children by id in a fixed order, group by group, before calling the private
 * constructor. Any absent child stops bind with a NullPointerException that names it, so a binding
 * exists only when every field is set.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSSecondaryButton;

public final class ItemInstantSearchSelectionBinding implements ViewBinding {
  /**
   * Outermost view of the panel, returned by getRoot; bind casts the root it is given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A button type from the separate svslib library, found by id exactly like the platform widgets.
   */
  @NonNull
  public final SVSSecondaryButton instantSearchApply;

  /**
   * Container for the motion option; the check, icon and text fields after it are each looked up
   * from the root, not from this container.
   */
  @NonNull
  public final ConstraintLayout instantSearchMotion;

  @NonNull
  public final ImageView instantSearchMotionCheck;

  @NonNull
  public final ImageView instantSearchMotionIcon;

  @NonNull
  public final TextView instantSearchMotionText;

  /**
   * The people group follows the same four-part pattern as motion: container, check, icon, text.
   */
  @NonNull
  public final ConstraintLayout instantSearchPeople;

  @NonNull
  public final ImageView instantSearchPeopleCheck;

  @NonNull
  public final ImageView instantSearchPeopleIcon;

  @NonNull
  public final TextView instantSearchPeopleText;

  /**
   * The pets group has the same four-part shape.
   */
  @NonNull
  public final ConstraintLayout instantSearchPets;

  @NonNull
  public final ImageView instantSearchPetsCheck;

  @NonNull
  public final ImageView instantSearchPetsIcon;

  @NonNull
  public final TextView instantSearchPetsText;

  /**
   * The vehicle group has the same four-part shape and is the last group bind checks before
   * summary.
   */
  @NonNull
  public final ConstraintLayout instantSearchVehicle;

  @NonNull
  public final ImageView instantSearchVehicleCheck;

  @NonNull
  public final ImageView instantSearchVehicleIcon;

  @NonNull
  public final TextView instantSearchVehicleText;

  /**
   * Text view looked up last; a layout lacking only this id still fails the whole bind.
   */
  @NonNull
  public final TextView summary;

  /**
   * Nineteen parameters, the root plus eighteen children, in the order bind passes them. Keeping
   * that order matched matters because many parameters share a type, so swapping two ImageViews
   * would compile yet bind the wrong views.
   */
  private ItemInstantSearchSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull SVSSecondaryButton instantSearchApply,
      @NonNull ConstraintLayout instantSearchMotion, @NonNull ImageView instantSearchMotionCheck,
      @NonNull ImageView instantSearchMotionIcon, @NonNull TextView instantSearchMotionText,
      @NonNull ConstraintLayout instantSearchPeople, @NonNull ImageView instantSearchPeopleCheck,
      @NonNull ImageView instantSearchPeopleIcon, @NonNull TextView instantSearchPeopleText,
      @NonNull ConstraintLayout instantSearchPets, @NonNull ImageView instantSearchPetsCheck,
      @NonNull ImageView instantSearchPetsIcon, @NonNull TextView instantSearchPetsText,
      @NonNull ConstraintLayout instantSearchVehicle,
      @NonNull ImageView instantSearchVehicleCheck, @NonNull ImageView instantSearchVehicleIcon,
      @NonNull TextView instantSearchVehicleText, @NonNull TextView summary) {
    this.rootView = rootView;
    this.instantSearchApply = instantSearchApply;
    this.instantSearchMotion = instantSearchMotion;
    this.instantSearchMotionCheck = instantSearchMotionCheck;
    this.instantSearchMotionIcon = instantSearchMotionIcon;
    this.instantSearchMotionText = instantSearchMotionText;
    this.instantSearchPeople = instantSearchPeople;
    this.instantSearchPeopleCheck = instantSearchPeopleCheck;
    this.instantSearchPeopleIcon = instantSearchPeopleIcon;
    this.instantSearchPeopleText = instantSearchPeopleText;
    this.instantSearchPets = instantSearchPets;
    this.instantSearchPetsCheck = instantSearchPetsCheck;
    this.instantSearchPetsIcon = instantSearchPetsIcon;
    this.instantSearchPetsText = instantSearchPetsText;
    this.instantSearchVehicle = instantSearchVehicle;
    this.instantSearchVehicleCheck = instantSearchVehicleCheck;
    this.instantSearchVehicleIcon = instantSearchVehicleIcon;
    this.instantSearchVehicleText = instantSearchVehicleText;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstantSearchSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is left detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstantSearchSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; false keeps inflation from attaching, so the addView
    // below decides it.
    View root = inflater.inflate(R.layout.item_instant_search_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstantSearchSelectionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path knows which id was being searched when the
    // chain broke.
    int id;
    // Labeled block whose breaks all lead to the exception below; the return inside it is the only
    // normal exit.
    missingId: {
      id = R.id.instant_search_apply;
      // The generic lookup casts to SVSSecondaryButton, so a different view class under this id
      // throws ClassCastException instead of reaching the null check.
      SVSSecondaryButton instantSearchApply = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchApply == null) {
        break missingId;
      }

      id = R.id.instant_search_motion;
      // Start of the motion group; each group checks container, then check, icon and text, in that
      // order.
      ConstraintLayout instantSearchMotion = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchMotion == null) {
        break missingId;
      }

      id = R.id.instant_search_motion_check;
      ImageView instantSearchMotionCheck = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchMotionCheck == null) {
        break missingId;
      }

      id = R.id.instant_search_motion_icon;
      ImageView instantSearchMotionIcon = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchMotionIcon == null) {
        break missingId;
      }

      id = R.id.instant_search_motion_text;
      TextView instantSearchMotionText = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchMotionText == null) {
        break missingId;
      }

      id = R.id.instant_search_people;
      // The people group is checked only after the whole motion group was found.
      ConstraintLayout instantSearchPeople = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPeople == null) {
        break missingId;
      }

      id = R.id.instant_search_people_check;
      ImageView instantSearchPeopleCheck = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPeopleCheck == null) {
        break missingId;
      }

      id = R.id.instant_search_people_icon;
      ImageView instantSearchPeopleIcon = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPeopleIcon == null) {
        break missingId;
      }

      id = R.id.instant_search_people_text;
      TextView instantSearchPeopleText = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPeopleText == null) {
        break missingId;
      }

      id = R.id.instant_search_pets;
      // The pets group lookups begin here.
      ConstraintLayout instantSearchPets = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPets == null) {
        break missingId;
      }

      id = R.id.instant_search_pets_check;
      ImageView instantSearchPetsCheck = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPetsCheck == null) {
        break missingId;
      }

      id = R.id.instant_search_pets_icon;
      ImageView instantSearchPetsIcon = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPetsIcon == null) {
        break missingId;
      }

      id = R.id.instant_search_pets_text;
      TextView instantSearchPetsText = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchPetsText == null) {
        break missingId;
      }

      id = R.id.instant_search_vehicle;
      // The vehicle group lookups begin here.
      ConstraintLayout instantSearchVehicle = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchVehicle == null) {
        break missingId;
      }

      id = R.id.instant_search_vehicle_check;
      ImageView instantSearchVehicleCheck = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchVehicleCheck == null) {
        break missingId;
      }

      id = R.id.instant_search_vehicle_icon;
      ImageView instantSearchVehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchVehicleIcon == null) {
        break missingId;
      }

      id = R.id.instant_search_vehicle_text;
      TextView instantSearchVehicleText = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchVehicleText == null) {
        break missingId;
      }

      id = R.id.summary;
      // Final lookup; getting past this check means all eighteen children exist.
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails; the argument order mirrors the
      // constructor's parameter list.
      return new ItemInstantSearchSelectionBinding((LinearLayout) rootView, instantSearchApply,
          instantSearchMotion, instantSearchMotionCheck, instantSearchMotionIcon,
          instantSearchMotionText, instantSearchPeople, instantSearchPeopleCheck,
          instantSearchPeopleIcon, instantSearchPeopleText, instantSearchPets,
          instantSearchPetsCheck, instantSearchPetsIcon, instantSearchPetsText, instantSearchVehicle,
          instantSearchVehicleCheck, instantSearchVehicleIcon, instantSearchVehicleText, summary);
    }
    // Example: a layout missing instant_search_pets_icon, with nothing earlier missing, breaks at
    // that check, so id holds R.id.instant_search_pets_icon and the message ends with that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list-row layout item_rec_list, whose root must be a ConstraintLayout, by looking up
 * eleven child views by id and keeping them in public final fields. Callers either get an instance
 * from inflate, which inflates and then delegates to bind, or call bind directly on a view already
 * inflated. bind either returns a binding with every field non-null or throws, naming the first id
 * it could not find.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zalvono.dscam.R;

public final class ItemRecListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final TextView eventDuration;

  @NonNull
  public final LinearLayout eventDurationContainer;

  @NonNull
  public final ImageView eventMore;

  @NonNull
  public final View eventRec;

  @NonNull
  public final ImageView eventSnapshot;

  @NonNull
  public final MaterialCardView eventSnapshotWrapper;

  @NonNull
  public final TextView eventStartDate;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final View playerListProgress;

  @NonNull
  public final View playerListProgressBg;

  /**
   * Private, so bind is the only path to an instance, and a binding never exists with a view left
   * unfound.
   */
  private ItemRecListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView eventDate,
      @NonNull TextView eventDuration, @NonNull LinearLayout eventDurationContainer,
      @NonNull ImageView eventMore, @NonNull View eventRec, @NonNull ImageView eventSnapshot,
      @NonNull MaterialCardView eventSnapshotWrapper, @NonNull TextView eventStartDate,
      @NonNull Guideline guideline, @NonNull View playerListProgress,
      @NonNull View playerListProgressBg) {
    this.rootView = rootView;
    this.eventDate = eventDate;
    this.eventDuration = eventDuration;
    this.eventDurationContainer = eventDurationContainer;
    this.eventMore = eventMore;
    this.eventRec = eventRec;
    this.eventSnapshot = eventSnapshot;
    this.eventSnapshotWrapper = eventSnapshotWrapper;
    this.eventStartDate = eventStartDate;
    this.guideline = guideline;
    this.playerListProgress = playerListProgress;
    this.playerListProgressBg = playerListProgressBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to derive the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attach=false so that it returns the inflated root rather than
    // parent. When attachToParent is true, the root is added here instead, which requires parent
    // to be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_rec_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if event_duration and
    // guideline are both absent, id is left as R.id.event_duration and only that one is reported.
    missingId: {
      id = R.id.event_date;
      TextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.event_duration;
      TextView eventDuration = ViewBindings.findChildViewById(rootView, id);
      if (eventDuration == null) {
        break missingId;
      }

      id = R.id.event_duration_container;
      LinearLayout eventDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationContainer == null) {
        break missingId;
      }

      id = R.id.event_more;
      ImageView eventMore = ViewBindings.findChildViewById(rootView, id);
      if (eventMore == null) {
        break missingId;
      }

      id = R.id.event_rec;
      View eventRec = ViewBindings.findChildViewById(rootView, id);
      if (eventRec == null) {
        break missingId;
      }

      id = R.id.event_snapshot;
      ImageView eventSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (eventSnapshot == null) {
        break missingId;
      }

      id = R.id.event_snapshot_wrapper;
      MaterialCardView eventSnapshotWrapper = ViewBindings.findChildViewById(rootView, id);
      if (eventSnapshotWrapper == null) {
        break missingId;
      }

      id = R.id.event_start_date;
      TextView eventStartDate = ViewBindings.findChildViewById(rootView, id);
      if (eventStartDate == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.player_list_progress;
      View playerListProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerListProgress == null) {
        break missingId;
      }

      id = R.id.player_list_progress_bg;
      View playerListProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (playerListProgressBg == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // root is not a ConstraintLayout, and that check happens after the child checks.
      return new ItemRecListBinding((ConstraintLayout) rootView, eventDate, eventDuration,
          eventDurationContainer, eventMore, eventRec, eventSnapshot, eventSnapshotWrapper,
          eventStartDate, guideline, playerListProgress, playerListProgressBg);
    }
    // getResourceName turns the numeric id into a readable name in package:type/entry form, so the
    // message ends with something like id/event_duration. It throws Resources.NotFoundException if
    // the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

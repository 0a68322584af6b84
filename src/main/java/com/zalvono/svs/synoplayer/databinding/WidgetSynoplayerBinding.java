/*
 * Collects the player widget's views into one object of typed fields: a surface, an overlay, an
 * image mask, a privacy mask, a watermark, a progress bar and two wrapper layouts. inflate adds
 * the widget_synoplayer layout straight into a parent the caller supplies, then binds against that
 * parent. The binding's root is therefore the parent, not a view from the layout. bind resolves
 * all eight views by id in a fixed order and throws a NullPointerException that names the first
 * one it cannot find. Every field is final, so the references are fixed once the binding is built.
 */
package com.zalvono.svs.synoplayer.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svs.synoplayer.PrivacyMaskView;
import com.zalvono.svs.synoplayer.R;
import com.zalvono.svs.synoplayer.WatermarkView;
import com.zalvono.svs.synoplayer.overlay.SynoPlayerOverlay;

public final class WidgetSynoplayerBinding implements ViewBinding {
  /**
   * The view that bind searched. After inflate this is the caller's parent, so getRoot hands back
   * a view the caller already owns, not one created here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout autoResizeWrapper;

  @NonNull
  public final FrameLayout contentWrapper;

  @NonNull
  public final ImageView synoPlayerImageMask;

  @NonNull
  public final SynoPlayerOverlay synoPlayerOverlay;

  @NonNull
  public final PrivacyMaskView synoPlayerPrivacyMask;

  @NonNull
  public final ProgressBar synoPlayerProgressBar;

  @NonNull
  public final SurfaceView synoPlayerSurface;

  @NonNull
  public final WatermarkView synoPlayerWaterMark;

  private WidgetSynoplayerBinding(@NonNull View rootView,
      @NonNull ConstraintLayout autoResizeWrapper, @NonNull FrameLayout contentWrapper,
      @NonNull ImageView synoPlayerImageMask, @NonNull SynoPlayerOverlay synoPlayerOverlay,
      @NonNull PrivacyMaskView synoPlayerPrivacyMask,
      @NonNull ProgressBar synoPlayerProgressBar, @NonNull SurfaceView synoPlayerSurface,
      @NonNull WatermarkView synoPlayerWaterMark) {
    this.rootView = rootView;
    this.autoResizeWrapper = autoResizeWrapper;
    this.contentWrapper = contentWrapper;
    this.synoPlayerImageMask = synoPlayerImageMask;
    this.synoPlayerOverlay = synoPlayerOverlay;
    this.synoPlayerPrivacyMask = synoPlayerPrivacyMask;
    this.synoPlayerProgressBar = synoPlayerProgressBar;
    this.synoPlayerSurface = synoPlayerSurface;
    this.synoPlayerWaterMark = synoPlayerWaterMark;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSynoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check runs even though the parameter is marked @NonNull, because the annotation is not
    // enforced at runtime. Without a parent, bind would have no root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent itself. That is why this
    // overload has no attachToParent flag, and why the views already sit under parent when bind
    // runs.
    inflater.inflate(R.layout.widget_synoplayer, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetSynoplayerBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks past the return and leaves id holding the view that
    // was not found, so one error path serves all eight checks.
    missingId: {
      // Lookups run in field order. For example, if both the surface and the watermark are absent,
      // the surface is checked seventh and the watermark eighth, so the message names the surface.
      id = R.id.auto_resize_wrapper;
      ConstraintLayout autoResizeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (autoResizeWrapper == null) {
        break missingId;
      }

      id = R.id.content_wrapper;
      FrameLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.syno_player_image_mask;
      ImageView synoPlayerImageMask = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerImageMask == null) {
        break missingId;
      }

      id = R.id.syno_player_overlay;
      SynoPlayerOverlay synoPlayerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerOverlay == null) {
        break missingId;
      }

      id = R.id.syno_player_privacy_mask;
      PrivacyMaskView synoPlayerPrivacyMask = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerPrivacyMask == null) {
        break missingId;
      }

      id = R.id.syno_player_progress_bar;
      ProgressBar synoPlayerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerProgressBar == null) {
        break missingId;
      }

      id = R.id.syno_player_surface;
      SurfaceView synoPlayerSurface = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerSurface == null) {
        break missingId;
      }

      id = R.id.syno_player_water_mark;
      WatermarkView synoPlayerWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerWaterMark == null) {
        break missingId;
      }

      // The constructor is reached only when all eight lookups returned a view, so no field is
      // ever null.
      return new WidgetSynoplayerBinding(rootView, autoResizeWrapper, contentWrapper,
          synoPlayerImageMask, synoPlayerOverlay, synoPlayerPrivacyMask, synoPlayerProgressBar,
          synoPlayerSurface, synoPlayerWaterMark);
    }
    // getResourceName turns the numeric id into its package:type/name resource string, so the
    // error shows a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

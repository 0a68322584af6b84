/*
 * Holds typed references to the views of the lib_bsauth_fragment_station layout. Its
 * ConstraintLayout root carries sixteen directly typed views and two included sub-layouts. bind
 * looks the ids up in a fixed order and passes each included view to its own binding's bind, so
 * layoutReauth and layoutStations are nested binding objects rather than plain views. Any failed
 * lookup, here or inside a nested bind, throws a NullPointerException naming an id, so a bind that
 * returns leaves every field non-null. The inflate overloads only produce a root view and hand it
 * to bind.
 */
package com.zalvono.sylibx.beestation.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.sylibx.beestation.auth.R;

public final class LibBsauthFragmentStationBinding implements ViewBinding {
  /**
   * The same object bind received; getRoot() returns it so callers can place the whole screen in a
   * container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final LinearLayout appLogoLayout;

  @NonNull
  public final ScrollView appLogoScroll;

  @NonNull
  public final TextView appName;

  @NonNull
  public final FrameLayout appNameContainer;

  @NonNull
  public final ImageView appNameImage;

  @NonNull
  public final TextView appPromoteDescription;

  @NonNull
  public final LinearLayout appPromoteLayout;

  @NonNull
  public final ImageView appPromoteLogo;

  @NonNull
  public final ScrollView appPromoteScroll;

  @NonNull
  public final ImageView appSetting;

  @NonNull
  public final Space bottomSpace;

  /**
   * The nested binding for the view found under R.id.layout_reauth. Its getRoot() is that included
   * view.
   */
  @NonNull
  public final LibBsauthLayoutReauthBinding layoutReauth;

  @NonNull
  public final LinearLayout layoutSignup;

  /**
   * The nested binding for the view found under R.id.layout_stations. Which children it requires
   * is decided by LibBsauthLayoutStationListBinding.bind.
   */
  @NonNull
  public final LibBsauthLayoutStationListBinding layoutStations;

  @NonNull
  public final TextView tvSignin;

  @NonNull
  public final TextView tvSignup;

  @NonNull
  public final TextView tvStart;

  /**
   * Private, so instances come only from bind, after all eighteen lookups have succeeded.
   */
  private LibBsauthFragmentStationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appLogo, @NonNull LinearLayout appLogoLayout,
      @NonNull ScrollView appLogoScroll, @NonNull TextView appName,
      @NonNull FrameLayout appNameContainer, @NonNull ImageView appNameImage,
      @NonNull TextView appPromoteDescription, @NonNull LinearLayout appPromoteLayout,
      @NonNull ImageView appPromoteLogo, @NonNull ScrollView appPromoteScroll,
      @NonNull ImageView appSetting, @NonNull Space bottomSpace,
      @NonNull LibBsauthLayoutReauthBinding layoutReauth, @NonNull LinearLayout layoutSignup,
      @NonNull LibBsauthLayoutStationListBinding layoutStations, @NonNull TextView tvSignin,
      @NonNull TextView tvSignup, @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.appLogoLayout = appLogoLayout;
    this.appLogoScroll = appLogoScroll;
    this.appName = appName;
    this.appNameContainer = appNameContainer;
    this.appNameImage = appNameImage;
    this.appPromoteDescription = appPromoteDescription;
    this.appPromoteLayout = appPromoteLayout;
    this.appPromoteLogo = appPromoteLogo;
    this.appPromoteScroll = appPromoteScroll;
    this.appSetting = appSetting;
    this.bottomSpace = bottomSpace;
    this.layoutReauth = layoutReauth;
    this.layoutSignup = layoutSignup;
    this.layoutStations = layoutStations;
    this.tvSignin = tvSignin;
    this.tvSignup = tvSignup;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthFragmentStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthFragmentStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only contributes layout params. The explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.lib_bsauth_fragment_station, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthFragmentStationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    // Lookups run in field order, starting at app_logo. Only the first missing id is reported, and
    // nothing after it is searched.
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.app_logo_layout;
      LinearLayout appLogoLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLogoLayout == null) {
        break missingId;
      }

      id = R.id.app_logo_scroll;
      ScrollView appLogoScroll = ViewBindings.findChildViewById(rootView, id);
      if (appLogoScroll == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_name_container;
      FrameLayout appNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNameContainer == null) {
        break missingId;
      }

      id = R.id.app_name_image;
      ImageView appNameImage = ViewBindings.findChildViewById(rootView, id);
      if (appNameImage == null) {
        break missingId;
      }

      id = R.id.app_promote_description;
      TextView appPromoteDescription = ViewBindings.findChildViewById(rootView, id);
      if (appPromoteDescription == null) {
        break missingId;
      }

      id = R.id.app_promote_layout;
      LinearLayout appPromoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (appPromoteLayout == null) {
        break missingId;
      }

      id = R.id.app_promote_logo;
      ImageView appPromoteLogo = ViewBindings.findChildViewById(rootView, id);
      if (appPromoteLogo == null) {
        break missingId;
      }

      id = R.id.app_promote_scroll;
      ScrollView appPromoteScroll = ViewBindings.findChildViewById(rootView, id);
      if (appPromoteScroll == null) {
        break missingId;
      }

      id = R.id.app_setting;
      ImageView appSetting = ViewBindings.findChildViewById(rootView, id);
      if (appSetting == null) {
        break missingId;
      }

      // The ids bottom_space and tv_signin also exist inside the reauth layout, which sits under
      // this same root. These outer lookups therefore return whichever view with that id the
      // search reaches first.
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.layout_reauth;
      View layoutReauth = ViewBindings.findChildViewById(rootView, id);
      if (layoutReauth == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups. If a view inside the included
      // layout is absent, it throws from there with the inner id in its message, so this method's
      // own error path never runs. The included view must also be a ConstraintLayout for that
      // bind's cast.
      LibBsauthLayoutReauthBinding layoutReauthBinding =
          LibBsauthLayoutReauthBinding.bind(layoutReauth);

      id = R.id.layout_signup;
      LinearLayout layoutSignup = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignup == null) {
        break missingId;
      }

      id = R.id.layout_stations;
      View layoutStations = ViewBindings.findChildViewById(rootView, id);
      if (layoutStations == null) {
        break missingId;
      }
      // Same pattern for the station list include: its own bind checks its required ids and can
      // throw before tv_signin is looked up.
      LibBsauthLayoutStationListBinding layoutStationsBinding =
          LibBsauthLayoutStationListBinding.bind(layoutStations);

      id = R.id.tv_signin;
      TextView tvSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignin == null) {
        break missingId;
      }

      id = R.id.tv_signup;
      TextView tvSignup = ViewBindings.findChildViewById(rootView, id);
      if (tvSignup == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // Passes the two nested binding objects, not the raw included views. The cast requires the
      // outer root to be a ConstraintLayout.
      return new LibBsauthFragmentStationBinding((ConstraintLayout) rootView, appLogo,
          appLogoLayout, appLogoScroll, appName, appNameContainer, appNameImage,
          appPromoteDescription, appPromoteLayout, appPromoteLogo, appPromoteScroll, appSetting,
          bottomSpace, layoutReauthBinding, layoutSignup, layoutStationsBinding, tvSignin,
          tvSignup, tvStart);
    }
    // For example, a layout lacking app_setting yields a message ending with "id/app_setting".
    // bottom_space and the includes are never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

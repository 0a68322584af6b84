/*
 * Lets the user view and, for admins, edit the home-mode geofence: a centre point and a detection
 * radius drawn as a marker and a circle on a map. Latitude, longitude and radius are loaded from
 * HomeModePrefUtils into fields. Address search, a current-position lookup, map drags or the
 * radius dialog change them, and drawMarkerAndOverlay redraws after each change. Drawing needs the
 * map delivered to onMapReady, so calls made before it do nothing. isDirty compares the fields
 * with the stored values to decide whether a confirm or save is needed. Saving writes them back,
 * runs SrvHomeModeSaveGeofenceTask, restarts monitoring and closes the screen.
 */
package com.zalvono.dscam.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvono.dscam.R;
import com.zalvono.dscam.homemode.GeoLocationManager;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeSaveGeofenceTask;
import com.zalvono.dscam.utils.HomeModeUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.HomeModeRadiusListView;
import com.zalvono.svslibx.log.SLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeofenceLocationActivity extends ToolbarActivity implements OnMapReadyCallback {
    /**
     * Zoom used when the radius equals DEFAULT_RADIUS; other radii scale it through
     * getZoomScaleRatio, e.g. radius 200 gives 17 / 1.06 ≈ 16.04.
     */
    private static final float DEFAULT_ZOOM = 17.0f;
    private static final int DEFAULT_RADIUS = 100;
    private static final float NAVI_BLUE = 195f;

    protected EditText mSearchAddressText;
    protected TextView mViewAddressText;
    protected ImageButton mCurrentPosButton;
    protected RelativeLayout mRadiusLayout;
    protected TextView mRadiusText;
    protected TextView mPinHintPanel;

    private TextView mAddressText;
    private GoogleMap mMap;
    /**
     * Working copy of the geofence centre; it can differ from the stored preference values until
     * saved, which is what isDirty detects.
     */
    private float mLatitude;
    private float mLongitude;
    /**
     * Working radius, passed to CircleOptions.radius and so taken by the map as metres.
     */
    private int mRadius;
    /**
     * Besides drawing the zone, the circle's visibility acts as a flag: hidden means the camera is
     * being moved by the user (see onMapReady).
     */
    private Circle mCircle;
    private Marker mMarker;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Gate checked by the one-shot LocationCallback before it queries again; set in onResume and
     * after the location settings prompt returns OK.
     */
    private boolean mNeedUpdateLastPosition = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intView();
        initData();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With legal stored coordinates, ratio 0 resets the zoom from the radius; otherwise ratio
        // 1 keeps the current zoom while redrawing the working fields.
        update(HomeModeUtils.isCurCoordinateLegal() ? 0.0f : 1.0f);
        mNeedUpdateLastPosition = true;
        // Polls home-mode data only while visible; mLocationListener redraws on each change, and
        // onPause undoes both.
        HomeModeManager.getInstance().startPolling();
        HomeModeManager.getInstance().addLocationChangedListener(mLocationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending one-shot location callback from querying again while the screen is left;
        // onResume allows it again.
        mNeedUpdateLastPosition = false;
        HomeModeManager.getInstance().stopPolling();
        HomeModeManager.getInstance().removeLocationChangedListener(mLocationListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends it, so unsaved edits are not kept. A dialog over it, such as the
        // location-on dialog, only pauses it, so that dialog's result still reaches it.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only admins get the done button; other users see the default menu.
        if(!SynoUtils.isUserAdmin()){
            return super.onCreateOptionsMenu(menu);
        }
        // set done button
        getMenuInflater().inflate(R.menu.menu_text, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_text_btn) {
                final View actionView = item.getActionView();
                if (actionView != null) {
                    actionView.setOnClickListener(v -> {
                        // With nothing changed there is nothing to save, so done simply leaves the
                        // screen the same way back does.
                        if (isDirty()) {
                            saveGeofenceParam();
                        } else {
                            onBackPressed();
                        }
                    });
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Only admins with unsaved edits are asked; yes starts the save, whose task closes the
        // screen, and no discards the edits.
        if (isDirty() && SynoUtils.isUserAdmin()) {
            SynoUtils.getConfirmDialogBuilder(this, R.string.location, R.string.common_confirm_save,
                    R.string.str_yes, R.string.str_no,
                    (dialog, which) -> saveGeofenceParam(),
                    (dialog, which) -> {
                        finish();
                        super.onBackPressed();
                    }).show();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        // While the map moves, the marker (once drawn) follows the camera centre and the circle is
        // hidden. The hidden circle marks the move as made by the user.
        mMap.setOnCameraMoveListener(() -> {
            LatLng p = new LatLng(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
            if (mMarker != null) {
                mMarker.setPosition(p);
            }
            if(mCircle != null && mCircle.isVisible()){
                mCircle.setVisible(false);
            }
        });
        // A visible circle means the move came from drawMarkerAndOverlay's own moveCamera. Only
        // user moves set a new location, which avoids a redraw loop. Before the first marker is
        // drawn there is no location to move.
        mMap.setOnCameraIdleListener(() ->{
            if(mMarker != null && (mCircle == null || !mCircle.isVisible())){
                setLocation(mMarker.getPosition());
            }
        });

        // Stored coordinates are drawn at once at the zoom for the radius; otherwise the device
        // position is looked up first.
        if (HomeModeUtils.isCurCoordinateLegal()) {
            drawMarkerAndOverlay(0.0f);
        } else {
            updatePosition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1 is the request code updatePosition passes to showLocationEnableChecker; only an
        // accepted location prompt retries the lookup.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                mNeedUpdateLastPosition = true;
                updatePosition();
            }
        }
    }

    /**
     * Redraws with ratio 1 so data changes keep the user's current zoom.
     */
    private final HomeModeManager.HomeModeDataChangedListener mLocationListener = () -> update(1.0f);
    private void intView() {
        setContentView(R.layout.activity_container);
        setToolBar(R.id.toolbar);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.location));

        // Inflates the page into the shared container of activity_container; the fields below are
        // found in this inflated view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.geofence_location, findViewById(R.id.container));
        mViewAddressText = rootView.findViewById(R.id.address_text);
        mSearchAddressText = rootView.findViewById(R.id.search_text);
        mCurrentPosButton = rootView.findViewById(R.id.get_current_pos_btn);
        mRadiusLayout = rootView.findViewById(R.id.detection_radius_layout);
        mPinHintPanel = rootView.findViewById(R.id.pin_hint_panel);
        mRadiusText = rootView.findViewById(R.id.detection_radius_text);
    }

    private void initData() {
        mLatitude = HomeModePrefUtils.getLatitude();
        mLongitude = HomeModePrefUtils.getLongitude();
        mRadius = HomeModePrefUtils.getRadius();
        initAddressText();
        // The map arrives asynchronously in onMapReady; until then drawMarkerAndOverlay returns
        // early.
        initGoogleMap();

        // Admin can search, while normal cannot
        boolean isAdmin = SynoUtils.isUserAdmin();
        if(!isAdmin){
            mPinHintPanel.setText(R.string.tip_set_home_priv);
            mPinHintPanel.setVisibility(View.VISIBLE);
        }
        if (isAdmin) {
            mRadiusLayout.setOnClickListener((view) -> showRadiusDialog());
            mCurrentPosButton.setOnClickListener(view -> {
                updatePosition();
            });
        } else {
            mRadiusLayout.setClickable(false);
            mCurrentPosButton.setVisibility(View.GONE);
        }
    }

    private void initAddressText() {
        boolean isUserAdmin = SynoUtils.isUserAdmin();
        mSearchAddressText.setVisibility(isUserAdmin ? View.VISIBLE : View.GONE);
        mViewAddressText.setVisibility(isUserAdmin ? View.GONE : View.VISIBLE);
        // The address always goes to whichever text view is visible, so updateAddressText works
        // for both roles.
        mAddressText = isUserAdmin ? mSearchAddressText : mViewAddressText;
        if (isUserAdmin) {
            mSearchAddressText.setOnEditorActionListener((textView, i, keyEvent) -> {
                // Empty input is ignored; returning false leaves the editor action unconsumed so
                // the default handling still runs.
                if (textView.getText().length() > 0) {
                    onQueryTextSubmit(textView.getText().toString());
                }
                return false;
            });
        }
    }

    private void initGoogleMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Refreshes both texts and the overlay from the working fields; ratio has the meaning
     * described at drawMarkerAndOverlay.
     */
    private void update(float ratio) {
        updateAddressText();
        updateRadiusText();
        drawMarkerAndOverlay(ratio);
    }

    private void onQueryTextSubmit(String keyword) {
        String query = keyword.trim();

        // The lookup goes over the network, so it runs off the main thread and the match is
        // applied back on it.
        new Thread(() -> {
            try {
                // Only the first match is requested and used; no match or an IOException leaves
                // the location unchanged.
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(query, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    runOnUiThread(() -> {
                        mLatitude = (float)addresses.get(0).getLatitude();
                        mLongitude = (float)addresses.get(0).getLongitude();
                        updateRadiusText();
                        drawMarkerAndOverlay(0.0f);
                    });
                }
            } catch (IOException ignore) {
            }
        }).start();
    }

    private void updatePosition() {
        // Runs the location-on check and calls updateLastLocation from its settings-response
        // callback; 1 is the request code onActivityResult checks.
        HomeModeUtils.showLocationEnableChecker(this, (locationSettingsResponse -> {
            updateLastLocation();
        }), null , 1);
    }

    private void updateLastLocation(){
        // A cached last location is used when present; when it is null a single update is
        // requested, and its callback calls this method again.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, (location) -> {
                    if (location != null) {
                        updateWithNewLocation(location);
                    } else {
                        mFusedLocationClient.requestLocationUpdates(getLocationRequest(), getLocationCallback(), Looper.myLooper());
                    }
                    // Without a marker yet, the working fields are drawn so the map is not empty
                    // while waiting; ratio 1 keeps the current zoom.
                    if(mMarker == null){
                        drawMarkerAndOverlay(1.0f);
                    }
                })
                .addOnFailureListener(this, (e) -> {
                    SLog.INSTANCE.e(LogCategory.HomeMode, "Get last location failed", e);
                });
    }

    /**
     * Called when the camera settles after a user move. The redraw is posted 300 ms later on the
     * main thread and brings the circle back, so the camera idle after that redraw's own move is
     * ignored.
     */
    private void setLocation(LatLng latLng){
        mLatitude = (float)latLng.latitude;
        mLongitude = (float)latLng.longitude;
        updateAddressText();
        new Handler(Looper.getMainLooper()).postDelayed(() -> drawMarkerAndOverlay(1.0f), 300);
    }

    /**
     * A fresh device fix recentres at the radius-based zoom (ratio 0) rather than the current
     * zoom.
     */
    private void updateWithNewLocation(final Location location) {
        mLatitude = (float)location.getLatitude();
        mLongitude = (float)location.getLongitude();
        updateAddressText();
        drawMarkerAndOverlay(0.0f);
    }

    /**
     * radiusRatio 0 means DEFAULT_ZOOM scaled for mRadius; any other value divides the current
     * zoom, so 1 keeps it. Example: mRadius 400 with ratio 0 gives ratio 1.06^2 ≈ 1.124 and zoom ≈
     * 15.13.
     */
    private void drawMarkerAndOverlay(float radiusRatio) {
        if (mMap == null) {
            return;
        }
        LatLng myPos = new LatLng(mLatitude, mLongitude);
        float prevZoom = DEFAULT_ZOOM;
        if (radiusRatio == 0.0f) {
            radiusRatio = getZoomScaleRatio(DEFAULT_RADIUS, mRadius);
        } else {
            prevZoom = mMap.getCameraPosition().zoom;
        }
        float zoom = prevZoom / radiusRatio;
        CameraPosition pos = new CameraPosition.Builder()
                .zoom(zoom)
                .target(myPos)
                .build();

        // clear removes the previous marker and circle, so one of each exists after the redraw.
        mMap.clear();
        mMarker = mMap.addMarker(new MarkerOptions()
                .position(myPos)
                .draggable(false));

        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        // Returning true consumes marker taps, so the map's default marker-tap handling does not
        // run.
        mMap.setOnMarkerClickListener(marker -> true);

        CircleOptions circleOptions = new CircleOptions()
                .center(myPos)
                .radius(mRadius)
                .strokeWidth(2.0f)
                .strokeColor(Color.argb(0x80, 0x80, 0x80, 0x80))
                .fillColor(Color.argb(0x50, 0x99, 0x99, 0xff));
        // The new circle is visible, so the camera idle that follows the moveCamera above is not
        // taken as a user move.
        mCircle = mMap.addCircle(circleOptions);
    }

    /**
     * The exponent is log base 2 of new/prev, so each doubling of the radius multiplies the ratio
     * by 1.06: 100 to 200 gives 1.06, 200 to 100 about 0.943, equal radii 1.
     */
    private float getZoomScaleRatio(int prevRadius, int newRadius) {
        return (float) Math.pow(1.06, Math.log(((float)newRadius / prevRadius)) / Math.log(2));
    }

    private void updateRadiusText() {
        mRadiusText.setText(HomeModeUtils.getDetectionRadiusString(mRadius, false));
    }

    private void updateAddressText() {
        mAddressText.setText(HomeModeUtils.getAddressText(mLatitude, mLongitude));
    }

    private void showRadiusDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_home_mode_radius_list, null);
        AlertDialog dialog = SynoUtils.getCustomTitleAlertDialog(this, R.string.radius, dialogView);

        ListView listView = dialogView.findViewById(R.id.radius_list);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            HomeModeRadiusListView.RadiusAdapter adapter = (HomeModeRadiusListView.RadiusAdapter)listView.getAdapter();
            HomeModeRadiusListView.HomeModeRadiusModel item = adapter.getItem(i);
            ((CheckedTextView)view.findViewById(R.id.name)).setChecked(true);
            // prevRadius is kept so the zoom can be scaled from the old radius to the new one.
            int prevRadius = mRadius;
            // A null item keeps the old radius, which yields ratio 1 and an unchanged zoom.
            mRadius = item == null ? mRadius : item.radius;
            updateRadiusText();
            // Scales the current zoom by the radius change, e.g. 100 to 200 divides it by 1.06.
            drawMarkerAndOverlay(getZoomScaleRatio(prevRadius, mRadius));
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ((HomeModeRadiusListView)dialogView).setCheckedByRadius(mRadius);
    }

    private boolean isDirty() {
        // Exact float comparison with the stored values; any change to the centre or radius counts
        // as an edit.
        return mLatitude != HomeModePrefUtils.getLatitude() ||
                mLongitude != HomeModePrefUtils.getLongitude() ||
                mRadius != HomeModePrefUtils.getRadius();
    }

    private void saveGeofenceParam() {
        // The local preferences are written before the server task starts.
        HomeModePrefUtils.setLatitude(mLatitude);
        HomeModePrefUtils.setLongitude(mLongitude);
        HomeModePrefUtils.setRadius(mRadius);

        showProgressDialog();
        // Geofence monitoring is restarted from the completion listener; the finish listener
        // dismisses the progress dialog and closes the screen.
        new SrvHomeModeSaveGeofenceTask()
                .setOnCompleteListener(tasks -> GeoLocationManager.getInstance().restartMonitoring())
                .setOnFinishListener(tasks -> {
                    dismissProgressDialogIfNeed();
                    finish();
        }).execute();
    }

    private LocationRequest getLocationRequest(){
        if(mLocationRequest == null){
            // Built once and reused: updates every 10 s at balanced power accuracy, expiring after
            // 30 s.
            mLocationRequest = new LocationRequest().setExpirationDuration(30 * 1000).setInterval(10 * 1000).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return mLocationRequest;
    }

    private LocationCallback getLocationCallback() {
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(final LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // One result is enough: the callback unregisters itself and clears the field
                    // so the next request builds a new one.
                    mFusedLocationClient.removeLocationUpdates(this);
                    mLocationCallback = null;
                    // Stops after onPause so no location work follows the left screen.
                    if (!mNeedUpdateLastPosition) {
                        return;
                    }
                    // Re-reads the last location, which goes through the same success and null
                    // handling again.
                    updateLastLocation();
                }
            };
        }
        return mLocationCallback;
    }
}

/*
 * Shows a Google map in one of two modes, chosen in parseIntentExtras: viewing a received
 * location, with a menu that opens it in an installed external map app, or picking a location to
 * send. In pick mode the path runs onCreate → getMapAsync → onMapReady → enableMyLocation → fused
 * last location → onSuccess → reverseGeocode, which fills the address list. onItemCheck or the
 * first geocode result sets selectedAddress, and the right button snapshots the map and returns
 * the address with the thumbnail path. The code needs parseIntentExtras (which sets viewMode) to
 * run before onViewBound, and onViewBound (which assigns mapView and loadMoreView) to run before
 * onCreate reads those views. Shared state is selectedLatLng, selectedAddress, currentLocation and
 * the two markers.
 */
package com.dorlavo.im.chat.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.base.Strings;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppMarketHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.schedulers.Schedulers;

public class GoogleMapActivity extends ShanLiaoActivityWithCreate implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnMyLocationButtonClickListener,
        LocationSource.OnLocationChangedListener,
        OnMapReadyCallback,
        OnSuccessListener<Location>,
        GoogleMapAdapter.OnItemCheckListener, OnItemClickListener {
    public static final String TAG = GoogleMapActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult when the Gaode, Tencent or Google Maps app is
     * launched.
     */
    public static final int REQUESTS_ADDRESS = 10;
    /**
     * Values stored on the external-app menu items and matched in onPopListItemClick; the menu
     * header uses -1, which no case matches.
     */
    public static final int ITEM_BAIDU = 1;
    public static final int ITEM_GAODE = 2;
    public static final int ITEM_TENCENT = 3;
    public static final int ITEM_GOOGLE = 4;

    /**
     * Thumbnail names are MAP_THUMBNAIL + current millis + this suffix, e.g.
     * "map_thumbnail_1700000000000.png".
     */
    public static final String PNG_FILE_SUFFIX = ".png";
    public static final String MAP_THUMBNAIL = "map_thumbnail_";

    //Places API constants
    public static final String PLACES_API_BASE_URL = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?";
    public static final String TEXTQUERY = "textquery";

    private MapView mapView;

    private GoogleMap googleMap;
    private UiSettings uiSettings;
    /**
     * Created in onCreate with this activity as owner and first activated with it too, so until
     * the map calls activate, the active listener and the owner are the same object.
     */
    private LongPressLocationSource locationSource;
    private FusedLocationProviderClient locationClient;

    private RecyclerView recyclerView;

    /**
     * Updated by findBestLastLocation, LocationManager updates and the fused client result; read
     * by the my-location button and by getZoomLevel.
     */
    private Location currentLocation;
    private float mapOffsetX = 0.0f;
    private float mapOffsetY = 0.0f;
    /**
     * Comes from the intent in view mode, or is replaced by updateTargetMarker; the external map
     * URIs are built from it.
     */
    private LatLng selectedLatLng;

    /**
     * True only when the intent carried a nonzero latitude and longitude; it switches the title
     * button, the visible panel and what onSuccess does with the camera.
     */
    private boolean viewMode;

    private Marker targetMarker;
    private Marker myLocationMarker;

    AlertListDialog mapMenu;
    /**
     * Package names reported by AppMarketHelper; onOpenMenu checks this list, not the number of
     * menu entries.
     */
    private List<String> installedMapApps;
    private RelativeLayout listLayout;
    private LinearLayout titleDescLayout;
    /**
     * Parts of the "address" extra split on '%': index 0 is the title, index 1 the description,
     * and either may be absent.
     */
    public String[] address;

    private LocationManager locationManager;

    private GoogleMapAdapter adapter;
    private View loadMoreView;
    /**
     * The address that will be sent; it is set to the first geocode result or to the checked list
     * item, and the right button does nothing in pick mode while it is null.
     */
    private SearchAddressInfo selectedAddress;
    private int searchRadius = 2000;

    /**
     * Set by any camera move start and cleared by the next cancel.
     */
    private boolean userMovingCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);

        // Activating with the activity means a long press reaches onLocationChanged once, even
        // before the map installs its own listener.
        locationSource = new LongPressLocationSource(this);
        locationSource.activate(this);

        // MapView must get onCreate before getMapAsync; a MapsInitializer failure is only logged.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            try {
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without Play services the map is never requested, so onMapReady and everything after it
        // never run; the loading view is hidden and the user sees a dialog instead.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            loadMoreView.setVisibility(View.GONE);
            showAlertDialog(getString(R.string.google_play_service_cant_use_title), getString(R.string.google_play_service_cant_use));
        } else {
            mapView.getMapAsync(this);
        }
    }

    private RoundCancelDialog alertDialog;

    /**
     * Reuses one dialog instance; the transparent window background is set only when it is first
     * built, and the cancel button just dismisses it.
     */
    private void showAlertDialog(String title, CharSequence content) {
        if (alertDialog == null) {
            alertDialog = new RoundCancelDialog(this);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());
        alertDialog.show();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        setShanliaoTitle(getString(R.string.location_send_location_title));
        // View mode shows the external-map icon and pick mode the send icon; onRightButtonClick
        // branches on the same flag.
        if (viewMode) {
            getRightButton().setBackgroundResource(R.drawable.location_map);
        } else {
            getRightButton().setBackgroundResource(R.drawable.location_send);
        }

        listLayout = (RelativeLayout) findViewById(R.id.rl_list);
        mapView = (MapView) findViewById(R.id.mapview);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        loadMoreView = findViewById(R.id.location_loadmore);
        titleDescLayout = (LinearLayout) findViewById(R.id.ll_title_desc);
        if (viewMode) {
            listLayout.setVisibility(View.GONE);
            titleDescLayout.setVisibility(View.VISIBLE);
        } else {
            // The adapter exists only in pick mode, so reverseGeocode's result handler checks it
            // for null before filling the list.
            listLayout.setVisibility(View.VISIBLE);
            titleDescLayout.setVisibility(View.GONE);
            adapter = new GoogleMapAdapter(R.layout.item_location_adapter, new ArrayList<>());
            adapter.setOnItemCheckListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        // The menu is built only in view mode; onOpenMenu, which shows it, is reached only from
        // the view-mode branch of onRightButtonClick.
        if (viewMode) {
            setupMapMenu();
        }
        // Length guards cover extras with or without a '%': "Cafe%Main St" fills both fields,
        // while "Cafe" fills only the title.
        if (viewMode && titleDescLayout != null && address != null && address.length > 0) {
            if (address[0] != null) {
                ((TextView) findViewById(R.id.tv_location_title)).setText(address[0]);
            }
            if (address.length > 1 && address[1] != null) {
                ((TextView) findViewById(R.id.tv_location_desc)).setText(address[1]);
            }
        }
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // 0 is the default when an extra is missing, so view mode needs both coordinates to be
        // nonzero.
        double latitude = getIntent().getDoubleExtra("Latitude", 0);
        double longitude = getIntent().getDoubleExtra("Longitude", 0);
        String addressStr = getIntent().getStringExtra("address");
        if (latitude != 0 && longitude != 0) {
            viewMode = true;
            selectedLatLng = new LatLng(latitude, longitude);
        }
        // split("%") returns the whole string as one element when there is no '%', so address[1]
        // may not exist.
        if (!Strings.isNullOrEmpty(addressStr)) {
            // title and description are joined with '%'
            address = addressStr.split("%");
        }
    }

    /**
     * Creates the system service lazily under a double-checked lock; onDestroy removes updates
     * only if this method has created it.
     */
    protected LocationManager getLocationManager() {
        if (locationManager == null) {
            synchronized (this) {
                if (locationManager == null) {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }
            }
        }
        return locationManager;
    }

    @Override
    protected void onRightButtonClick() {
        // In view mode a missing target means the menu is not shown; in pick mode nothing happens
        // until an address has been selected.
        if (viewMode) {
            if (selectedLatLng != null) {
                onOpenMenu();
            }
        } else {
            if (selectedAddress != null) {
                LoadingDialogHelper.showDialog(this);
                // The snapshot request is posted to the UI thread, and its callback switches back
                // to the UI thread for dialogs and the result.
                ThreadUtils.runOnUiThread(() -> {
                    takeMapSnapshot();
                });
            }
        }
    }

    /**
     * The snapshot callback writes a full-quality PNG into the cache "map" directory and dismisses
     * the loading dialog whether or not the write failed. Only if the file exists does it return
     * result code 64 with the selected address's coordinates, title, description and thumbnail
     * path, then close.
     */
    private void takeMapSnapshot() {
        if (googleMap != null) {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    String outputPath = CacheManager.getInstance().getNamedDir("map", true);
                    String fileName = MAP_THUMBNAIL + System.currentTimeMillis() + PNG_FILE_SUFFIX;
                    File imgaeFile = new File(outputPath, fileName);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(imgaeFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        ThreadUtils.runOnUiThread(() -> LoadingDialogHelper.dismissDialog());
                    }
                    // The bitmap has been written to disk and is not needed again, so its memory
                    // is released before the result is sent.
                    bitmap.recycle();
                    if (imgaeFile.exists()) {
                        ThreadUtils.runOnUiThread(() -> {
                            Intent returnIntent = new Intent();
                            // The coordinates returned are those of selectedAddress, not of
                            // selectedLatLng or the marker.
                            returnIntent.putExtra("Latitude", selectedAddress.location.getLatitude());
                            returnIntent.putExtra("Longitude", selectedAddress.location.getLongitude());
                            returnIntent.putExtra("title", selectedAddress.address);
                            returnIntent.putExtra("address", selectedAddress.description);
                            returnIntent.putExtra("thumbnail", imgaeFile.getAbsolutePath());
                            setResult(64, returnIntent);
                            finish();
                        });
                    }
                }
            });
        }
    }

    public void onOpenMenu() {
        // With an empty or null package list a toast is shown instead of the menu.
        if (installedMapApps != null && installedMapApps.size() > 0) {
            mapMenu.show();
        } else {
            ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
        }
    }

    private void setupMapMenu() {
        mapMenu = new AlertListDialog(this);
        mapMenu.clear();

        installedMapApps = AppMarketHelper.getInstalledPackageNames(this);
        // The header row carries -1 so clicking it falls through the switch in onPopListItemClick.
        mapMenu.addItemWithValue(SettingItemType.TOP_TIPS, getString(R.string.open_extenal_map_app), -1);
        // An entry is added only when the matching package is installed, so the menu can hold just
        // the header.
        if (installedMapApps.contains("com.baidu.BaiduMap")) {
            mapMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_baidu_map), ITEM_BAIDU);
        }
        if (installedMapApps.contains("com.autonavi.minimap")) {
            mapMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_gaode_map), ITEM_GAODE);
        }
        if (installedMapApps.contains("com.tencent.map")) {
            mapMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_tencent_map), ITEM_TENCENT);
        }
        if (installedMapApps.contains("com.google.android.apps.maps")) {
            mapMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_google_map), ITEM_GOOGLE);
        }

        mapMenu.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        // While the activity is paused, long presses produce no synthetic locations; onResume
        // turns them back on.
        locationSource.suspend();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        locationSource.resume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationManager != null) {
            // Removes the single listener, and with it every provider registration made in
            // findBestLastLocation.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    //google map callback
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // When the permission helper returns true, location is read at once. Otherwise
        // enableMyLocation runs later from onRequestPermissionsResult, and on that path
        // findBestLastLocation is not called, so no LocationManager updates are registered.
        this.googleMap = googleMap;
        this.googleMap.setIndoorEnabled(true);
        this.uiSettings = googleMap.getUiSettings();
        this.uiSettings.setScrollGesturesEnabled(true);
        this.uiSettings.setZoomControlsEnabled(true);
        if (PermissionHelper.getInstance().requestLocationPermission(this)) {
            currentLocation = findBestLastLocation(getLocationManager());
            enableMyLocation();
        }
        // In view mode the received coordinates get the target marker straight away; onSuccess
        // later fits the camera around it and the device marker.
        if (selectedLatLng != null) {
            updateTargetMarker(selectedLatLng);
        }
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraMoveCanceledListener(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is not looked at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // The long-press source becomes the map's location source, so the map activates it with
        // its own listener.
        googleMap.setLocationSource(locationSource);

        // The client is created once, so the one-shot last-location query runs only once and its
        // answer arrives in onSuccess.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient.getLastLocation().addOnSuccessListener(this);
        }
        // Long presses on the map go to the source, which forwards a synthetic location to the
        // map's listener and to this activity.
        googleMap.setOnMapLongClickListener(locationSource);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setMyLocationEnabled(true);

    }

    //location change callback
    @Override
    public void onLocationChanged(Location location) {
        // Reached from long presses through LongPressLocationSource; the camera moves to the
        // pressed point and keeps the zoom picked by getZoomLevel.
        Logger.log2(TAG + " location has been change" + " current location' latitude = " + location.getLatitude() + " location longitude = " + location.getLongitude());
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), getZoomLevel()));
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (currentLocation != null && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 14.0F));
        }
        Logger.log2(TAG + " onMyLocationButtonClick  ");
        return false;
    }

    /**
     * Keeps the user's zoom when it is 14 or closer, otherwise uses 14. For example, zoom 16.4
     * rounds to 16 and is kept; 13.6 rounds to 14 and is kept; 12.7 rounds to 13 and becomes 14.
     */
    private int getZoomLevel() {
        int zoomLevel = 14;
        if (googleMap != null && this.currentLocation != null) {
            int currentZoomLevel = Math.round(googleMap.getCameraPosition().zoom);
            if (currentZoomLevel >= 14) {
                zoomLevel = currentZoomLevel;
            }
        }
        return zoomLevel;
    }

    //camera change callback
    @Override
    public void onCameraMoveStarted(int i) {
        // Only gesture-driven moves log the zoom, but the moving flag is set for every reason.
        switch (i) {
            case REASON_GESTURE:
                if (googleMap != null) {
                    float zoom = googleMap.getCameraPosition().zoom;
                    Logger.log2(TAG + "current Zoom Level = " + zoom);
                }
                break;
        }
        userMovingCamera = true;
    }

    @Override
    public void onCameraMoveCanceled() {
        if (userMovingCamera) {
            userMovingCamera = false;
            if (locationClient != null) {
                // Either fine or coarse permission is accepted before calling the client.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationClient.getLastLocation();
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.log2(TAG + " onConnected ");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.log2(TAG + " onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.log2(TAG + " onConnectionFailed ");
    }

    /**
     * Turns map long presses into synthetic locations with a fixed 100 m accuracy and passes them
     * to the active listener and to the owner.
     */
    private static class LongPressLocationSource implements GoogleMap.OnMapLongClickListener, LocationSource {
        /**
         * Fixed at construction and notified on every accepted long press unless it is also the
         * active listener.
         */
        private final OnLocationChangedListener owner;
        /**
         * Replaced by activate and cleared by deactivate; while null, long presses are ignored.
         */
        private OnLocationChangedListener listener;
        /**
         * Toggled by the activity's onPause and onResume through suspend and resume.
         */
        private boolean suspended;

        LongPressLocationSource(OnLocationChangedListener owner) {
            this.owner = owner;
        }

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            listener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
            listener = null;
        }

        @Override
        public void onMapLongClick(LatLng latLng) {
            if (listener != null && !suspended) {
                // Latitude and longitude come from the pressed point, and the 100 m accuracy is
                // fixed.
                Location location = new Location("LongPressLocationProvider");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                location.setAccuracy(100);
                listener.onLocationChanged(location);
                // The identity check avoids notifying the activity twice when it is itself the
                // active listener, as right after onCreate.
                if (owner != null && owner != listener) {
                    owner.onLocationChanged(location);
                }
            }
        }

        public void suspend() {
            suspended = true;
        }

        public void resume() {
            suspended = false;
        }
    }

    /**
     * Walks the enabled providers and keeps the fix with the smallest accuracy radius in metres.
     * Each provider that becomes the best so far at its turn is registered for updates every 2 s
     * or 10 m. For example, with gps at 20 m seen before network at 50 m, only gps is registered;
     * in the reverse order both are registered.
     */
    @SuppressLint("MissingPermission")
    private Location findBestLastLocation(LocationManager locationManager) {
        List<String> matchingProviders = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : matchingProviders) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                    locationManager.requestLocationUpdates(provider, 2000L, 10.0F, locationListener);
                }
            }
        }
        return bestLocation;
    }

    /**
     * Registered only from findBestLastLocation, which runs only after onMapReady has set
     * googleMap, so the marker update below has a map to draw on.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateMyLocationMarker(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A null location is ignored by updateMyLocationMarker, so the device marker stays
            // where it last was.
            updateMyLocationMarker(null);
        }
    };

    //location manager call back
    private void updateMyLocationMarker(Location location) {
        if (location != null) {
            this.currentLocation = location;
            if (myLocationMarker == null) {
                myLocationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ml_location_me)).draggable(false));
            } else {
                myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Also records the point as selectedLatLng; the marker is created once as draggable and then
     * moved, and null is ignored.
     */
    private void updateTargetMarker(LatLng latLng) {
        if (latLng != null) {
            selectedLatLng = latLng;
            if (targetMarker == null) {
                targetMarker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
            } else {
                targetMarker.setPosition(selectedLatLng);
            }
        }
    }

    //request for device location callback
    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            Logger.log2(TAG + " getLocation onSuccess " + location);
            this.currentLocation = location;
            if (googleMap != null) {
                updateMyLocationMarker(location);
                // Pick mode looks up nearby addresses and centres at zoom 14; view mode frames the
                // device and target together.
                if (!viewMode) {
                    reverseGeocode(location);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14.0F));
                } else {
                    fitBoundsToMarkers();
                }
            }
        } else {
            // No known last location: the user is told, and the loading view is hidden because no
            // address lookup will follow.
            Logger.log2(TAG + " getLocation failed ");
            ToastUtil.showToastResource(this, R.string.get_location_failed_notice);
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both markers; the camera fits their bounds with 60 dp of padding.
     */
    private void fitBoundsToMarkers() {
        if (myLocationMarker != null && targetMarker != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(myLocationMarker.getPosition());
            builder.include(targetMarker.getPosition());
            LatLngBounds bounds = builder.build();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, AppUtils.dpToPx(this, 60.0F)));
        }
    }

    //list item check callback
    @Override
    public void onItemCheck(SearchAddressInfo searchAddressInfo, int position) {
        if (searchAddressInfo != null) {
            selectedAddress = searchAddressInfo;
            LatLonPoint latlng = searchAddressInfo.getLocation();
            LatLng targetLatLng = new LatLng(latlng.getLatitude(), latlng.getLongitude());
            updateTargetMarker(targetLatLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, getZoomLevel()));
        }
    }

    //pop menu item select callback
    @Override
    public void onPopListItemClick(int itemID, ListItem item, int position) {
        // Each case builds that app's URI from selectedLatLng and the address title and
        // description, using empty text when a part is missing, and pins the intent to the app's
        // package. Any exception, such as no activity handling the URI, shows the not-installed
        // toast.
        switch (itemID) {
            case ITEM_BAIDU:
                Intent intent = new Intent();
                try {
                    intent.setData(Uri.parse("baidumap://map/marker?location=" + selectedLatLng.latitude + "," + selectedLatLng.longitude + "&title=" + (address != null && address.length > 0 ? address[0] : "") + "&content=" + (address != null && address.length > 1 ? address[1] : "") + "&traffic=on"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.baidu.BaiduMap");
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            case ITEM_GAODE:
                try {
                    Uri uri = Uri.parse("androidamap://viewMap?poiname=" + (address != null && address.length > 0 ? address[0] : "") + "&lat=" + selectedLatLng.latitude + "&lon=" + selectedLatLng.longitude + "&dev=" + 0 + "&sourceApplication=" + getPackageName() + "callnative = 1");
                    Intent loation_intent = new Intent(Intent.ACTION_VIEW, uri);
                    loation_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loation_intent.setPackage("com.autonavi.minimap");
                    startActivityForResult(loation_intent, REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            case ITEM_TENCENT:
                try {
                    Uri uri2 = Uri.parse("qqmap://map/marker?marker=coord:" + selectedLatLng.latitude + "," + selectedLatLng.longitude + ";title:" + (address != null && address.length > 0 ? address[0] : "") + ";addr:" + (address != null && address.length > 1 ? address[1] : ""));
                    Intent loation_intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                    loation_intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loation_intent2.setPackage("com.tencent.map");
                    startActivityForResult(loation_intent2, REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            case ITEM_GOOGLE:
                try {
                    Uri uri3 = Uri.parse("google.navigation:q=" + selectedLatLng.latitude + "," + selectedLatLng.longitude);
                    Intent loation_intent3 = new Intent(Intent.ACTION_VIEW, uri3);
                    loation_intent3.setPackage("com.google.android.apps.maps");
                    loation_intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(loation_intent3, REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
        }
    }

    /**
     * Runs the Geocoder lookup and address conversion on the io scheduler because observeOn(io)
     * comes before both flatMaps, then returns to the main thread for the UI.
     */
    private void reverseGeocode(final Location location) {
        Logger.log2(TAG + " handleLocation Main thread " + Thread.currentThread().getName());
        rx.Observable.just(location).observeOn(Schedulers.io()).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).flatMap(temp -> {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            Logger.log2(TAG + " handleLocation generate list may cast Time current Thread " + Thread.currentThread().getName());
            List<Address> addresses = new ArrayList<>();
            try {
                // Asks for up to 10 addresses; an IOException leaves the empty list, and a null
                // result is replaced by an empty list below.
                addresses = gcd.getFromLocation(temp.getLatitude(), temp.getLongitude(), 10);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return rx.Observable.<List<Address>>just(addresses != null ? addresses : new ArrayList<Address>());
        }).flatMap(addresses -> {
            Logger.log2(TAG + " handleLocation parse Address to bean may cast Time current Thread " + Thread.currentThread().getName());
            List<SearchAddressInfo> resultList = new ArrayList<>();
            for (Address address : addresses) {
                // Each address becomes an item with the feature name as title, the first address
                // line as description, unchecked, and its own coordinates.
                resultList.add(
                        new SearchAddressInfo(address.getFeatureName(), address.getAddressLine(0), false, new LatLonPoint(address.getLatitude(), address.getLongitude()))
                );
            }
            return rx.Observable.<List<SearchAddressInfo>>just(resultList);
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber -> {
            if (recyclerView != null && adapter != null) {
                if (subscriber.size() > 0) {
                    // The first result is preselected so the user can send without picking; an
                    // empty result keeps the previous selection but empties the list.
                    selectedAddress = subscriber.get(0);
                }
                adapter.setNewData(subscriber);
                loadMoreView.setVisibility(View.GONE);
            }
            Logger.log2(TAG + " handleLocation get SearchAddressInfo list current Thread " + Thread.currentThread().getName());
        }, throwable -> Logger.log2(TAG + " handleLocation failed " + throwable));
    }


}

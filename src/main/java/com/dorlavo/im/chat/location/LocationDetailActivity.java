/*
 * Shows one shared location on an AMap map and offers to open it in an installed external map app.
 * onCreate reads the coordinates and an optional '%'-separated title/detail string from the
 * intent, then initViews wires map listeners, starts an asynchronous reverse-geocode and fills the
 * title views. The geocode callback stores the formatted address and posts a message to
 * messageHandler, which adds the marker or shows an error toast. The right title button opens a
 * popup of detected map apps, and picking one launches that app with the coordinates.
 */
package com.dorlavo.im.chat.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppMarketHelper;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.List;

public class LocationDetailActivity extends ShanLiaoActivityWithCreate implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, OnItemClickListener {

    private AMap aMap;
    private Geocoder geocoder;
    private String city;
    private String formattedAddress;
    private String placeName;
    private SearchAddressInfo selectedAddress;
    /**
     * Request code for external map launches; onActivityResult treats only this code as a
     * successful hand-off.
     */
    public static final int REQUESTS_ADDRESS = 10;
    private SupportMapFragment mapFragment;
    private GeocodeSearch geocodeSearch;
    private LatLng location;
    /**
     * Parts of the intent's address string split on '%': index 0 is the title and index 1 the
     * detail; null when the extra is absent.
     */
    public String[] address;
    AlertListDialog mapAppPopup;
    /**
     * Package names reported as installed; initMapAppPopup adds one popup row per recognised map
     * package found in this list.
     */
    private List<String> mapApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        getRightButton().setBackgroundResource(R.drawable.location_map);

        // Runs after setContentView because it may hide a view, and before initViews, which needs
        // location and address.
        readLocationExtras();

        initViews();
    }

    private void initMapAppPopup() {
        mapAppPopup = new AlertListDialog(this);
        mapAppPopup.clear();
        mapApps = AppMarketHelper.getInstalledPackageNames(this);
        // The header row carries value -1 and each app row a value from 1 to 4; onPopListItemClick
        // switches on the same four numbers.
        mapAppPopup.addItemWithValue(SettingItemType.TOP_TIPS, getString(R.string.open_extenal_map_app), -1);
        if (mapApps.contains("com.baidu.BaiduMap"))
            mapAppPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_baidu_map), 1);
        if (mapApps.contains("com.autonavi.minimap"))
            mapAppPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_gaode_map), 2);
        if (mapApps.contains("com.tencent.map"))
            mapAppPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_tencent_map), 3);
        if (mapApps.contains("com.google.android.apps.maps"))
            mapAppPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.extenal_app_google_map), 4);
        mapAppPopup.setOnItemClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for REQUESTS_ADDRESS counts as a launched app whatever resultCode is; every
        // other request code shows the no-map-app toast.
        if (REQUESTS_ADDRESS == requestCode) {
            // 计算唤醒成功
        } else {
            ToastUtil.showToast(this, getString(R.string.location_no_install_mapapp));
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // 清理Map资源
        if (aMap != null) {
            // Listeners are detached and the map cleared before the reference is dropped, so the
            // map stops calling back into this activity; messageHandler also ignores messages once
            // aMap is null.
            aMap.setOnMarkerClickListener(null);
            aMap.setOnInfoWindowClickListener(null);
            aMap.setInfoWindowAdapter(null);
            aMap.setOnMapLoadedListener(null);
            aMap.clear();
            aMap = null;
        }

        if (mapFragment != null) {
            mapFragment.onDestroy();
            mapFragment = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
    }

    @Override
    protected void onRightButtonClick() {
        //从外部地图APP中打开本地的位置
        if (location != null) {
            onOpenMenu();
        }

    }

    public void onOpenMenu() {
        // mapApps is filled by initMapAppPopup during onCreate; an empty list gives a toast
        // instead of the popup.
        if (mapApps != null && mapApps.size() > 0) {
            mapAppPopup.show();
        } else {
            ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
        }
    }

    private void readLocationExtras() {
        // Missing coordinates default to 0, so the map then centres on latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("Latitude", 0);
        double longitude = getIntent().getDoubleExtra("Longitude", 0);
        String add = getIntent().getStringExtra("address");
        if(null != add) {
            // For example "Title%Detail" becomes ["Title", "Detail"]; a string without '%' gives
            // one element, so only the title is shown.
            address = add.split("%");
        } else {
            findViewById(R.id.ll_title_desc).setVisibility(View.GONE);
        }
        //初始化变量
        location = new LatLng(latitude, longitude);
    }

    private void initViews() {
        setShanliaoTitle(R.string.location);
        geocoder = new Geocoder(this);
        // When getMap gives null, no listeners are set, no geocode starts and only a toast is
        // shown.
        if (aMap == null) {
            mapFragment =
                    ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            aMap = mapFragment.getMap();
            if (aMap != null) {
                // initMapListeners must run first because it creates geocodeSearch, which
                // reverseGeocode uses.
                initMapListeners();
                reverseGeocode(location);
            } else {
                ToastUtil.showToastResource(this, R.string.activity_personalchat_map_not_ready);
            }
        }
        if (address != null && address.length > 0) {
            if (address[0] != null) {
                TextView tvTitle = findViewById(R.id.tv_location_title);
                tvTitle.setText(address[0]);
            }
            if (address.length > 1 && address[1] != null) {
                TextView tvDesc = findViewById(R.id.tv_location_desc);
                tvDesc.setText(address[1]);
            }
        }
        initMapAppPopup();
    }

    private void initMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void reverseGeocode(LatLng location) {
        // Asks for the address around the point within a radius of 500 in the AMap coordinate
        // system; the result arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(location), 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Copies a marker's title and snippet into tvWindowTitle and tvWindowSnippet of the given
     * view, writing an empty string for a null value so a reused view shows no stale text.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = view.findViewById(R.id.tvWindowTitle);
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = view.findViewById(R.id.tvWindowSnippet);
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapLoaded() {
        if (location != null) {
            // Builds a box 0.01 degrees on each side of the point, e.g. latitude 30.00 gives 29.99
            // to 30.01, and fits it into the view with 20 pixels of padding.
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(
                            location.latitude - 0.01, location.longitude - 0.01))
                    .include(new LatLng(
                            location.latitude + 0.01, location.longitude + 0.01))
                    .build();

            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap == null) {
            ToastUtil.showToastResource(this, R.string.activity_personalchat_map_not_ready);
        }
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }

    /**
     * Drops the marker from 100 screen pixels above location back onto location over 1500 ms with
     * a bounce.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = location;
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        // The start point comes from converting location to screen pixels, moving 100 pixels up
        // and converting back, so the drop height stays the same on screen at any zoom.
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is the bounced fraction of elapsed time; positions are mixed as t*target +
                // (1-t)*start, so t = 0 puts the marker at the start point and t = 1 at location.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Reposts itself about every 16 ms until the interpolated value reaches 1.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 with a non-null formatted address leads to message 3000; any other
        // code or a missing address sends 1001.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                formattedAddress = result.getRegeocodeAddress().getFormatAddress();
                // placeName is passed as both address and description of the selected entry, with
                // checked set to true.
                selectedAddress = new SearchAddressInfo(placeName, placeName, true, convertToLatLonPoint(location));
                city = result.getRegeocodeAddress().getCity();
                //渲染到地图上
                messageHandler.sendMessage(Message.obtain(messageHandler, 3000));
            } else {
                messageHandler.sendMessage(Message.obtain(messageHandler, 1001));
            }
        } else {
            messageHandler.sendMessage(Message.obtain(messageHandler, 1001));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onPopListItemClick(int dialogIndex, ListItem item, int position) {
        // Cases 1 to 4 match the values given to the app rows in initMapAppPopup. Each case builds
        // a URI from location and the title and detail parts, using empty strings when address has
        // fewer parts, and restricts the intent to one package.
        switch (dialogIndex) {
            case 1: {
                Intent intent = new Intent();
                try {
                    intent.setData(Uri.parse("baidumap://map/marker?location=" + location.latitude + "," + location.longitude +
                            "&title=" + ((address != null && address.length > 0) ? address[0] : "") +
                            "&content=" + ((address != null && address.length > 1) ? address[1] : "") +
                            "&traffic=on&src=andr.baidu.openAPIdemo"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.baidu.BaiduMap");
                    // If no activity in that package accepts the intent, the exception is caught
                    // and the no-map-app toast is shown instead.
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            }
            case 2: {

                try {

                    Uri uri = Uri.parse("androidamap://viewMap?" + "poiname=" +
                            ((address != null && address.length > 0) ? address[0] : "")
                            + "&lat=" + location.latitude + "&lon=" +
                            location.longitude + "&dev=" + 0 +
                            "&sourceApplication=" + getPackageName() +
                            "callnative = 1");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.autonavi.minimap");
                    // Launched with REQUESTS_ADDRESS as request code, unlike case 1, which starts
                    // the activity without one.
                    gotoActivityForResult(intent,REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }

                break;
            }
            case 3: {
                try {
                    Uri uri = Uri.parse("qqmap://" + "map/marker??marker=coord:" + location.latitude + "," + location.longitude + ";title:" +
                            ((address != null && address.length > 0) ? address[0] : "") +
                            ";addr:" + ((address != null && address.length > 1) ? address[1] : ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.tencent.map");
                    startActivityForResult(intent,REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            }
            case 4: {
                try {
                    // Only the coordinates go into this URI; the title and detail parts are not
                    // sent.
                    Uri uri = Uri.parse("google.navigation:q=" + location.latitude + "," + location.longitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.google.android.apps.maps");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, REQUESTS_ADDRESS);
                } catch (Exception e) {
                    ToastUtil.showToastResource(this, R.string.location_no_install_mapapp);
                }
                break;
            }


        }
    }


    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (aMap != null) {
                if (msg.what == 3000) {
                    // Each branch dismisses a loading dialog before adding the marker or showing a
                    // toast.
                    if (location != null && formattedAddress != null) {
                        LoadingDialog.dismissLoading();
                        Bitmap locationBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_location_point);

                        // The marker uses the current-location title and the formatted address as
                        // snippet, so the default info window shows that address.
                        aMap.addMarker(new MarkerOptions()
                                .position(location)
                                .title(getString(R.string.current_location))
                                .snippet(formattedAddress)
                                .icon(BitmapDescriptorFactory.fromBitmap(locationBitmap)));
                    } else {
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_position_get_error));
                    }
                } else if (msg.what == 1001) {
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_plscheckconnect));
                }
            }
        }
    };
}

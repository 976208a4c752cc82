/*
 * Lets the user pick a place on a map and returns it, with a map screenshot, as the activity
 * result. Once location permission is held, AMapLocator reports the device position to getLonLat,
 * which sets up the map and moves the camera there. Each finished camera move then does one of
 * three things, chosen by the needAddressLookup, firstCameraChange and searchAfterMove flags:
 * reverse-geocode the centre and search nearby POIs from onRegeocodeSearched, only redraw the
 * list, or search directly. POI results fill addressList, which the adapter shares, and load-more
 * appends further pages. Send finds the checked row, screenshots the map on a ChatCacheManager
 * task, writes a PNG and finishes with result code 64.
 */
package com.dorlavo.im.chat.location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SendLocationDetailAcitivity extends ShanLiaoActivityWithCreate implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, AMap.OnCameraChangeListener, GeocodeSearch
        .OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, LoadMoreListView.OnLoadMoreListener, AMapLocator
        .LocationCallback, SearchResultPopup.OnAddressClickListener {

    /**
     * saveThumbnail puts the current time in milliseconds between this prefix and the suffix
     * below, giving names like map_thumbnail_<millis>.png.
     */
    public static final String MAP_THUMBNAIL = "map_thumbnail_";
    public static final String PNG_FILE_SUFFIX = ".png";
    private LoadMoreListView listView;
    private MapView mapView;
    private AMap aMap;
    private Animation centerAnimation;
    private ImageView centerImage;
    public ImageButton locationButton;
    private LatLonPoint currentLatLonPoint; // 当前的位置
    /**
     * Map centre used for reverse lookups and POI searches; set by setupMap, by each finished
     * camera move and by list taps.
     */
    private LatLng centerLatLng;
    private GeocodeSearch geocodeSearch;

    private SearchResultPopup searchDialog;

    // 关键字查询
    private PoiSearch.Query poiQuery;
    /**
     * Page of the POI search: 0 for each new search, raised by one per load-more.
     */
    private int pageIndex = 0;
    private SearchAddressAdapter searchAdapter;
    /**
     * The same list object the adapter shows, so changes here become visible after
     * notifyDataSetChanged.
     */
    private ArrayList<SearchAddressInfo> addressList = new ArrayList<>();

    public Marker marker;
    public MarkerOptions markerOptions;
    /**
     * First row of every fresh result list: either the reverse-looked-up centre or the result
     * picked in the search popup. It is kept until replaced, so a failed lookup reuses the
     * previous row.
     */
    public SearchAddressInfo mAddressInfoFirst = null;
    public AMapLocator helper;

    /**
     * When false, the next finished camera move skips the reverse lookup; onCameraChangeFinish
     * sets it back to true after each move, so a false value lasts for one move.
     */
    private boolean needAddressLookup = true;
    /**
     * Forces the first camera move to do the lookup whatever needAddressLookup holds.
     */
    private boolean firstCameraChange = true;
    /**
     * Set after a search-popup pick, so the next camera move runs the POI search without a lookup.
     */
    private boolean searchAfterMove = false;
    /**
     * True while a load-more page is being fetched; it makes searchNearbyPois keep the list and
     * onPoiSearched take the append branch.
     */
    private boolean loadingMore = false;

    private boolean hasLocationPermission = false;
    /**
     * Only the first successful reverse lookup gets the fixed "[ 当前位置 ]" title; later lookups use
     * the township.
     */
    private boolean isFirstAddressLookup = true;

    /**
     * QUERY_RADIUS is the radius of the reverse-geocode query; TYPE_SUCCESS is the code that the
     * AMap search callbacks are compared with.
     */
    public static final int QUERY_RADIUS = 20;
    public static final int TYPE_SUCCESS = 1000;

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; when permission is already granted, the location request
        // starts here.
        checkLocationPermission();
        setContentView(R.layout.activity_send_location_detail);
        setShanliaoTitle(getString(R.string.location_send_location_title));
        mapView = (MapView) this.findViewById(R.id.mapview);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        centerImage = (ImageView) this.findViewById(R.id.center_image);
        locationButton = (ImageButton) this.findViewById(R.id.position_btn);
        getRightButton().setBackgroundResource(R.drawable.location_send);
        locationButton.setOnClickListener(this);

        // MapView needs the activity's lifecycle calls forwarded to it; onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);

        centerAnimation = AnimationUtils.loadAnimation(this, R.anim.center_anim);

        searchAdapter = new SearchAddressAdapter(this, addressList);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);

    }

    private void checkLocationPermission() { // 检查定位权限，已授权则开始定位，否则申请权限
        // Both coarse and fine location must be granted; otherwise both are requested with code
        // 12, which onRequestPermissionsResult matches.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest
                .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
            startLocating();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                    .permission.ACCESS_FINE_LOCATION}, 12);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) { // 地理位置服务权限
            // Only the first entry, coarse location, decides. A denial leaves the map unset and
            // makes the search button show the same toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                startLocating();
            } else {
                hasLocationPermission = false;
                ToastUtil.showToast(this, getString(R.string.location_permission_desc));
            }
        }
    }

    private void startLocating() { //need to locate current position again
        // Creates a new AMapLocator per call; its result comes back through getLonLat.
        helper = new AMapLocator();
        helper.startLocation(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void setupMap() {
        // The map, its settings, the camera listener and the device-position marker are set up
        // once; later calls only recreate the geocoder and recentre.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoPosition(2);
            aMap.setOnCameraChangeListener(this);
            if (null != currentLatLonPoint) { // 添加中心点定位图标
                Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ml_location_me);
                Marker centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon
                        (BitmapDescriptorFactory.fromBitmap(image)).position(new LatLng(currentLatLonPoint
                        .getLatitude(), currentLatLonPoint.getLongitude())));
                // Seeds the centre with the device position before the first camera move reports
                // one.
                centerLatLng = centerMarker.getPosition();
            }
        }

        initGeocodeSearch();
        // Needs currentLatLonPoint, which getLonLat sets just before calling. The move to zoom 17
        // fires onCameraChangeFinish, which starts the first reverse lookup and search.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatLonPoint.getLatitude(),
                currentLatLonPoint.getLongitude()), 17));
    }

    /**
     * 初始化解析地理编码
     */
    private void initGeocodeSearch() {
        // Results come back to onRegeocodeSearched on this activity.
        geocodeSearch = new GeocodeSearch(this.getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper = null;
        mapView.onDestroy();
    }

    /**
     * 响应地理编码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 响应逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On any failure, or a result without a formatted address, mAddressInfoFirst keeps its
        // earlier value and the search below still runs.
        if (rCode == TYPE_SUCCESS) {
            if (null != result && null != result.getRegeocodeAddress()
                    && null != result.getRegeocodeAddress().getFormatAddress()) {
                if (isFirstAddressLookup){
                    // Created checked, so this row starts as the selection.
                    mAddressInfoFirst = new SearchAddressInfo("[ 当前位置 ]", result
                            .getRegeocodeAddress().getFormatAddress(), true, toLatLonPoint(centerLatLng));
                } else {
                    mAddressInfoFirst = new SearchAddressInfo(result.getRegeocodeAddress().getTownship(), result
                            .getRegeocodeAddress().getFormatAddress(), true, toLatLonPoint(centerLatLng));
                }
                isFirstAddressLookup = false;
            }
        }
        // Runs after every reverse lookup, successful or not, so the list follows the new centre.
        searchNearbyPois();
    }

    /**
     * 地图移动时的回调
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    /**
     * 地图移动后的回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        centerLatLng = position.target;
        // Replays the centre-pin animation on every finished move.
        centerImage.startAnimation(centerAnimation);
        // Three cases: fresh centre (lookup, then search), move after a list tap (just redraw,
        // keeping the list), and move after picking a search result (search without lookup).
        // Any finished move cancels a load-more in progress, so a late page is not appended to a
        // new list.
        listView.resetLoadMore();
        loadingMore = false;
        if (needAddressLookup || firstCameraChange) {
            // The nearby search starts from onRegeocodeSearched, after the reverse lookup has
            // answered, so the first row shows the address of this centre.
            getAddressFromLonLat(position.target);
        } else if (!searchAfterMove) {
            searchAdapter.notifyDataSetChanged();
        } else {
            searchAfterMove = false;
            searchNearbyPois();
        }
        // Reset only after the branch is chosen, so only the move right after a list tap or a
        // search pick skips the lookup.
        needAddressLookup = true;
        firstCameraChange = false;
        if (null != marker) {
            marker.remove();
        }
    }

    /**
     * 经纬度获取地址
     */
    public void getAddressFromLonLat(LatLng latlon) {
        // geocodeSearch is created in setupMap, so this needs setupMap to have run first.
        RegeocodeQuery query = new RegeocodeQuery(toLatLonPoint(latlon), QUERY_RADIUS, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private LatLonPoint toLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public LatLng convertToLatLng(LatLonPoint latlon) {
        return new LatLng(latlon.getLatitude(), latlon.getLongitude());
    }

    /**
     * 搜索地图中心点附近的POI
     */
    protected void searchNearbyPois() {
        // A fresh search starts at page 0, empties the shared list at once and shows the loading
        // indicator; a load-more keeps both the list and the page number.
        if (!loadingMore) {
            pageIndex = 0;
            if (addressList != null) {
                addressList.clear();
                searchAdapter.notifyDataSetChanged();
            }
            showLoadMoreIndicator();
        }

        String city = "";
        String keyWord = "190600|050117|050201|0503|0505|0604|0607|0609|0610|09|1001|11|12|130101|130104|1302|1401|1402|1403|1404|1405|1406|1407|1408|1409|141201|150104|150105|1502|1503|1504|1505|1506|1507|1508|1509|170100|190000|1902|1903|190403|190500|190700";
        poiQuery = new PoiSearch.Query("", keyWord, city);// 第一个参数表示查询关键字，第二个参数表示查询类型，第三个参数表示查询城市.

        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        // pageIndex is reset to 0 for every new search, so only a load-more continues from the
        // last page that was loaded.
        poiQuery.setPageNum(pageIndex);// 设置查询页码

        // A new PoiSearch is built per call; onPoiSearched tells current answers from stale ones
        // by comparing their query with poiQuery.
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        LatLonPoint center = toLatLonPoint(centerLatLng);
        // 设置搜索区域为以中心点为圆心，其周围5000米范围
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(center, 5000, true);
        poiSearch.setBound(bound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Codes 2100 and 1804 get their own network toasts; every non-success code only refreshes
        // the view state.
        if (rcode == 2100) {
            ToastUtil.showToastResource(this, R.string.error_net);
            updateViewState();
        } else if (rcode == 1804) {
            ToastUtil.showToastResource(this, R.string.location_check_net);
            updateViewState();
        } else if (rcode == TYPE_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // poiQuery is replaced on every search, so answers to an older request fail this
                // test and are dropped.
                if (result.getQuery().equals(poiQuery)) {
                    List<PoiItem> poiItems = result.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        findViewById(R.id.tv_error).setVisibility(View.GONE);
                        if (!loadingMore) {
                            // Placed first so it becomes row 0, the row the adapter gives a fixed
                            // title.
                            if (mAddressInfoFirst != null) {
                                addressList.add(mAddressInfoFirst);
                            }
                            for (PoiItem item : poiItems
                                    ) {
                                // Items with an empty title or snippet are skipped; e.g. a page of
                                // 10 items with 2 such items adds 8 rows after the first row.
                                if (!item.getSnippet().equals("") && !item.getTitle().equals("")) {
                                    addressList.add(new SearchAddressInfo(item.getTitle()
                                            , item.getSnippet(), false, item.getLatLonPoint()));
                                }
                            }
                            // Marks row 0 as the selection, so Send has a checked row after a
                            // fresh list. The flag is read when the answer arrives, not when the
                            // search started.
                            if (needAddressLookup) {
                                addressList.get(0).checked = true;
                            }
                            searchAdapter.notifyDataSetChanged();
                            // Scrolls back to the top for a new list.
                            listView.setSelection(0);
                        } else {
                            ArrayList<SearchAddressInfo> lists = new ArrayList<>();
                            for (PoiItem item : result.getPois()
                                    ) {
                                if (!item.getSnippet().equals("") && !item.getTitle().equals("")) {
                                    lists.add(new SearchAddressInfo(item.getTitle()
                                            , item.getSnippet(), false, item.getLatLonPoint()));
                                }
                            }
                            // The page is appended through the adapter to the same list. The
                            // list's load-more state and the flag are then reset so the next page
                            // can be requested.
                            searchAdapter.addSearchResults(lists);
                            listView.resetLoadMore();
                            loadingMore = false;
                            searchAdapter.notifyDataSetChanged();
                        }
                        updateViewState();
                    } else {
                        updateViewState();
                    }
                } else {
                    updateViewState();
                }
                updateViewState();
            } else {
                updateViewState();
            }
        } else {
            updateViewState();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {
    }

    /**
     * 选择地址列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row's location becomes the centre before the camera moves there.
        centerLatLng = convertToLatLng(addressList.get(position).location);
        int count = addressList.size();
        for (int i = 0; i < count; i++) {
            addressList.get(i).checked = false;
        }
        addressList.get(position).checked = true;
        searchAdapter.notifyDataSetChanged();
        // Makes the move started below only redraw the list, keeping the tapped selection, instead
        // of looking up and searching again.
        needAddressLookup = false;
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this
                    .getResources(), R.drawable.ml_location_me)));
        }
        markerOptions.position(new LatLng(centerLatLng.latitude, centerLatLng.longitude));
        // Zooms to 19 over 400 ms; both finish and cancel redraw the list.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatLng.latitude, centerLatLng.longitude), 19), 400, new AMap
                .CancelableCallback() {
            @Override
            public void onFinish() {
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View view) {
        // Without location permission the popup is not opened, and the permission toast is shown
        // instead.
        if (hasLocationPermission) {
            super.onSearchClick(view);
            showSearchDialog();
        } else {
            ToastUtil.showToast(this, getString(R.string.location_permission_desc));
        }
    }

    private void showSearchDialog() {
        // The popup is built once and kept; this activity listens both for picked results and for
        // the search key.
        if (searchDialog == null) {
            searchDialog = new SearchResultPopup(this);
            searchDialog.setEmptyVisibility(View.GONE);
            searchDialog.setOnAddressClickListener(this);
            searchDialog.searchBar.getEditTextView().setOnEditorActionListener(this);
        }
        searchDialog.show(rootLayout, navigationBarLayout);
    }

    /**
     * 右按钮发送选中地址
     */
    @Override
    protected void onRightButtonClick() {
        // Sends the first checked row; with no checked row, or no map, nothing happens.
        if (addressList != null && addressList.size() > 0) {
            int length = addressList.size();
            for (int i = 0; i < length; i++) {
                final SearchAddressInfo info = addressList.get(i);
                if (info.checked) {
                    if (aMap != null) {
                        LoadingDialogHelper.showDialog(this);
                        // The loading dialog is shown here and the screenshot request is posted to
                        // ChatCacheManager; saveThumbnail dismisses the dialog later.
                        ChatCacheManager.getInstance().postImmediately(() -> takeMapScreenshot(info));
                    }
                    return;
                }
            }
        }

    }

    private void takeMapScreenshot(SearchAddressInfo info) {
        if (aMap != null) {
            // Only the one-argument callback is handled; the variant with an extra int does
            // nothing.
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    saveThumbnail(bitmap, info);
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                }
            });
        }
    }

    private void saveThumbnail(final Bitmap bitmap, final SearchAddressInfo info) {
        String mapDir = CacheManager.getInstance().getNamedDir("map", true);
        // The millisecond timestamp keeps file names distinct between sends.
        String imgName = MAP_THUMBNAIL + System.currentTimeMillis() + PNG_FILE_SUFFIX;
        File file = new File(mapDir, imgName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the dialog closes whether or not the write succeeded; UI work
            // goes through runOnUiThread because this method may run off the UI thread.
            ThreadUtils.runOnUiThread(() -> LoadingDialogHelper
                    .dismissDialog()
            );
        }
        // The bitmap is recycled once written and must not be used afterwards.
        bitmap.recycle();
        // The result is returned only when the file exists; otherwise the activity stays open with
        // the dialog closed.
        if (file.exists()) {
            ThreadUtils.runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.putExtra("Latitude", info.location.getLatitude());
                intent.putExtra("Longitude", info.location.getLongitude());
                intent.putExtra("title", info.address);
                intent.putExtra("address", info.description);
                intent.putExtra("thumbnail", file.getAbsolutePath());
                // Result code 64 carries the coordinates, title, description and thumbnail path as
                // extras.
                setResult(64, intent);
                finish();
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A false return from hasResults shows a no-network toast.
            if (!searchDialog.hasResults()) {
                ToastUtil.showToastResource(this, R.string.location_net_notinfo);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.position_btn:
                loadingMore = false;
                // Returns the camera to the device position at zoom 19; needAddressLookup set to
                // true makes that move do a fresh lookup and search.
                if (currentLatLonPoint != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatLonPoint.getLatitude(),
                            currentLatLonPoint.getLongitude()), 19));
                }
                needAddressLookup = true;
        }
    }

    private void updateViewState() {
        searchAdapter.notifyDataSetChanged();
        // Offline, the Send button loses its background and the locate button is hidden; online,
        // Send is enabled. The loading indicator is hidden either way.
        if (SystemUtils.isNetworkConnected()) {
            getRightButton().setEnabled(true);
            getRightButton().setClickable(true);
        } else {
            getRightButton().setBackgroundDrawable(null);
            locationButton.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.location_loadmore).setVisibility(View.GONE);
    }

    private void showLoadMoreIndicator() {
        findViewById(R.id.location_loadmore).setVisibility(View.VISIBLE);
    }

    @Override
    public void getLonLat(AMapLocation location) {
        // Error code 4 shows the network toast and leaves the map unset; every other code goes on
        // to set up the map with the reported coordinates.
        if (location.getErrorCode() == 4) {
            ToastUtil.showToastResource(this, R.string.location_check_net);
            updateViewState();
        } else {
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            currentLatLonPoint = new LatLonPoint(lat, lon);
            setupMap();
        }
    }

    @Override
    public void onloadMore() {
        // pageIndex goes up by one, and loadingMore makes searchNearbyPois and onPoiSearched
        // append; e.g. after page 0 with up to 10 items, the first load-more asks for page 1.
        pageIndex++;
        loadingMore = true;
        searchNearbyPois();
    }

    @Override
    public void setOnListViewItemClick(SearchAddressInfo info) {
        // The picked result becomes the first row, checked, with its coordinates copied into a new
        // point.
        mAddressInfoFirst = new SearchAddressInfo(info.address, info.description, true,
                new LatLonPoint(info.location.getLatitude(), info.location.getLongitude()));
        // These flags make the camera move below run the POI search around the picked place
        // without a reverse lookup, so the picked row stays as row 0.
        searchAfterMove = true;
        needAddressLookup = false;
        pageIndex = 0;
        // With no map the camera does not move, so no search follows.
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(info.location.getLatitude(),
                    info.location.getLongitude()), 19));
        }
        searchDialog.searchBar.getEditTextView().setText("");
        searchDialog.hide(false);
    }
}

/*
 * Hosts a web app with native extras: it registers script-visible native classes, objects and
 * plugins, lays a floating liquid menu over the page, opens further web apps in new activities,
 * and fetches app metadata from a remote API. Fetching metadata is a two-step exchange. An OPTIONS
 * request to the endpoint supplies the server's Date header, whose seconds value seeds a
 * RequestCipher, signs the headers and encrypts the POST body. The decrypted reply is mapped into
 * an AppResponse for the caller's listener. The static host, id and key fields are shared by every
 * instance.
 */
package com.jalvivo.mh.webapp_extensions.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.WebApplication;
import com.jalvivo.mh.webapp_extensions.activities.WebAppActivity;
import com.jalvivo.mh.webapp_extensions.matisse.internal.entity.SelectionSpec;
import com.jalvivo.mh.webapp_extensions.utils.HashUtil;
import com.jalvivo.mh.webapp_extensions.utils.NetworkUtils;
import com.jalvivo.mh.webapp_extensions.utils.RequestCipher;
import com.jalvivo.mh.webapp_extensions.views.LiquidView;
import com.jalvivo.mh.webapps.listener.AppResponse;
import com.jalvivo.mh.webapps.listener.OnAppInfoResponse;
import com.jalvivo.mh.webapps.utils.Logger;
import com.jalvivo.mh.webapps.utils.Request;
import com.jalvivo.mh.webapps.utils.Utils;
import com.google.gson.Gson;
import com.mh.webappStart.DemoObject;
import com.mh.webappStart.android_plugin_impl.plugins.plugin.DMImagePlugin;
import com.mh.webappStart.android_plugin_impl.plugins.plugin.DMMediaPlugin;
import com.mh.webappStart.android_plugin_impl.plugins.plugin.DMSystemPlugin;
import com.mh.webappStart.android_plugin_impl.plugins.plugin.unity.BackgroundAudioManagerUnity;
import com.mh.webappStart.android_plugin_impl.plugins.plugin.unity.InnerAudioContextUnity;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewMainFragment extends WebAppFragment {
    /**
     * While this equals the empty string, requestAppInfo shows the no_api_host message and sends
     * nothing.
     */
    private static String apiHost = "";

    static {
        // Runs once, when the class is initialized, before any instance exists; if the native
        // library cannot be found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("scan");
    }

    /**
     * Together with workKey, this is the credential pair that requestAppInfo uses for any appID
     * other than Utils.getIoDefaultName().
     */
    private static String workId ;
    private static String workKey ;

    public static int selectedIndex = 0;

    @Override
    protected void initializerUnityClasses() {
        super.initializerUnityClasses();
        // Exposes the classes under script-side names that differ from the Java class names, such
        // as InnerAudioContextUnity as DMAudioContext.
        registerUnity(DemoObject.class, "DemoObject");
        registerUnity(InnerAudioContextUnity.class, "DMAudioContext");
    }

    @Override
    protected void initializerExtras() {
        super.initializerExtras();
    }

    public String getApiHost() {
        return apiHost;
    }

    protected LiquidView liquidView;

    @Override
    public void closeButtonHidden(boolean hidden) {
        super.closeButtonHidden(hidden);
        if (liquidView != null) {
            // The logic is inverted on purpose: the floating menu, whose first button also closes
            // the app, appears when the close button is hidden. INVISIBLE keeps its layout space.
            // On old devices the view is null and nothing happens.
            liquidView.setVisibility(hidden ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void gotoNewWebApp(Uri uri, int webAppOpenerID) {
        super.gotoNewWebApp(uri, webAppOpenerID);
        Intent intent = new Intent(getContext(), WebAppActivity.class);
        intent.putExtra("FragmentClass", getClass().getName());
        intent.putExtra("appID", uri.getHost());
        // An opener id of -1 means there is no opener, so the extra is left out entirely.
        if(webAppOpenerID!=-1) {
            intent.putExtra("webapp_opener_id", webAppOpenerID);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (uri != null) {
                String query = uri.getQuery();
                if (query != null) {
                    // Pairs are split on '&' and then '='. A later duplicate key overwrites an
                    // earlier one, and "a=b=c" stores a→b. A pair without '=' throws on split[1];
                    // the catch below then drops initParams, but the activity still starts.
                    String[] querys = query.split("&");
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    for (String que : querys) {
                        String[] split = que.split("=");
                        stringStringHashMap.put(split[0], split[1]);
                    }
                    intent.putExtra("initParams", stringStringHashMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    @Override
    protected void initializerPlugins() {
        super.initializerPlugins();
        // The fragment's temp directory path is stored on the application singleton before any
        // plugin is registered.
        WebApplication.getInstance().setTempRoot(getTempDir().getAbsolutePath());
        registerPlugin(new DMImagePlugin());
        registerPlugin(new DMSystemPlugin());
        registerPlugin(new DMMediaPlugin());
    }

    /**
     * 注册安卓给unity的对象
     */
    @Override
    protected void initializerUnitObject() {
        super.initializerUnitObject();
        // The single BackgroundAudioManagerUnity instance is registered, so scripts share one
        // background audio manager.
        registerObject(BackgroundAudioManagerUnity.getInstance(), "DMAudioManager");
    }

    /**
     * 自定义布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass must return a FrameLayout; any other layout would throw
        // ClassCastException here.
        FrameLayout view = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Below API 11 no liquid view is created, and liquidView stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            liquidView = new LiquidView(getContext());
            // Inserting at the native layer's index plus one draws the menu just above the native
            // layer and below any children added after it.
            view.addView(liquidView, view.indexOfChild(getNativeLayer()) + 1);
            float targetX = 200f;
            float targetY = 200f;
            // Mode 0 is private. The last saved position is restored and defaults to (200, 200)
            // when nothing was stored.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("SP_WEB_APP", 0);
            targetX = sharedPreferences.getFloat("L_TARGET_X", targetX);
            targetY = sharedPreferences.getFloat("L_TARGET_Y", targetY);
            liquidView.setTargetPosition(targetX, targetY);
            // Only the close icon exists until setMenuIcons supplies menu items; index 0 is always
            // close.
            LiquidView.IconButton[] iconButtons = new LiquidView.IconButton[1];
            iconButtons[0] = new LiquidView.IconButton(getContext());
            iconButtons[0].getImageView().image.setImageResource(R.drawable.close);
            liquidView.setIcons(iconButtons);
            liquidView.setOnButtonClicked(new LiquidView.OnButtonClicked() {
                @Override
                public void onClick(int index) {
                    if (index == 0) {
                        close();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 通过appid找到对应资源进行展示
     */
    @Override
    public void requestAppInfo(String appID, OnAppInfoResponse onAppInfoResponse) {
        try {
            final String aID;
            final String aKey;
            // The default app name selects MainFragment's built-in id and key; every other name
            // uses the static work pair.
            if (appID.equals(Utils.getIoDefaultName())) {
                aID = MainFragment.defaultID();
                aKey = MainFragment.defaultKey();
            } else {
                aID = workId;
                aKey = workKey;
            }
            // The same path forms the URL and also feeds the signature, so both must use this one
            // value.
            final String sinUrl = "/api/app/applet/applet/queryApplet/" + aID;
            if (appID.equals(Utils.getIoDefaultName())) {
                // The key is recorded before the host check, so it is stored even when the request
                // is aborted below.
                setDefaultsKey(aKey);
            } else {
                setWorkKey(aKey);
            }
            // This early return notifies no listener; only the on-screen message reports the
            // problem.
            if (getApiHost().equals("")) {
                showErrorMessage(getString(R.string.no_api_host));
                return;
            }

            final String apiUrl = getApiHost() + sinUrl;
            Logger.e("apiPath:" + apiUrl);
            Logger.e("aID:" + aID);
            final String keys = aKey;
            final String sinUrl1 = sinUrl;
            Request requests = new Request();
            // The OPTIONS request is sent only for its response headers; its body and completion
            // are ignored.
            requests.setUrl(new URL(apiUrl));
            requests.setMethod("OPTIONS");
            requests.setRequestListener(new Request.RequestListener() {
                @Override
                public void onProgress(long sentBytes, long totalBytes) {
                }

                @Override
                public boolean onReceiveResponse(Request.Response response) {
                    try {
                        // The pattern matches the HTTP Date header format. Locale.ENGLISH lets day
                        // and month names parse whatever the device language is. A missing header
                        // throws, and the catch below reports e.getMessage().
                        String dateStr = response.headers.get("date").get(0);
                        SimpleDateFormat format = new SimpleDateFormat(
                                "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                        /*
                        注意，SimpleDateFormat不是线程安全的，建议每个线程都
                        创建自己的实例，或者在它用于的时候对它做同步。
                         */
                        Date parse = format.parse(dateStr);
                        Request request = new Request();
                        // The time query value comes from the device clock in milliseconds. The
                        // server-derived timestamp is used for signing and encryption.
                        request.setUrl(new URL(apiUrl + "?time=" + System.currentTimeMillis()));
                        request.setMethod("POST");
                        // Milliseconds are cut to whole seconds; for example, 1700000000123
                        // becomes 1700000000. The same value goes to the cipher, the timestamp
                        // header and the signature.
                        long aTimeStamp = parse.getTime() / 1000;
                        RequestCipher cipher = new RequestCipher(aTimeStamp);
                        request.setRequestHeaders("X-Client-TimeStamp", String.valueOf(aTimeStamp));
                        String activeNetWorkStr;
                        // Codes 1–4 map to a network label. Any other code, including having no
                        // connection, reports no_net_work and stops before the POST is built.
                        switch (NetworkUtils.getNetworkType(getContext())) {
                            case 1:
                                activeNetWorkStr = "Wifi";
                                break;
                            case 2:
                                activeNetWorkStr = "2G";
                                break;
                            case 3:
                                activeNetWorkStr = "3G";
                                break;
                            case 4:
                                activeNetWorkStr = "4G";
                                break;
                            default:
                                onAppInfoResponse.onFail(getString(R.string.no_net_work));
                                return false;
                        }

                        // The plaintext request is {"appletAlias":"<appID>"}, with appID inserted
                        // as is. The encrypted form goes in the body, while the signature below
                        // uses this plaintext.
                        String params111 = "{\"appletAlias\":" + "\"" + appID + "\"}";
                        String params = cipher.encrypt(params111);
                        String packageName = getActivity().getPackageName();

                        // The body sends the cipher's key next to the encrypted data.
                        String json = "{"
                                + "\"key\":\"" + cipher.getKey() + "\","
                                + "\"data\":\"" + params + "\""
                                + "}";
                        // The identity header packs the package, OS release, device model, network
                        // label, language and device id into slash-tagged fields.
                        String identity = "APP/" + packageName
                                + " SYS/Android;" + Build.VERSION.RELEASE
                                + " FM/android;" + Build.MODEL
                                + " NE/" + activeNetWorkStr
                                + " LANG/" + Locale.getDefault().getLanguage()
                                + " SDK/2.8.1;" + Utils.getDevicesId(getContext());
                        // The signature covers the path, the seconds timestamp, the unencrypted
                        // params and the app key.
                        request.setRequestHeaders("X-Client-Sign",
                                MainFragment.calSign(sinUrl1, String.valueOf(aTimeStamp), params111, keys));
                        request.setRequestHeaders("X-Client-Identity", identity);
                        request.setMethod("POST");
                        String json111 = sinUrl1 + aTimeStamp + json + keys;
                        String json2 = HashUtil.hash(json111).substring(8, 24);
                        Request.Body body = new Request.Body();
                        body.contentType = "application/json";
                        // The platform default charset is used, and contentLength is the byte
                        // count, not the character count.
                        byte[] bytes = json.getBytes();
                        body.inputStream = new ByteArrayInputStream(bytes);
                        body.contentLength = bytes.length;
                        request.setBody(body);
                        request.setRequestListener(new Request.RequestListener() {
                            @Override
                            public void onProgress(long sentBytes, long totalBytes) {
                                Logger.e("onProgress:" + sentBytes + "_" + totalBytes);
                            }

                            @Override
                            public boolean onReceiveResponse(Request.Response response2) {
                                return true;
                            }

                            @Override
                            public void onComplete(int responseCode, byte[] body) {
                                try {
                                    // The outer reply is JSON whose "data" field is decrypted with
                                    // the same cipher instance that encrypted the request, so the
                                    // cipher must stay in scope for this callback.
                                    String bString = new String(body);
                                    Gson gson = new Gson();
                                    Map map = gson.fromJson(bString, Map.class);
                                    Logger.d(map.toString());
                                    String mapString = cipher.decrypt(
                                            map.get("data").toString());
                                    Logger.d(mapString);
                                    Map jsonObject = gson.fromJson(mapString, Map.class);

                                    // A missing "success" passes this test, but the Boolean check
                                    // below then fails, so it still ends in onFail with the
                                    // description. A false value goes to the outer else. A missing
                                    // imgAddr throws and becomes loading_fail.
                                    if (jsonObject.get("success") == null || (boolean) jsonObject.get("success")) {
                                        Logger.d(jsonObject);
                                        Object success = jsonObject.get("success");
                                        String imgAddr = jsonObject.get("imgAddr").toString();
                                        if (success instanceof Boolean && (boolean) success) {
                                            AppResponse appResponse = new AppResponse();
                                            Map jsData = (Map) jsonObject.get("data");
                                            appResponse.version = jsData.get("version")
                                                    .toString();
                                            appResponse.title = jsData.get("title").toString();
                                            // Image, zip and page paths are all relative and are
                                            // prefixed with imgAddr.
                                            appResponse.imageUrl = imgAddr +
                                                    jsData.get("imgPath").toString();
                                            appResponse.zipUrl = imgAddr +
                                                    jsData.get("zipPath").toString();
                                            String filePath = jsData.get("filePath").toString();
                                            // The URL keeps only the directory of filePath; for
                                            // example, "/apps/a/index.html" gives imgAddr +
                                            // "/apps/a". A path with no '/' throws here and ends
                                            // as loading_fail.
                                            appResponse.url = imgAddr + filePath.substring(0, filePath.lastIndexOf("/"));

                                            // The optional loading background fields become null
                                            // when the server omits them.
                                            appResponse.loadingBgImg = jsData.get("loadingBgImg") == null ? null : imgAddr +
                                                    jsData.get("loadingBgImg").toString();
                                            appResponse.loadingBgColor = jsData.get("loadingBgColor") == null ? null :
                                                    jsData.get("loadingBgColor").toString();

                                            // The loadingImg map is serialized back to JSON and
                                            // then read as a bean. A failure is only printed, and
                                            // the response still completes without loadingImg.
                                            if (jsData.get("loadingImg") != null) {
                                                try {
                                                    AppResponse.LoadingImgBean bean =
                                                            gson.fromJson(gson.toJson(jsData.get("loadingImg")),
                                                                    AppResponse.LoadingImgBean.class);
                                                    bean.imgPath = imgAddr + bean.imgPath;
                                                    appResponse.loadingImg = bean;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            onAppInfoResponse.onComplete(appResponse);
                                        } else {
                                            onAppInfoResponse.onFail((String) jsonObject.get("description"));
                                        }
                                    } else {
                                        onAppInfoResponse.onFail((String) jsonObject.get("description"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onAppInfoResponse.onFail(getString(R.string.loading_fail));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                // A failed POST forwards only its message. The logged paths are
                                // diagnostic output.
                                onAppInfoResponse.onFail(errorMessage);
                                Logger.e("second onFail:", getDefaultsPath());

                                Logger.e("second onFail:", getWorkPath());
                            }
                        });
                        request.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onAppInfoResponse.onFail(e.getMessage());
                    }
                    return false;
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    Logger.e("onFail:" + errorMessage);
                    Logger.e("first onFail:", getDefaultsPath());
                    Logger.e("first onFail:", getWorkPath());
                    // Cancellation is the one failure kept from the listener; every other
                    // first-stage error is forwarded.
                    if (errorCode != Request.CANCELLED) {
                        onAppInfoResponse.onFail(errorMessage);
                    }
                }

                @Override
                public void onComplete(int responseCode, byte[] body) {

                }
            });
            requests.start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setMenuIcons(List<Map> menuItems) {
        super.setMenuIcons(menuItems);
        // Posting to the view's queue rebuilds the icons on the UI thread, after any pending
        // layout.
        liquidView.post(new Runnable() {
            @Override
            public void run() {

                if (liquidView != null) {
                    // The array has one more slot than menuItems: slot 0 is close, and menu item i
                    // sits at slot i+1.
                    LiquidView.IconButton[] iconButtons = new LiquidView.IconButton[menuItems.size() + 1];
                    iconButtons[0] = new LiquidView.IconButton(getContext());
                    iconButtons[0].getImageView().image.setImageResource(R.drawable.close);
                    for (int i = 0; i < menuItems.size(); i++) {
                        iconButtons[i + 1] = new LiquidView.IconButton(getContext());
                        if (menuItems.get(i).get("type") != null &&
                                "localResource".equals(menuItems.get(i).get("type"))) {
                            SelectionSpec.getInstance()
                                    .imageEngine
                                    .load(iconButtons[i + 1].getImageView().image.getContext(), iconButtons[i + 1].getImageView().image,
                                            Integer.valueOf(menuItems.get(i).get("src").toString()).intValue());
                        } else {
                            SelectionSpec.getInstance()
                                    .imageEngine
                                    .load(iconButtons[i + 1].getImageView().image.getContext(), iconButtons[i + 1].getImageView().image,
                                            Uri.parse(menuItems.get(i).get("src").toString()));
                        }
                    }
                    liquidView.setIcons(iconButtons);
                }
                // A click on index 0 closes the app. Index k sends a "system.menu.click" event
                // carrying menuItems[k−1]'s key, so the key lookup relies on the slot offset set
                // above.
                liquidView.setOnButtonClicked(new LiquidView.OnButtonClicked() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            close();
                        } else {
                            final String key = (String) menuItems.get(index - 1)
                                    .get("key");
                            Map map = new HashMap();
                            map.put("key", key);
                            executeEvent("system.menu.click", map, null);
                        }
                    }
                });
            }
        });

    }

}

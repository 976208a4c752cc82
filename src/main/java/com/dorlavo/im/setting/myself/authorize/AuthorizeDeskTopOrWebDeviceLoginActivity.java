/*
 * Shows the desktop and web sign-in instructions and lets the user scan a sign-in QR code with the
 * camera. Tapping the scan row checks camera permission. If permission is already held the scanner
 * opens at once; otherwise the permission callback opens it after a grant or shows a denial
 * dialog. The scanned text comes back through onActivityResult and is handed to the shared
 * UrlRouter as a scanned link.
 */
package com.dorlavo.im.setting.myself.authorize;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.f.config.ServerConfig;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.utils.PermissionHelper;

/**
 * 授权登录桌面版或者Web页面
 */
public class AuthorizeDeskTopOrWebDeviceLoginActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private RelativeLayout scanLayout;
    private UrlRouter urlRouter;

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.desktop_version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_login_desktop);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        scanLayout = findViewById(R.id.rlScanQrCode);

        TextView tvWeb = findViewById(R.id.tvWeb);
        // The web address shown is the server host with a "web." prefix, while the desktop text
        // below uses the bare host; each is inserted into its string resource through
        // String.format.
        String webUrl = "web." + ServerConfig.getServerHost();
        tvWeb.setText(String.format(getResources().getString(R.string.web_client_content_description), webUrl));

        TextView tvWind= findViewById(R.id.tv_windows);
        String windows = ServerConfig.getServerHost();
        tvWind.setText(String.format(getResources().getString(R.string.desktop_client_content_description), windows));


    }

    private void setClickListeners() {
        scanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlScanQrCode:
                //调用相机权限判断并且调用二维码扫描页
                if (PermissionHelper.getInstance().ensureCameraPermission(this)) {
                    launchScanner();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 调用通用的二维码扫描页
     */
    private void launchScanner() {
        ScanLauncher.startScan(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 257:
                    //得到扫描结果，并做路由跳转处理
                    String scanResult = data.getStringExtra("QRCODE_RESULT");
                    // The router is fetched lazily on the first scan result. openLink is called
                    // with isFromScan true, so routeLink skips its domain whitelist check for
                    // scanned text.
                    if(urlRouter == null){
                        urlRouter = UrlRouter.getInstance();
                    }
                    urlRouter.openLink(this, scanResult, true);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no grant results there is nothing to check, so only super runs.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            switch (requestCode) {
                case 4:// 调用相机 返回
                    // Only the first grant result is checked; a grant opens the scanner right
                    // away, and a denial shows the helper's camera-denied dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        launchScanner();
                    } else {
                        PermissionHelper.getInstance().showCameraDeniedDialog(this);
                    }
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

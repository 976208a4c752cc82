/*
 * Entry screen offering three ways to add a contact: scanning a code, opening the invite screen,
 * or showing the user's own QR code in a popup. The toolbar search opens app contact search.
 * onCreate sets the layout before binding listeners because the clickable views are looked up by
 * id in that layout. Scanning can come back through two callbacks. A permission result for request
 * code 4 starts the scan once granted, and an activity result for request code 257 passes the
 * QRCODE_RESULT string to UrlRouter to open as a link.
 */
package com.dorlavo.im.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.SearchAppContactActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.setting.myself.mydetails.MyQrCodePopup;
import com.dorlavo.im.utils.PermissionHelper;

/**
 * 添加联系人的入口
 */
public class AddContactsActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts_new);
		restoreFragmentState();
		bindClickListeners();
	}

	@Override
	protected String getNavigationTitle() {
		return getString(R.string.add_contacts);
	}

	@Override
	protected boolean isSearchShown() {
		return true;
	}

	/**
	 * Opens contact search through the helper below.
	 */
	@Override
	protected void onSearchClick(View v) {
		openContactSearch();
	}

	private void openContactSearch() {
		gotoActivity(new Intent(getActivityContext(), SearchAppContactActivity.class));
	}

	private void restoreFragmentState() {

    }

    private void bindClickListeners() {
        // Each of the three rows uses this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.tv_add_contact_by_scan).setOnClickListener(this);
        findViewById(R.id.tv_add_contact_by_mobile_address).setOnClickListener(this);
        findViewById(R.id.tv_my_qr_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_contact_by_scan:
                ScanLauncher.startScan(this);
                break;
            case R.id.tv_add_contact_by_mobile_address:
                gotoActivity(new Intent(getActivityContext(), InviteContactActivity.class));
                break;
            case R.id.tv_my_qr_code:
                // Shows the QR code of the current user, with the stored nickname and avatar (as
                // MyInfomationActivity shows it) and the static online flag.
                MyQrCodePopup popup = MyQrCodePopup.create(this);
                popup.showUserQr(popup, contentContainer, ChatHistoryStore.getInstance().getNickname(), ChatHistoryStore.getInstance().getPortraitUrl(), ShanLiaoActivity.isMyselfOnline);
                break;
            default:
                break;
        }
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// With no grant results there is nothing to check, so only the superclass sees the
		// callback; the grantResults[0] read below depends on this early return.
		if (grantResults.length <= 0) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		switch (requestCode) {
			case 4:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ScanLauncher.startScan(this);
				} else {
					// Denial shows the camera-denied dialog instead of starting the scan.
					PermissionHelper.getInstance().showCameraDeniedDialog(this);
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 257:
					// The scanned text is read from the QRCODE_RESULT extra and passed to
					// UrlRouter.openLink with this activity as context and true as the flag.
					String qrCodeContent = data.getStringExtra("QRCODE_RESULT");
					UrlRouter.getInstance().openLink(this, qrCodeContent, true);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


}

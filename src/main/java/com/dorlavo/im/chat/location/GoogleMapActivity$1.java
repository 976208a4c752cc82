package com.dorlavo.im.chat.location;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger2;
import com.dorlavo.im.utils.ToastUtil;

import d.ab;
import d.e_2;
import d.f;

import java.io.IOException;

/**
 * Callback for a text request: a failure is logged only, and the response body is shown as a toast
 * and logged.
 */
class GoogleMapActivity$1 implements f
{

	GoogleMapActivity activity;
	@Override
	public void a(e_2 call, IOException e) {
		Logger2.log2(GoogleMapActivity.TAG + " Okhttp requestFailed " + e.getMessage());
	}

	@Override
	public void a(e_2 call, ab response) throws IOException {
		// The body is read on the callback thread before switching, since the toast must run on
		// the UI thread.
		String responseStr = response.h().e();
		ThreadUtils.runOnUiThread(() -> ToastUtil.showToast(activity, responseStr));
		Logger2.log2(GoogleMapActivity.TAG + " Okhttp onResponse " + responseStr);
	}
}

package com.dorlavo.im.chat.location;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Callback for a text request: a failure is logged only, and the response body is shown as a toast
 * and logged.
 */
class ToastResponseCallback implements Callback
{

	GoogleMapActivity activity;
	@Override
	public void onFailure(Call call, IOException e) {
		Logger.log2(GoogleMapActivity.TAG + " Okhttp requestFailed " + e.getMessage());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// The body is read on the callback thread before switching, since the toast must run on
		// the UI thread.
		String responseStr = response.body().string();
		ThreadUtils.runOnUiThread(() -> ToastUtil.showToast(activity, responseStr));
		Logger.log2(GoogleMapActivity.TAG + " Okhttp onResponse " + responseStr);
	}
}

package com.jalvivo.mh.webapp_extensions.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.jalvivo.mh.webapps.listener.AppResponse;
import com.jalvivo.mh.webapps.listener.OnAppInfoResponse;

import java.util.List;
import java.util.Map;

/**
 * Shows the web app named by the "appID" argument: asks for the app's information
 * (requestAppInfo) and loads its pages, with a close button over them.
 */
public abstract class WebAppFragment extends WebViewFragment {

    private ImageView closeButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        getContentView().addView(closeButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        String appID = getArguments() == null ? null : getArguments().getString("appID");
        if (appID != null) {
            requestAppInfo(appID, new OnAppInfoResponse() {
                @Override
                public void onComplete(final AppResponse response) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(response.url);
                        }
                    });
                }

                @Override
                public void onFail(final String message) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            showErrorMessage(message);
                        }
                    });
                }
            });
        }
    }

    /** Asks where the app's pages are and how it looks. */
    public abstract void requestAppInfo(String appID, OnAppInfoResponse onAppInfoResponse);

    /** The page hides or shows the close button. */
    public void closeButtonHidden(boolean hidden) {
        if (closeButton != null) {
            closeButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** The page opens another web app; -1 when it was not opened from a web app. */
    public void gotoNewWebApp(Uri uri, int webAppOpenerID) {
    }

    /** The page sets the items of its menu. */
    public void setMenuIcons(List<Map> menuItems) {
    }
}

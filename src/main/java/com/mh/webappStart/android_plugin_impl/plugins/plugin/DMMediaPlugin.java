package com.mh.webappStart.android_plugin_impl.plugins.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalvivo.mh.webapps.Plugin;

/**
 * Media for the page: "playVideo" plays the video at data.url in the device's player.
 */
public class DMMediaPlugin extends Plugin {

    public DMMediaPlugin() {
        super("DMMediaPlugin");
    }

    @Override
    public void process(String message, ResponseCallback responder) {
        PluginMessage m = PluginMessage.parse(message);
        if ("playVideo".equals(m.methodName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(String.valueOf(m.data.get("url"))), "video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                webViewFragment.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device can play this video.
            }
        }
    }
}

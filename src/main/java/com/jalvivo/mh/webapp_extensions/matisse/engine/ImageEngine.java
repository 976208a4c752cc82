package com.jalvivo.mh.webapp_extensions.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images into views for the web app's pages and the player.
 */
public interface ImageEngine {

    void load(Context context, ImageView imageView, Uri uri);

    void load(Context context, ImageView imageView, int resourceId);
}

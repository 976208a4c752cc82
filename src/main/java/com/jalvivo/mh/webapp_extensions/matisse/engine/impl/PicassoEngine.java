/*
 * Each call hands its source to the Picasso instance for the context, which loads the image
 * asynchronously and sets it on the view when ready.
 */
package com.jalvivo.mh.webapp_extensions.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.jalvivo.mh.webapp_extensions.matisse.engine.ImageEngine;
import com.squareup.picasso.Picasso;

/**
 * {@link ImageEngine} implementation using Picasso.
 */
public class PicassoEngine implements ImageEngine {

    @Override
    public void load(Context context, ImageView imageView, Uri uri) {
        // Picasso ties the request to the ImageView, so a new load into a recycled view replaces
        // the older one.
        Picasso.with(context).load(uri).into(imageView);
    }

    @Override
    public void load(Context context, ImageView imageView, int resourceId) {
        Picasso.with(context).load(resourceId).into(imageView);
    }
}

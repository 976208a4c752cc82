/*
 * Launch parameters for sharing an image. They hold the image URI and text, with the result code
 * stored in the inherited code field. AppLauncher.launch casts to this type for launch type 1.
 */
package com.dorlavo.im.launch3;

import android.net.Uri;

/**
 * Launch for sharing the image
 */
public class ImageShareParams extends LaunchParams {
    private Uri imageUri;
    private String text;

    public ImageShareParams(int resultCode, Uri imageUri, String text) {
        this.imageUri = imageUri;
        this.text = text;
        this.code = resultCode;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getText() {
        return text;
    }
}

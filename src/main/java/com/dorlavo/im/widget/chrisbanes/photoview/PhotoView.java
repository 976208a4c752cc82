package com.dorlavo.im.widget.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable image view: pinch and double tap zoom, drag, and rotation about the view centre, all
 * done by its PhotoViewAttacher on the image matrix.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;
    private byte[] imageData;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    /** Sets the image together with its encoded bytes (the original file data). */
    public void setImageData(Bitmap bitmap, byte[] data) {
        imageData = data;
        setImageBitmap(bitmap);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setRotationByFromCenter(float degrees) {
        attacher.setRotationBy(degrees);
    }

    /** The largest zoom shows the bitmap at least at its own pixel size (and never below 3x). */
    public void setPhotoMaxScaleByFitCenter(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        attacher.setMaxScaleForSize(bitmap.getWidth(), bitmap.getHeight());
    }
}

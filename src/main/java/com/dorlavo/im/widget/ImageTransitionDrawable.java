package com.dorlavo.im.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Transition from a placeholder (layer 0) to the loaded image (layer 1). A view that shows it
 * may set a transformer, applied to each image put into a layer (to mask it, for instance).
 */
public class ImageTransitionDrawable extends TransitionDrawable {

    private DrawableTransform transformer;

    public ImageTransitionDrawable(Drawable[] layers) {
        super(layers);
    }

    public void setTransformer(DrawableTransform transformer) {
        this.transformer = transformer;
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        if (transformer != null && drawable != null && !(drawable instanceof ColorDrawable)) {
            drawable = transformer.transform(drawable);
        }
        return super.setDrawableByLayerId(id, drawable);
    }

    /** The loaded image once it is in, else the placeholder. */
    @Override
    public Drawable getCurrent() {
        Drawable loaded = getNumberOfLayers() > 1 ? getDrawable(1) : null;
        if (loaded != null && !(loaded instanceof ColorDrawable)) {
            return loaded;
        }
        return getDrawable(0);
    }

    /** Turns an image put into the drawable into the one shown. */
    public interface DrawableTransform {
        Drawable transform(Drawable parent);
    }
}

/*
 * Shows images clipped to a mask bitmap: the source is scaled onto a canvas the size of the mask,
 * and the mask is drawn over it with DST_IN, so the source survives only where the mask is opaque.
 * setImageDrawable is the entry point. It skips masking while no mask is ready, while a masked
 * image is being set, or when no URL was given. Otherwise it reuses a masked bitmap found in
 * MemoryCache under a key built from the URL and this view, or masks the drawable directly. The
 * mask comes from the view attribute, a default drawable, or setMaskImageResid and
 * setMaskImageBitmap, and decoded masks are shared through MemoryCache.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.HttpTask;
import com.dorlavo.im.http.MemoryCache;

public class MaskImageView extends RecyclingImageView {

    /**
     * Static, so every instance shares one cache; it is only fed when cacheMaskBitmaps is set.
     */
    private static final HttpTask bitmapCache = new HttpTask(5242880);

    /**
     * The resource to be used as mask source image
     */
    private int maskResId = 0;
    /**
     * Once set, applyMask rethrows this on every call.
     */
    private RuntimeException maskError;
    public Bitmap maskBitmap = null;
    /**
     * Reentrancy guard: super.setImageBitmap goes through setImageDrawable, and while this is true
     * that call passes the bitmap straight through instead of masking it again.
     */
    private boolean updatingImage = false;
    /**
     * False until a mask bitmap is set; until then setImageDrawable and setImageResource do not
     * mask.
     */
    private boolean maskReady = false;
    private boolean cacheMaskBitmaps = false;
    private String url;

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void setMaskImageResid(int resId){
        // Decoded masks are cached under the resource id as text, so repeat calls and other views
        // reuse one bitmap; a null decode leaves the current mask unchanged.
        Bitmap cacheBitmap = MemoryCache.getInstance().getBitmap(String.valueOf(resId));
        if(null == cacheBitmap){
            cacheBitmap = BitmapFactory.decodeResource(getResources(),resId);
            MemoryCache.getInstance().putBitmap(String.valueOf(resId), cacheBitmap);
        }

        if (cacheBitmap != null) {
            setMaskImageBitmap(cacheBitmap);
        }
    }


    public void setURL(String url) {
        this.url = url;
    }

    public void setMaskImageBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        maskReady = true;
    }

    public Bitmap getMaskImageBitmap() {
        return maskBitmap;
    }

    /**
     * Store the bitmap to have it on the view bitmap cache
     */
    private void cacheBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.addBitmap(bitmap);
        }
    }



    @Override
    public void loadImageRes(String url,int defaultRes){
        // Records the URL first so that setImageDrawable, called as the image arrives, can build
        // the masked cache key; a null url becomes the text "null".
        setURL(String.valueOf(url));
        super.loadImageRes(url,defaultRes);
    }

    /**
     * Just to set the source image
     */
    public void setImageMaskDrawable(final Drawable drawable) {
        // Bypasses masking by calling the ImageView setter directly.
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null || !maskReady || updatingImage || StringUtils.isEmpty(url)) {
            super.setImageDrawable(drawable);
            return;
        }
        // caching masked bitmaps with url in the cache key
        String maskedCacheKey = DownloadManager.getInstance().getMaskedCacheKey(url, this);
        Bitmap cachedMaskedBitmap = MemoryCache.getInstance().getBitmap(maskedCacheKey);
        // A cached masked bitmap is shown as it is; updatingImage stops the nested
        // setImageDrawable from masking it a second time.
        if (cachedMaskedBitmap != null) {
            updatingImage = true;
            if (cacheMaskBitmaps) {
                cacheBitmap(cachedMaskedBitmap);
            }
            super.setImageBitmap(cachedMaskedBitmap);
            updatingImage = false;
        } else {
            // On this path transition drawables are shown without a mask.
            if (drawable instanceof ImageTransitionDrawable) {
                updatingImage = true;
                super.setImageDrawable(drawable);
                updatingImage = false;
            } else {
                applyMask(drawable);
            }

        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Resource images are masked right after being set; id 0 skips masking.
        if (resId != 0 && maskReady) {
            applyMask(getDrawable());
        }
    }

    /**
     * Read the user defined attributes
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.MaskImageView, 0, 0);
        // Index 1 of the styleable holds the mask resource; without it a default avatar mask is
        // used, so maskResId is nonzero from here on.
        maskResId = a.getResourceId(1, 0);
        if (maskResId == 0 )
            maskResId = R.drawable.ml_bg_avatar_dotted;
        a.recycle();
        // Loads the mask and masks whatever drawable the view already has; a null drawable is
        // skipped.
        applyMask(getDrawable());
        maskReady = true;
    }

    /**
     * Apply mask to the source image
     */
    private void applyMask(Drawable drawable) {
        
        if (maskBitmap == null) {
            if (maskResId == 0) {
                maskError = new IllegalArgumentException("The content attribute is required and must refer to a valid image-mMaskSource.");
            }
            if (maskError != null) {
                throw maskError;
            }
            // The prefixed key is separate from the plain-id key used by setMaskImageResid.
            String key = "maskRes" + maskResId;
            Bitmap cacheBitmap = MemoryCache.getInstance().getBitmap(key);
            if (cacheBitmap == null) {
                cacheBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
                MemoryCache.getInstance().putBitmap(key, cacheBitmap);
            }
            setMaskImageBitmap(cacheBitmap);

        }
        applyMaskBitmap(drawable, maskBitmap);
    }

    /**
     * Apply the loaded mask image to the current image
     */
    private void applyMaskBitmap(Drawable drawable, final Bitmap mask) {
        // With no source or no mask there is nothing to do, and the current image stays.
        if (drawable == null || mask == null) {
            return;
        }
        final int maskWidth = mask.getWidth();
        final int maskHeight = mask.getHeight();

        updatingImage = true;

        // A BitmapDrawable gets one masked copy; a transition drawable gets each bitmap layer
        // masked in place plus a transformer that masks drawables it produces later; any other
        // type is shown unmasked.
        if(drawable instanceof BitmapDrawable) {
            super.setImageBitmap(createMaskedBitmap(drawable, mask, maskWidth, maskHeight));
        } else if(drawable instanceof ImageTransitionDrawable) {
            ImageTransitionDrawable layerDrawable = ((ImageTransitionDrawable)drawable);
            int num = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < num ; i ++) {
                Drawable temp = layerDrawable.getDrawable(i);
                if (temp instanceof BitmapDrawable) {
                    int id = layerDrawable.getId(i);
                    Bitmap bi = createMaskedBitmap(temp, mask, maskWidth, maskHeight);
                    layerDrawable.setDrawableByLayerId(id, new BitmapDrawable(getResources(), bi));
                }
            }
            layerDrawable.setTransformer(new ImageTransitionDrawable.DrawableTransform() {
                @Override
                public Drawable transform(Drawable parent) {
                    Bitmap bi = createMaskedBitmap(parent, mask, maskWidth, maskHeight);
                    updatingImage = false;
                    return new BitmapDrawable(bi);
                }
            });
            super.setImageDrawable(layerDrawable);
        } else {
            super.setImageDrawable(drawable);
        }
        updatingImage = false;
    }

    /**
     * Creates the masked image
     */
    private Bitmap createMaskedBitmap(Drawable drawable, Bitmap mask, int maskWidth, int maskHeight) {
        // The output is always ARGB_8888 and mask-sized whatever the source or view size, so a
        // 96x96 mask gives a 96x96 result.
        Bitmap resultBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // draw the source image zoomed and cropped to the mask size
        drawScaledDrawable(canvas, drawable, maskWidth, maskHeight);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setFilterBitmap(true);
        // DST_IN keeps the source pixels and multiplies their alpha by the mask's alpha, so
        // transparent mask areas become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return resultBitmap;
    }

    /**
     * Zooms and crops an image to fill the original's destination boundaries.
     */
    private void drawScaledDrawable(Canvas canvas, Drawable drawable, int maskWidth, int maskHeight) {
        // The drawable must be a BitmapDrawable, or this cast throws.
        final Bitmap original = ((BitmapDrawable) drawable).getBitmap();
        if (original != null) {
            Matrix transformer = new Matrix();
            int originalWidth = original.getWidth();
            int originalHeight = original.getHeight();
            float widthRatio = maskWidth / (float) originalWidth;
            float heightRatio = maskHeight / (float) originalHeight;
            final ScaleType scaleType = getScaleType();
            // Only CENTER_CROP keeps the aspect ratio, using one ratio for both axes plus a
            // centring shift; every other scale type stretches each axis to the mask, so a 200x50
            // source on a 100x100 mask scales by 0.5 and 2.0.
            switch (scaleType) {
                case CENTER_CROP: {
                    if (originalWidth > originalHeight) {
                        float delta = originalWidth * heightRatio - maskHeight;
                        transformer.postTranslate(-delta / 2f, 0);
                        widthRatio = heightRatio;
                    } else {
                        float delta = originalHeight * widthRatio - maskWidth;
                        transformer.postTranslate(0, -delta / 2f);
                        heightRatio = widthRatio;
                    }
                    break;
                }
            }
            transformer.postScale(widthRatio, heightRatio);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(original, transformer, paint);
        }
    }

}

/*
 * Thin wrapper over Glide request builders. Every method starts from Glide.with(context), chains a
 * fixed set of options and ends in into(), preload() or by returning the builder. The options
 * include bitmap or GIF decoding, a size override, placeholder and error images, a fade animation,
 * a disk cache strategy, a custom stream model loader, a listener or a transformation. Many
 * presets cache only the original source data (DiskCacheStrategy.SOURCE), so resized results are
 * decoded again from that cached source. An instance holds only its context, and calls share no
 * other state.
 */
package com.dorlavo.im.utils.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;

import java.io.File;

public class GlideImageLoader {

    /**
     * Passed to Glide.with on every call; an Activity context ties the requests to that activity's
     * lifecycle.
     */
    private Context context;
    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader create(Context context){
        return new GlideImageLoader(context);
    }

    public void load(Object resource, ImageView target){
        loadWithCache(resource,target,false);
    }

    /**
     * Despite its name, the flag only toggles dontTransform. With true, the image loads with no
     * transformation; with false, it keeps the default Glide derives from the view's scale type.
     * Both branches use Glide's default disk caching.
     */
    public void loadWithCache(Object resource, ImageView target, boolean cache){

        if(cache){
            Glide.with(context).load(resource).dontTransform().into(target);
        } else {

            Glide.with(context).load(resource).into(target);
        }

    }

    public void loadImage(ImageView target, Object resource, boolean cache){
        // True caches the original source on disk; false disables disk caching for this request
        // entirely.
        Glide.with(context).load(resource).diskCacheStrategy(cache ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE).into(target);
    }


    /**
     * asBitmap decodes a single still bitmap, so animated sources show a static frame. The
     * placeholder stays in place until that bitmap fades in.
     */
    public void loadWithPlaceholder(String url, ImageView imageView, int res){
        Glide.with(context)
                .load(url)
                .asBitmap()
                .dontTransform()
                .placeholder(res)
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

    }
    public void loadWithFallback(Object resource,ImageView imageView,Drawable fallback){
        Glide.with(context)
                .load(resource)
                .asBitmap()
                .dontTransform()
                .placeholder(fallback)
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public void loadWithSize(Object resource, ImageView target,
                             int width, int height, int placeHolder
                             ) {
        // Glide must start requests into an ImageView on the main thread, so this hop lets callers
        // invoke loadWithSize from any thread. The same drawable serves as both placeholder and
        // error image.
        ThreadUtils.runOnUiThread(() -> {
            Glide.with(context)
                    .load(resource)
                    .asBitmap()
                    .override(width, height)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .animate(R.anim.fade_in)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(target);
        });

    }

    public void loadWithListener(String url,ImageView imageView,int widthPx,int heightPx,int defaultErrorDrawableId,
                                 RequestListener<String, Bitmap> imageLoadListener){

        // One drawable id fills both the loading and failure slots, and the listener sees each
        // success or failure first.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .error(defaultErrorDrawableId)
                .dontTransform()
                .override(widthPx, heightPx)
                .listener(imageLoadListener)
                .placeholder(defaultErrorDrawableId)
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public void loadWithTransformations(String url, ImageView target,
                                        int widthPx,int heightPx,int defaultPlaceHolder, int defaultErrorDrawableId,
                                        Transformation transformation,
                                        RequestListener<String, GlideDrawable> listener) {

        // dontTransform is overridden by the later transform call, so only the supplied
        // transformation applies to the result.
        Glide.with(context)
                .load(url)
                .error(defaultErrorDrawableId)
                .dontTransform()
                .override(widthPx, heightPx)
                .listener(listener)
                .placeholder(defaultPlaceHolder)
                .transform(new Transformation[]{transformation})
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    /**
     * No error image is set here, so the parameter named for errors is only used as the loading
     * placeholder.
     */
    public void loadWithError(String url,int defaultErrorDrawableId,ImageView imageView){

        Glide.with(context)
                .load(url)
                .placeholder(defaultErrorDrawableId)
                .dontTransform()
                .into(imageView);
    }

    public void loadWithOptions(
            Object resource, int widthPx, int heightPx, int defaultPlaceHolderId, int defaultErrorDrawableId,
            RequestListener imageLoadListener, SimpleTarget target
    ) {

        // The result goes to a SimpleTarget rather than a view, so the caller's target decides
        // what to do with the bitmap.
        Glide.with(context)
                .load(resource)
                .asBitmap()
                .error(defaultErrorDrawableId)
                .dontTransform()
                .override(widthPx, heightPx)
                .listener(imageLoadListener)
                .placeholder(defaultPlaceHolderId)
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }


    public void loadWithPlaceholderAndListener(
            String url, ImageView imageView, int widthPx, int heightPx,
            Drawable defaultPlaceHolderDrawable,
            StreamModelLoader modelLoader, RequestListener imageLoadListener
    ) {

        // using(modelLoader) makes this request fetch its data through the given loader instead of
        // Glide's default one for strings.
        Glide.with(context)
                .using(modelLoader)
                .load(url)
                .error(defaultPlaceHolderDrawable)
                .dontTransform()
                .override(widthPx, heightPx)
                .listener(imageLoadListener)
                .placeholder(defaultPlaceHolderDrawable)
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    //----------------------------------------------------------------------------------------------

    public void loadWithPlaceholders(Object resource, int widthPx, int heightPx,
                                     Drawable placeholderDrawable, Drawable errorDrawable, ImageTarget target) {

        // No dontTransform or animation here, and the target's own size applies unless the
        // override below takes effect.
        BitmapRequestBuilder imageRequest = Glide
                .with(context)
                .load(resource)
                .asBitmap()
                .error(errorDrawable)
                .placeholder(placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        // Override only applies when both sides are positive; otherwise the original size is used.
        if (widthPx > 0 && heightPx > 0) {
            imageRequest.override(widthPx, heightPx);
        }

        imageRequest.into(target);
    }

    public void loadWithCacheKey(Object resource, int widthPx, int heightPx,
                                 Drawable placeholderDrawable, Drawable errorDrawable,
                                 ImageTarget target,String key) {

        // The key is mixed into Glide's cache key, so passing a new key for the same resource
        // bypasses entries cached under the old one.
        BitmapRequestBuilder imageRequest = Glide
                .with(context)
                .load(resource)
                .asBitmap()
                .error(errorDrawable)
                .placeholder(placeholderDrawable)
                .signature(new StringSignature(key))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        // As in loadWithPlaceholders, both sides must be positive for the override to apply.
        if (widthPx > 0 && heightPx > 0) {
            imageRequest.override(widthPx, heightPx);
        }

        imageRequest.into(target);
    }

    // 只监听加载事件
    public void loadWithRequestListener(Object resource,  Drawable placeholderDrawable, Drawable errorDrawable,
                                        RequestListener listener,
                                        ImageTarget target) {

        // No override is applied, so the size comes from the ImageTarget, which fixes it at
        // construction.
        BitmapRequestBuilder imageRequest = Glide.with(context)
                .load(resource)
                .asBitmap()
                .listener(listener)
                .error(errorDrawable)
                .placeholder(placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        imageRequest.into(target);
    }

    // 监听加载事件，使用指定的 ModelLoader
    public void loadWithDiskListener(Object resource, Drawable placeholderDrawable, Drawable errorDrawable,
                                     StreamModelLoader modelLoader, RequestListener listener, ImageTarget target) {

        BitmapRequestBuilder imageRequest = Glide.with(context)
                .using(modelLoader)
                .load(resource)
                .asBitmap()
                .listener(listener)
                .error(errorDrawable)
                .placeholder(placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        imageRequest.into(target);
    }

    // 渐现动画
    public void loadWithAnimation(Object data, int w, int h,
                                  Drawable placeholderDrawable, Drawable  errorDrawable,
                                  RequestListener listener, ImageTarget target) {

        // Uses the framework fade_in animation, whereas most other methods use the app's
        // R.anim.fade_in.
        Glide.with(context)
                .load(data)
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .override(w, h)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(listener)
                .placeholder(placeholderDrawable)
                .error(errorDrawable)
                .into(target);
    }

    // 渐现动画，使用指定的 ModelLoader
    public void loadWithAnimationAndListener(Object data, int w, int h,
                                            Drawable placeholderDrawable, Drawable errorDrawable,
                                            StreamModelLoader modelLoader, RequestListener listener, ImageTarget target) {

        Glide.with(context)
                .using(modelLoader)
                .load(data)
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .override(w, h)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(listener)
                .placeholder(placeholderDrawable)
                .error(errorDrawable)
                .into(target);
    }


    public void loadWithCallback(String url, ImageTarget target) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    public void loadWithTransforms(
            String url,
            ImageView target,
            int defaultPlaceHolder,
            Transformation... transformations
    ) {
        // A String argument always resolves to this overload in Java, because String is more
        // specific than Object; the overload below therefore only gets non-String data.
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(defaultPlaceHolder)
                .placeholder(defaultPlaceHolder)
                .transform(transformations)
                .into(target);
    }


    public void loadWithTransforms(
            Object data,
            ImageView target,
            int errorDrawableId,
            Transformation... transformations
    ) {
        // Unlike the String overload, this one keeps Glide's default animation and disk caching
        // and sets no placeholder.
        Glide.with(context)
                .load(data)
                .error(errorDrawableId)
                .transform(transformations)
                .into(target);
    }


    public void loadWithThumbnail(Object resource, ImageView imageView,int placeholderRes,float v) {
        // v is the thumbnail size multiplier; for example, 0.1f first shows a copy at a tenth of
        // the target size while the full image loads.
        Glide.with(context)
                .load(resource)
                .thumbnail(v)
                .error(placeholderRes)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public void loadWithTarget(Object data, RequestListener listener, SimpleTarget target) {
        Glide.with(context)
                .load(data)
                .asBitmap()
                .listener(listener)
                .into(target);
    }

    // 只加载图片
    public void loadTarget( String url, SimpleTarget target) {
        Glide.with(context)
                .load(url)
                .into(target);
    }

    public void loadWithTargetAndKey(String url, StreamModelLoader modelLoader,
                                            SimpleTarget target) {
        Glide.with(context)
                .using(modelLoader)
                .load(url)
                .into(target);
    }

    // 变换 + 占位符
    public void loadWithTransformAndPlaceholders(
            Object data, ImageView target,
            int widthPx, int heightPx,
            Drawable placeholderDrawable, Drawable errorDrawable,
            Transformation transformation
    ) {
        // Each transform-type call replaces the previous one, so both dontTransform and centerCrop
        // give way to the supplied transformation.
        Glide.with(context)
                .load(data)
                .dontTransform()
                .centerCrop()
                .placeholder(placeholderDrawable)
                .override(widthPx, heightPx)
                .transform(new Transformation[]{transformation})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(errorDrawable)
                .into(target);
    }

    // 变换 + 监听器
    public void loadWithTransformAndListener(
            Object data, ImageView target,
            int widthPx, int heightPx,
            Drawable placeholderDrawable, Drawable errorDrawable,
            Transformation transformation, RequestListener listener
    ) {
        Glide.with(context)
                .load(data)
                .dontTransform()
                .centerCrop()
                .placeholder(placeholderDrawable)
                .override(widthPx, heightPx)
                .transform(new Transformation[]{transformation})
                .listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(errorDrawable)
                .into(target);
    }

    public void loadAsGif( Object resourceId, ImageView imageView,
                              Drawable placeholderDrawable, Drawable errorDrawable) {

        // asGif makes the request fail for non-GIF data, which then shows errorDrawable;
        // dontAnimate suppresses only the cross-fade, not the GIF's own frames.
        Glide.with(context)
                .load(resourceId)
                .asGif()
                .dontAnimate()
                .placeholder(placeholderDrawable)
                .error(errorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public void loadWithKey(Object data, ImageView imageView, StreamModelLoader modelLoader, int defaultPlaceHolderDrawableId) {

        Glide.with(context)
                .using(modelLoader)
                .load(data)
                .asGif()
                .dontAnimate()
                .placeholder(defaultPlaceHolderDrawableId)
                .error(defaultPlaceHolderDrawableId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }



    /**
     * Returns an unstarted request that the caller must finish with into(). With cache set to true
     * it goes through modelLoader; with false it uses Glide's default loader.
     */
    public DrawableTypeRequest<String> buildRequest(String url, StreamModelLoader modelLoader, boolean cache) {
        if(cache){
            return Glide.with(context).using(modelLoader).load(url);
        } else {
            return Glide.with(context).load(url);
        }

    }

    public void preload(String url) {
        // With no target, the image is fetched into Glide's caches at its original size so a later
        // load can be served from them.
        Glide.with(context)
                .load(url)
                .preload();
    }

    public void preload(File file) {
        Glide.with(context)
                .load(file)
                .preload();
    }

    public void start(){
        // Resumes this context's request manager, restarting requests it had paused.
        Glide.with(context).onStart();
    }


}

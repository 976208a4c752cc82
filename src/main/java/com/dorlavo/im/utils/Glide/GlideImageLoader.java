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

/**
 * Wraps Glide requests bound to one Context; each call starts a new request.
 */
public class GlideImageLoader {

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
     * Only the cache=true branch adds an extra builder step; both load into target.
     */
    public void loadWithCache(Object resource, ImageView target, boolean cache){

        if(cache){
            Glide.with(context).a(resource).a().a(target);
        } else {

            Glide.with(context).a(resource).a(target);
        }

    }

    public void loadImage(ImageView target, Object resource, boolean cache){
        // cache=true keeps the source on disk; false skips the disk cache.
        Glide.with(context).a(resource).a(cache ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE).a(target);
    }


    public void loadWithPlaceholder(String url, ImageView imageView, int res){
        Glide.with(context)
                .a(url)
                .j()
                .a()
                .b(res)
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);

    }
    public void loadWithFallback(Object resource,ImageView imageView,Drawable fallback){
        Glide.with(context)
                .a(resource)
                .j()
                .a()
                .a(fallback)
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    public void loadWithSize(Object resource, ImageView target,
                             int width, int height, int placeHolder
                             ) {
        // Posted to the UI thread, so it may be called from any thread and returns before the
        // request starts.
        ThreadUtils.runOnUiThread(() -> {
            Glide.with(context)
                    .a(resource)
                    .j()
                    .a(width, height)
                    .b(placeHolder)
                    .c(placeHolder)
                    .a(R.anim.fade_in)
                    .a(DiskCacheStrategy.SOURCE)
                    .a(target);
        });

    }

    public void loadWithListener(String url,ImageView imageView,int widthPx,int heightPx,int defaultErrorDrawableId,
                                 RequestListener<String, Bitmap> imageLoadListener){

        // Error drawable is also used as placeholder, shown while loading and on failure.
        Glide.with(context)
                .a(url)
                .j()
                .c(defaultErrorDrawableId)
                .a()
                .a(widthPx, heightPx)
                .a(imageLoadListener)
                .b(defaultErrorDrawableId)
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    public void loadWithTransformations(String url, ImageView target,
                                        int widthPx,int heightPx,int defaultPlaceHolder, int defaultErrorDrawableId,
                                        Transformation transformation,
                                        RequestListener<String, GlideDrawable> listener) {

        Glide.with(context)
                .a(url)
                .c(defaultErrorDrawableId)
                .a()
                .a(widthPx, heightPx)
                .a(listener)
                .b(defaultPlaceHolder)
                .a(new Transformation[]{transformation})
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .a(target);
    }

    public void loadWithError(String url,int defaultErrorDrawableId,ImageView imageView){

        Glide.with(context)
                .a(url)
                .b(defaultErrorDrawableId)
                .a()
                .a(imageView);
    }

    public void loadWithOptions(
            Object resource, int widthPx, int heightPx, int defaultPlaceHolderId, int defaultErrorDrawableId,
            RequestListener imageLoadListener, SimpleTarget target
    ) {

        Glide.with(context)
                .a(resource)
                .j()
                .c(defaultErrorDrawableId)
                .a()
                .a(widthPx, heightPx)
                .a(imageLoadListener)
                .b(defaultPlaceHolderId)
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .b(target);
    }


    public void loadWithPlaceholderAndListener(
            String url, ImageView imageView, int widthPx, int heightPx,
            Drawable defaultPlaceHolderDrawable,
            StreamModelLoader key, RequestListener imageLoadListener
    ) {

        // Custom loader is set before the URL so the request goes through it.
        Glide.with(context)
                .a(key)
                .a(url)
                .b(defaultPlaceHolderDrawable)
                .a()
                .a(widthPx, heightPx)
                .a(imageLoadListener)
                .a(defaultPlaceHolderDrawable)
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    //----------------------------------------------------------------------------------------------

    public void loadWithPlaceholders(Object resource, int widthPx, int heightPx,
                                     Drawable defaultPath1, Drawable defaultPath2, ImageTarget target) {

        BitmapRequestBuilder imageRequest = Glide
                .with(context)
                .a(resource)
                .j()
                .b(defaultPath2)
                .a(defaultPath1)
                .a(DiskCacheStrategy.SOURCE);

        // Override only applies when a size is given; if one side is positive the other is passed
        // as is, possibly 0 or negative.
        if (widthPx > 0 || heightPx > 0) {
            imageRequest.a(widthPx, heightPx);
        }

        imageRequest.b(target);
    }

    public void loadWithCacheKey(Object resource, int widthPx, int heightPx,
                                 Drawable defaultPath1, Drawable defaultPath2,
                                 ImageTarget target,String key) {

        BitmapRequestBuilder imageRequest = Glide
                .with(context)
                .a(resource)
                .j()
                .b(defaultPath2)
                .a(defaultPath1)
                .a(new StringSignature(key))
                .a(DiskCacheStrategy.SOURCE);

        if (widthPx > 0 || heightPx > 0) {
            imageRequest.a(widthPx, heightPx);
        }

        imageRequest.b(target);
    }

    // 只监听加载事件
    public void loadWithRequestListener(Object resource,  Drawable defaultPath1, Drawable defaultPath2,
                                        RequestListener listener,
                                        ImageTarget target) {

        BitmapRequestBuilder imageRequest = Glide.with(context)
                .a(resource)
                .j()
                .a(listener)
                .b(defaultPath2)
                .a(defaultPath1)
                .a(DiskCacheStrategy.SOURCE);

        imageRequest.b(target);
    }

    // 监听加载事件，使用指定的 ModelLoader
    public void loadWithDiskListener(Object resource, Drawable defaultPath1, Drawable defaultPath2,
                                     StreamModelLoader diskCacheStrategy, RequestListener listener, ImageTarget target) {

        BitmapRequestBuilder imageRequest = Glide.with(context)
                .a(diskCacheStrategy)
                .a(resource)
                .j()
                .a(listener)
                .b(defaultPath2)
                .a(defaultPath1)
                .a(DiskCacheStrategy.SOURCE);

        imageRequest.b(target);
    }

    // 渐现动画
    public void loadWithAnimation(Object data, int w, int h,
                                  Drawable defaultPath1, Drawable  defaultPath2,
                                  RequestListener listener, ImageTarget target) {

        Glide.with(context)
                .a(data)
                .j()
                .a(android.R.anim.fade_in)
                .a(w, h)
                .a(DiskCacheStrategy.SOURCE)
                .a(listener)
                .a(defaultPath1)
                .b(defaultPath2)
                .b(target);
    }

    // 渐现动画，使用指定的 ModelLoader
    public void loadWithAnimationAndListener(Object data, int w, int h,
                                            Drawable defaultPath1, Drawable defaultPath2,
                                            StreamModelLoader diskCacheStrategy, RequestListener listener, ImageTarget target) {

        Glide.with(context)
                .a(diskCacheStrategy)
                .a(data)
                .j()
                .a(android.R.anim.fade_in)
                .a(w, h)
                .a(DiskCacheStrategy.SOURCE)
                .a(listener)
                .a(defaultPath1)
                .b(defaultPath2)
                .b(target);
    }


    public void loadWithCallback(String url, ImageTarget target) {
        Glide.with(context)
                .a(url)
                .j()
                .a(R.anim.fade_in)
                .a(DiskCacheStrategy.SOURCE)
                .b(target);
    }

    public void loadWithTransforms(
            String url,
            ImageView target,
            int defaultPlaceHolder,
            Transformation... transformations
    ) {
        // Same resource id used for both placeholder and error image.
        Glide.with(context)
                .a(url)
                .b()
                .a(DiskCacheStrategy.SOURCE)
                .c(defaultPlaceHolder)
                .b(defaultPlaceHolder)
                .a(transformations)
                .a(target);
    }


    public void loadWithTransforms(
            Object data,
            ImageView target,
            int transformDarwbleId,
            Transformation... transformations
    ) {
        Glide.with(context)
                .a(data)
                .c(transformDarwbleId)
                .a(transformations)
                .a(target);
    }


    public void loadWithThumbnail(Object resource, ImageView imageView,int placeholderRes,float v) {
        // v is a thumbnail size multiplier.
        Glide.with(context)
                .a(resource)
                .a(v)
                .c(placeholderRes)
                .b()
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    public void loadWithTarget(Object data, RequestListener listener, SimpleTarget target) {
        Glide.with(context)
                .a(data)
                .j()
                .a(listener)
                .b(target);
    }

    // 只加载图片
    public void loadTarget( String url, SimpleTarget target) {
        Glide.with(context)
                .a(url)
                .a(target);
    }

    public void loadWithTargetAndKey(String url, StreamModelLoader diskCacheStrategy,
                                            SimpleTarget target) {
        Glide.with(context)
                .a(diskCacheStrategy)
                .a(url)
                .a(target);
    }

    // 变换 + 占位符
    public void loadWithTransformAndPlaceholders(
            Object data, ImageView target,
            int widthPx, int heightPx,
            Drawable defaultPath1, Drawable defaultPath2,
            Transformation transformation
    ) {
        Glide.with(context)
                .a(data)
                .a()
                .d()
                .a(defaultPath1)
                .a(widthPx, heightPx)
                .a(new Transformation[]{transformation})
                .a(DiskCacheStrategy.SOURCE)
                .b(defaultPath2)
                .a(target);
    }

    // 变换 + 监听器
    public void loadWithTransformAndListener(
            Object data, ImageView target,
            int widthPx, int heightPx,
            Drawable defaultPath1, Drawable defaultPath2,
            Transformation transformation, RequestListener listener
    ) {
        Glide.with(context)
                .a(data)
                .a()
                .d()
                .a(defaultPath1)
                .a(widthPx, heightPx)
                .a(new Transformation[]{transformation})
                .a(listener)
                .a(DiskCacheStrategy.SOURCE)
                .b(defaultPath2)
                .a(target);
    }

    public void loadWithBlur( Object resourceId, ImageView imageView,
                              Drawable defaultPath1, Drawable defaultPath2) {

        Glide.with(context)
                .a(resourceId)
                .k()
                .b()
                .a(defaultPath1)
                .b(defaultPath2)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    public void loadWithKey(Object data, ImageView imageView, StreamModelLoader key, int defaultPlaceHolderDrawableId) {

        Glide.with(context)
                .a(key)
                .a(data)
                .k()
                .b()
                .b(defaultPlaceHolderDrawableId)
                .c(defaultPlaceHolderDrawableId)
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }



    /**
     * cache=true routes the URL through modelLoader; false uses Glide's default loader.
     */
    public DrawableTypeRequest<String> buildRequest(String url, StreamModelLoader modelLoader, boolean cache) {
        if(cache){
            return Glide.with(context).a(modelLoader).a(url);
        } else {
            return Glide.with(context).a(url);
        }

    }

    /**
     * Fetch only, with no view or target, to warm the cache.
     */
    public void preload(String url) {
        Glide.with(context)
                .a(url)
                .l();
    }

    public void preload(File file) {
        Glide.with(context)
                .a(file)
                .l();
    }

    /**
     * Resumes requests for this Context.
     */
    public void start(){
        Glide.with(context).onStart();
    }


}

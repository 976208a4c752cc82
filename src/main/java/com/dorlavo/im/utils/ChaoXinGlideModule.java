/*
 * Glide module that enlarges the memory cache and bitmap pool to 1.2 times the calculated sizes
 * and uses ThreadPoolManager's executor for resizing. It routes the disk cache to one shared
 * DiskLruCache under external storage. getDiskCache is public and static, so CacheManager works on
 * the same cache instance that Glide uses. registerComponents makes OkHttpModelLoader load
 * GlideUrl models as input streams.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.dorlavo.im.utils.Glide.OkHttpModelLoader;

import java.io.File;
import java.io.InputStream;

public class ChaoXinGlideModule implements GlideModule {

    private static DiskCache diskCache;

    /**
     * Built once at class load from the external storage directory.
     */
    private static String diskCacheDir = Environment.getExternalStorageDirectory() + "/yuwen/image";

    /**
     * Created on first use and reused afterward; the directory is created first if it does not
     * exist.
     */
    public static DiskCache getDiskCache() {
        if (diskCache == null) {
            File directory = new File(diskCacheDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The second argument is the maximum cache size in bytes, 262144000 (250 MiB).
            diskCache = DiskLruCacheWrapper.get(directory, 262144000);
        }
        return diskCache;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int memoryCacheSize;
        int bitmapPoolSize;
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        memoryCacheSize = calculator.getMemoryCacheSize();
        bitmapPoolSize = calculator.getBitmapPoolSize();

        // Example: a calculated 10,000,000-byte memory cache becomes 12,000,000 after the int
        // cast.
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * 1.2)));
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * 1.2)));

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Returns the shared static instance, so Glide and CacheManager read and write the
                // same files.
                return getDiskCache();
            }
        });

        builder.setResizeService(ThreadPoolManager.getExecutor());
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // 注册自定义的图片模型加载器
        registry.register(GlideUrl.class, InputStream.class,
                new OkHttpModelLoader.Factory());
    }
}

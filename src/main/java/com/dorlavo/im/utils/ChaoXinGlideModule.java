package com.dorlavo.im.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.j;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.e_2;
import com.bumptech.glide.load.b.b.g;
import com.bumptech.glide.load.b.b.i;
import com.bumptech.glide.load.c.d_2;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.dorlavo.im.utils.Glide.OkHttpModelLoader;

import java.io.File;
import java.io.InputStream;

public class ChaoXinGlideModule implements com.bumptech.glide.d.a_2 {

    private static com.bumptech.glide.load.b.b.a_2 diskCache;

    /**
     * Fixed directory on external storage.
     */
    private static String diskCacheDir = Environment.getExternalStorageDirectory() + "/yuwen/image";

    /**
     * Created lazily without synchronization; the directory is made on first use.
     */
    public static com.bumptech.glide.load.b.b.a_2 getDiskCache() {
        if (diskCache == null) {
            File directory = new File(diskCacheDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // 262144000 = 250 * 1024 * 1024, so the limit is 250 MB.
            diskCache = e_2.a(directory, 262144000);
        }
        return diskCache;
    }

    @Override
    public void a(Context context, j builder) {
        int memoryCacheSize;
        int bitmapPoolSize;
        i calculator = new i(context);
        memoryCacheSize = calculator.a();
        bitmapPoolSize = calculator.b();

        // Both sizes are scaled by 1.2 and truncated to int, for example 10,000,000 becomes
        // 12,000,000.
        builder.a(new g((int) (memoryCacheSize * 1.2)));
        builder.a(new f((int) (bitmapPoolSize * 1.2)));

        // Returns the shared static instance, so CacheManager reads and deletes in the same cache.
        builder.a(new com.bumptech.glide.load.b.b.a_2.a_3() {
            @Override
            public com.bumptech.glide.load.b.b.a_2 a() {
                return getDiskCache();
            }
        });

        builder.a(ThreadPoolManager.getExecutor());
    }

    @Override
    public void a(Context context, com.bumptech.glide.i registry) {
        // 注册自定义的图片模型加载器
        registry.a(d_2.class, InputStream.class,
                new OkHttpModelLoader.Factory());
    }
}

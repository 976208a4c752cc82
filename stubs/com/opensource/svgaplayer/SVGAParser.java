// Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer is not served by Maven Central): reads an SVGA
// movie from a stream on a worker thread and reports it on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private static final int DEFAULT_FPS = 20;
    private static final int DEFAULT_FRAMES = 40;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] data = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                data = null;
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            final byte[] movie = data;
            main.post(() -> {
                if (movie == null || movie.length == 0) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(movie, DEFAULT_FPS, DEFAULT_FRAMES));
                }
            });
        }, "SVGAParser-" + cacheKey).start();
    }
}

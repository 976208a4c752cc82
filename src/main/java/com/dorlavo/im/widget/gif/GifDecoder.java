package com.dorlavo.im.widget.gif;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a GIF stream and plays it in a loop on the main thread, one frame every FRAME_MILLIS;
 * the listener is told of every frame and draws the current one with draw. The key names the
 * content the decoder was made for. Playing stops once the listener is gone.
 */
public class GifDecoder {

    private static final int FRAME_MILLIS = 40;

    public interface Listener {
        void onFrameUpdate(GifDecoder decoder, int frameIndex);
    }

    private final Movie movie;
    private final String key;
    private final WeakReference<Listener> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int frameCount;
    private int frameIndex;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Listener l = listener.get();
            if (l == null) {
                playing = false;
                return;
            }
            frameIndex = (frameIndex + 1) % frameCount;
            l.onFrameUpdate(GifDecoder.this, frameIndex);
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    private GifDecoder(Movie movie, String key, Listener listener) {
        this.movie = movie;
        this.key = key;
        this.listener = new WeakReference<>(listener);
        int duration = movie == null ? 0 : movie.duration();
        frameCount = Math.max(1, (duration + FRAME_MILLIS - 1) / FRAME_MILLIS);
    }

    /** Decodes the stream and starts playing; a stream that is not a GIF gives a 0x0 decoder. */
    public static GifDecoder create(InputStream is, String key, Listener listener) {
        GifDecoder decoder = new GifDecoder(Movie.decodeStream(is), key, listener);
        if (decoder.movie != null && decoder.frameCount > 1) {
            decoder.playing = true;
            decoder.handler.postDelayed(decoder.tick, FRAME_MILLIS);
        }
        return decoder;
    }

    public String getKey() {
        return key;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getWidth() {
        return movie == null ? 0 : movie.width();
    }

    public int getHeight() {
        return movie == null ? 0 : movie.height();
    }

    public boolean isFirstFrame() {
        return frameIndex == 0;
    }

    public boolean isLastFrame() {
        return frameIndex == frameCount - 1;
    }

    /** Draws the current frame fitted to the centre of a width x height area. */
    public void draw(Canvas canvas, int width, int height) {
        if (movie == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        movie.setTime(frameIndex * FRAME_MILLIS);
        float scale = Math.min((float) width / getWidth(), (float) height / getHeight());
        canvas.save();
        canvas.translate((width - getWidth() * scale) / 2f, (height - getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }
}

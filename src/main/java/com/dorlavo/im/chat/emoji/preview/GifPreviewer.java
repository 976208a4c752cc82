/*
 * Base for GIF previews, where the content is a GifMovieView and bindContent plays whatever stream
 * loadStream returns.
 */
package com.dorlavo.im.chat.emoji.preview;

import android.content.Context;
import android.view.View;

import com.dorlavo.im.widget.GifMovieView;

import java.io.InputStream;

public class GifPreviewer extends EmotionPreview {

    public GifPreviewer(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return new GifMovieView(context);
    }

    @Override
    protected void bindContent(View contentView, String src) {
        GifMovieView imageView = (GifMovieView) contentView;
        InputStream stream = loadStream(imageView, src);

        if (stream != null) {
            imageView.loadMovie(stream, null);
        }
    }

    /**
     * Hook for subclasses; returning null means nothing is loaded and the view is left untouched.
     */
    protected InputStream loadStream(GifMovieView imageView, String src) {
        return null;
    }

}

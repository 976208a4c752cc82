package com.dorlavo.im.bot;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alsara.corefeatures.chat.message2.ContentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of image results an inline bot returns, shown at the bottom of the chat; a tap opens
 * the picture viewer with its send button (see BotImageView).
 */
public class InlineImageResultView {

    private final Activity activity;
    private BotImageView imageView;

    public InlineImageResultView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Attaches the strip once to the container; the source form and target id go to the viewer
     * that sends a picture.
     */
    public void show(ViewGroup container, int sourceForm, long targetId) {
        if (imageView == null) {
            imageView = new BotImageView(activity, null, container, new ArrayList<ContentResult.ContentEntry>(), sourceForm, targetId, "");
        }
    }

    public void showView() {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the shown results with the new page.
     */
    public void setResults(List<ContentResult.ContentEntry> results, int offset) {
        if (imageView != null) {
            imageView.resetSessionKey();
            imageView.setImages(results, String.valueOf(offset));
        }
    }

    public void clear() {
        if (imageView != null) {
            imageView.resetSessionKey();
            imageView.setVisibility(View.GONE);
        }
    }
}

/*
 * Watches text from the chat input and hands it to the first registered processor that accepts it;
 * when that processor yields an image URL, shows the image in a send dialog. The constructor
 * registers a PinyinLinkProcessor as the only processor. dispatch queues the processing with
 * ChatCacheManager's postAtFront and passes any non-empty result to showImage through
 * ThreadUtils.runOnMainThread. showImage fetches the file with Glide and reuses a single
 * ChatImageSendDialog that it creates on first use.
 */
package com.dorlavo.im.chat.bottombar.input;

import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.dialog.ChatImageSendDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputDispatcher {
    private final List<InputProcessor> processors = new ArrayList<>();
    private ChatActivity activity;
    private ChatImageSendDialog dialog;

    public InputDispatcher(ChatActivity activity) {
        this.activity = activity;
        this.processors.add(new PinyinLinkProcessor());
    }

    /**
     * Returns true as soon as a processor accepts the input, before processing has run, so true
     * does not mean an image will appear. Only the first accepting processor is used, and an empty
     * result shows nothing.
     */
    public boolean dispatch(String input) {
        for (InputProcessor processor : processors) {
            if (processor.canHandle(input)) {
                ChatCacheManager.getInstance().postAtFront(new Runnable() {

                    @Override
                    public void run() {
                        final String url = processor.process(input);
                        if (!StringUtils.isEmpty(url)) {
                            ThreadUtils.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    showImage(url);

                                }
                            });
                        }

                    }
                });

                return true;
            }
        }
        return false;
    }

    public void showImage(final String path) {
        // The activity is checked here and again in the Glide callback, because it may finish
        // while the file downloads.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        GlideImageLoader.create(ShanliaoApplication.getSharedContext()).loadTarget(path, new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        try {
                            // The dialog is created only once and then reused for later images.
                            if (dialog == null) {
                                dialog = new ChatImageSendDialog(activity);
                                dialog.setCancelable(true);
                            }

                            // The dialog receives the original path, not the downloaded File; the
                            // download only delays showing until Glide reports the resource ready.
                            dialog.showImage(path);
                        } catch (Exception e) {
                            Logger.logError(e);
                        }

                    }
                }
        );
    }

}

/*
 * Collects the device's images and videos into one list and hands it to a callback. run() calls
 * queryMedia(), which asks an ImageQuery and a VideoQuery built from the same Context for all
 * their rows, merges them and sorts them newest first by timestamp. The callback fires on whatever
 * thread executes run().
 */
package com.dorlavo.im.utils.media.loader;

import android.content.Context;

import com.dorlavo.im.chat.photo.MediaBean;
import com.dorlavo.im.utils.media.query.ImageQuery;
import com.dorlavo.im.utils.media.query.MediaListCallback;
import com.dorlavo.im.utils.media.query.VideoQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaLoader implements Runnable {
    private ImageQuery imageQuery;
    private VideoQuery videoQuery;
    private MediaListCallback callback;
    private Context context;

    public MediaLoader(Context context, MediaListCallback callback) {
        this.context = context;
        this.callback = callback;
        imageQuery = new ImageQuery(context);
        videoQuery = new VideoQuery(context);
    }

    @Override
    public void run() {
        ArrayList<MediaBean> list = queryMedia();
        if (callback != null) {
            callback.onMediaListLoaded(list);
        }
    }

    public ArrayList<MediaBean> queryMedia() {
        ArrayList<MediaBean> listPhoto = new ArrayList<>();
        ArrayList<MediaBean> listVideo = new ArrayList<>();
        if (imageQuery != null) {
            listPhoto = imageQuery.queryAll();
        }
        if (videoQuery != null) {
            listVideo = videoQuery.queryAll();
        }
        ArrayList<MediaBean> data = new ArrayList<>();
        if(listPhoto != null) {
            data.addAll(listPhoto);
        }
        if(listVideo != null) {
            data.addAll(listVideo);
        }
        // Each query sorts by its own order, so the merged list is sorted again on the bean
        // timestamp, descending. For example, timestamps 100, 300, 200 end up as 300, 200, 100.
        // Equal timestamps keep their merge order, photos before videos, because Collections.sort
        // is stable.
        Collections.sort(data, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDateDesc((MediaBean) lhs, (MediaBean) rhs);
            }

            public int compareByDateDesc(MediaBean o1, MediaBean o2) {
                if (o1.getTimestamp() > o2.getTimestamp()) {
                    return -1;
                } else if (o1.getTimestamp() < o2.getTimestamp()) {
                    return 1;
                }
                return 0;
            }
        });
        return data;
    }
}

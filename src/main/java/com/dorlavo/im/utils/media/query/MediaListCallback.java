/*
 * Receives the merged media list once a loader finishes querying.
 */
package com.dorlavo.im.utils.media.query;

import com.dorlavo.im.chat.photo.MediaBean;

import java.util.List;

public interface MediaListCallback {
    void onMediaListLoaded(List<MediaBean> photoList);
}

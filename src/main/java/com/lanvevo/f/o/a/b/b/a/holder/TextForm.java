package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Response holding hash, shareUrl and url for a topic request; all three start as empty
 * strings, not null.
 */
public final class TextForm extends BaseMessage {

    private final TopicIdData source;
    private String hash = "";
    private String shareUrl = "";
    private String url = "";

    public TextForm(TopicIdData source) {
        this.source = source;
    }

    public String getHash() {
        return hash;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public TopicIdData getSource() {
        return source;
    }

    /**
     * Passes the raw url through NetUtils.resolveUrl on every call; the stored url
     * itself is left unchanged.
     */
    public String getResolvedUrl() {
        return formatText(getUrl());
    }

    public String getUrl() {
        return url;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Replaces the empty-string default; passing null makes getShareUrl return null.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String formatText(String url) {
        return NetUtils.resolveUrl(url);
    }
}

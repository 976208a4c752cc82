package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Response holding hash, share URL and nickname for a topic request; all three start as empty
 * strings, not null.
 */
public final class TextForm extends BaseMessage {

    private final TopicIdData source;
    private String hash = "";
    private String shareUrl = "";
    private String nickname = "";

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
     * Passes the raw nickname through NetUtils.resolveUrl on every call; the stored nickname
     * itself is left unchanged.
     */
    public String getFormattedNickname() {
        return formatText(getNickname());
    }

    public String getNickname() {
        return nickname;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String formatText(String nickname) {
        return NetUtils.resolveUrl(nickname);
    }
}

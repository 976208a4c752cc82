/*
 * Holds one bot message of a single media type, chosen by which constructor builds it. Each typed
 * constructor sets the type, wraps its content with Optional.fromNullable and stores the
 * attachment; the other content Optionals stay absent. A click count and a create time are the
 * only mutable state. They drive the sort order, with most clicked first and then earliest created
 * first.
 */
package com.lanvevo.bot.entry;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.media.MediaType;

public final class BotMessage implements Comparable<BotMessage> {

    private final String uuid;

    /**
     * Set once by the chosen constructor and tells which content Optional may be present; UNKNOWN
     * when built from uuid and time alone.
     */
    private final MediaType type;

    /**
     * Every content field starts absent, and each typed constructor fills at most one of them.
     */
    private Optional<StickerContent> sticker = Optional.absent();

    private Optional<ImageContent> image = Optional.absent();

    private Optional<VideoContent> video = Optional.absent();

    private Optional<GifContent> gif = Optional.absent();

    private Optional<PredefinedContent> predefined = Optional.absent();

    private Optional<ShareCard> attachment = Optional.absent();

    /**
     * Primary sort key; starts at 0 and changes through incrementClickTimes or setClickTimes.
     */
    private long clickTimes = 0;

    /**
     * Secondary sort key; every constructor overwrites the -1 default with its argument.
     */
    private long createTime = -1;

    public BotMessage(String uuid, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.UNKNOWN;
        this.createTime = createTime;
    }

    public BotMessage(String uuid, StickerContent sticker, Optional<ShareCard> attachment, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.STICKER;
        // fromNullable turns a null sticker into absent while the type stays STICKER, so the type
        // alone does not prove that content is present.
        this.sticker = Optional.fromNullable(sticker);
        // The attachment Optional is stored as given, not wrapped, so a null passed here is what
        // getAttachment returns.
        this.attachment = attachment;
        this.createTime = createTime;
    }

    public BotMessage(String uuid, ImageContent image, Optional<ShareCard> attachment, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.IMAGE;
        this.image = Optional.fromNullable(image);
        this.attachment = attachment;
        this.createTime = createTime;
    }

    public BotMessage(String uuid, GifContent gif, Optional<ShareCard> attachment, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.GIF;
        this.gif = Optional.fromNullable(gif);
        this.attachment = attachment;
        this.createTime = createTime;
    }

    public BotMessage(String uuid, VideoContent video, Optional<ShareCard> attachment, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.VIDEO;
        this.video = Optional.fromNullable(video);
        this.attachment = attachment;
        this.createTime = createTime;
    }

    public BotMessage(String uuid, PredefinedContent predefined, Optional<ShareCard> attachment, long createTime) {
        super();
        this.uuid = uuid;
        this.type = MediaType.PREDEFINED;
        this.predefined = Optional.fromNullable(predefined);
        this.attachment = attachment;
        this.createTime = createTime;
    }

    public void incrementClickTimes() {
        // Raising the count can move this message ahead in any order from compareTo, but an
        // already sorted list keeps its order until sorted again.
        this.clickTimes++;
    }

    /**
     * Most clicked first; on equal clicks, earlier create time first.
     */
    public int compareOrder(BotMessage other) {
        // The click comparison puts other first to sort descending. For example, 5 clicks here
        // against 2 gives compare(2, 5), which is negative, so this message comes first; at 3
        // clicks each with create times 100 and 200, the second comparison puts 100 first.
        return ComparisonChain.start()
                .compare(other.getClickTimes(), this.getClickTimes())
                .compare(this.getCreateTime(), other.getCreateTime())
                .result();
    }

    @Override
    public int compareTo(BotMessage another) {
        // Two messages with different uuids but equal clicks and create time compare as 0, so a
        // sorted set or map using this order keeps only one of them.
        return compareOrder(another);
    }

    public Optional<ShareCard> getAttachment() {
        return attachment;
    }

    public long getClickTimes() {
        return clickTimes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Optional<GifContent> getGif() {
        return gif;
    }

    public Optional<ImageContent> getImage() {
        return image;
    }

    public Optional<PredefinedContent> getPredefined() {
        return predefined;
    }

    public Optional<StickerContent> getSticker() {
        return sticker;
    }

    public MediaType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public Optional<VideoContent> getVideo() {
        return video;
    }

    public void setClickTimes(long clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Shows only uuid, clicks, create time and attachment; the type and the content fields are
        // left out.
        return MoreObjects.toStringHelper(BotMessage.class)
                .add("uuid", getUuid())
                .add("clickTimes", getClickTimes())
                .add("createTime", getCreateTime())
                .add("botMessageSource", getAttachment())
                .toString();
    }
}

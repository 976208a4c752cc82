/*
 * Converts a BotMessage to and from a JSON string holding a uuid, a media type code, a data field
 * and an optional viabot quote. parse reads the shared fields, decodes viabot into a user model
 * when it is present, and picks a content decoder by MediaType. serialize mirrors this: it encodes
 * whichever Optional content matches the message's type, plus the attachment if there is one.
 * Guava Optional's asSet() works as an if-present test throughout, because a loop over it runs
 * once when a value is present and not at all when it is absent.
 */
package com.lanvevo.f.d.g.c.message;

import com.google.common.base.Optional;
import com.lanvevo.chat.secret.data.chat.record.ChatDescriptorImpl;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.message.codec.GifContentCodec;
import com.lanvevo.message.codec.ImageMessageCodec;
import com.lanvevo.message.codec.MessageTypeCodec;
import com.lanvevo.message.codec.StickerMessageCodec;
import com.lanvevo.message.convert.UserModelConverter;
import com.lanvevo.bot.entry.BotMessage;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.media.MediaType;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.EmptyJsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MessageCodec extends BundleCodec {
    public static BotMessage parse(String conj) throws BankJsonException {
        JsonObject bundle = parseBundle(conj);
        String uuid = getString(bundle, "uuid");
        String json = getString(bundle, "data");
        // This raw Optional stays absent unless viabot is present, and then it holds the user
        // model converted from the decoded quote.
        Optional attachment = Optional.absent();
        for (final String str : getOptionalString(bundle, "viabot").asSet()) {
            attachment = Optional.of(UserModelConverter.toUserModel(QuoteCodec.decodeQuote(str)));
        }
        // The type code alone picks the decoder for the data string. Every known branch passes the
        // same uuid, the attachment and -1 as the last argument.
        MediaType mt = MediaType.from(ModelReader.getIntLegacy("", bundle));
        switch (mt) {
            case STICKER: {
                return new BotMessage(uuid, StickerMessageCodec.decode(json), attachment, -1L);
            }
            case IMAGE: {
                return new BotMessage(uuid, ImageMessageCodec.decode(json), attachment, -1L);
            }
            case VIDEO: {
                return new BotMessage(uuid, AudioChatMessageCodec.fromParams(json), attachment, -1L);
            }
            case GIF: {
                return new BotMessage(uuid, GifContentCodec.decodeGif(json), attachment, -1L);
            }
            case PREDEFINED: {
                return new BotMessage(uuid, MessageTypeCodec.decode(json), attachment, -1L);
            }
            // An unrecognised media type uses the two-argument constructor, so both the content
            // and any viabot attachment are dropped.
            default: {
                return new BotMessage(uuid, -1L);
            }
        }
    }

    /**
     * Writes the uuid and type first, then fills data from the matching content codec, then adds
     * the optional viabot quote. The order of the calls matters only in that data is put last.
     */
    public static String serialize(BotMessage type) {
        JsonObject message = newBundle();
        message.put("uuid", type.getUuid());
        // The type is written as its integer value, the same code that parse passes to
        // MediaType.from.
        message.put("", Integer.valueOf(type.getType().getValue()));
        // Stays empty when the message carries no content of its type
        JsonObject data = EmptyJsonObject.empty();
        switch (type.getType()) {
            case STICKER: {
                // This loop runs at most once, because the set has zero or one element, so data is
                // replaced only when a sticker is present.
                for (final StickerContent content : type.getSticker().asSet()) {
                    data = StickerMessageCodec.encode(content);
                }
                break;
            }
            case IMAGE: {
                for (final ImageContent content : type.getImage().asSet()) {
                    data = ImageMessageCodec.encode(content);
                }
                break;
            }
            case VIDEO: {
                for (final VideoContent content : type.getVideo().asSet()) {
                    data = AudioChatMessageCodec.toParams(content);
                }
                break;
            }
            case GIF: {
                for (final GifContent content : type.getGif().asSet()) {
                    data = GifContentCodec.encodeGif(content);
                }
                break;
            }
            case PREDEFINED: {
                for(final PredefinedContent content: type.getPredefined().asSet()) {
                    data = MessageTypeCodec.encode(content);
                }
                break;
            }
            default:
                break;
        }
        // The attachment becomes a quote built from the card's id, url, description and enabled
        // flag. When there is no attachment, the viabot key is not written.
        for (final ShareCard content : type.getAttachment().asSet()) {
            message.put("viabot", QuoteCodec.encodeQuote(new ChatDescriptorImpl(content.getId(), content.getUrl(),
                    content.getDescription(), content.isEnabled())));
        }
        // data is put after the switch on every path, so the output always has it, as an empty
        // object when no content matched.
        message.put("data", data);
        return message.toString();
    }
}

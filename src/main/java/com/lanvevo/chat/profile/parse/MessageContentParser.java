/*
 * Decodes a search-style response bundle into one of several BaseError subtypes. parseContent
 * first reads a result code: a zero code selects a page parser by search scope, while a nonzero
 * code produces a CodedFailure holding the code and uuid. Content pages hold entries whose msg
 * string is decoded by a codec chosen from the entry's content type, and directory pages hold
 * title and description pairs. Every page type carries the uuid, and content entries that fail to
 * decode are logged and dropped so the rest of the page survives.
 */
package com.lanvevo.chat.profile.parse;

import com.google.common.collect.ImmutableList;
import com.lanvevo.message.codec.FileContentCodec;
import com.lanvevo.message.codec.GifContentCodec;
import com.lanvevo.message.codec.ImageMessageCodec;
import com.lanvevo.message.codec.StickerMessageCodec;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.chat.audio.message.LocationCodec;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.chat.audio.message.content.ChatContentParser;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.CodedFailure;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.chat.message2.NamedResult;
import com.alsara.corefeatures.chat.message2.UnknownError;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.UnknownContent;
import com.alsara.corefeatures.status.SearchRequest;
import com.alsara.lib.behind.client.bundle.ResponseModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.Logger;

public final class MessageContentParser extends ResponseModelReader {
    public static BaseError parseContent(JsonObject bundle) {
        BaseError result;
        // The code is read once here only to choose the branch; each page parser reads everything
        // else it needs from the same bundle.
        int code = parseCode(bundle);
        if (code == 0) {
            SearchRequest.SearchScope type = SearchRequest.SearchScope.from(getIntLegacy("", bundle));
            switch (type) {
                case DIRECTORY:
                    result = parseDirectoryPage(bundle);
                    break;
                case CONTENT:
                    result = parseContentPage(bundle);
                    break;
                // Any scope other than DIRECTORY or CONTENT becomes an UnknownError that keeps
                // only the uuid.
                default:
                    result = parseUnknownPage(bundle);
                    break;
            }
        } else {
            // Nonzero codes skip the scope entirely and become a CodedFailure.
            result = parseSimplePage(bundle);
        }
        return result;
    }

    /**
     * Builds one ContentEntry; the raw msg string is decoded by buildContent according to the
     * entry's integer content type, and a BankJsonException from that decoding propagates to
     * parseItemList.
     */
    private static ContentResult.ContentEntry parseAttachment(JsonObject bundle) throws BankJsonException {
        String id = getString(bundle, "");
        String fileId = getString(bundle, "icon");
        String title = getString(bundle, "title");
        String subTitle = getString(bundle, "des");
        String message = getString(bundle, "msg");
        int type = getIntLegacy("", bundle);
        boolean bookmarked = getBoolean(bundle, "");

        MessageContent content = buildContent(message, MessageContent.ContentType.from(type));
        // Size stays null unless both width and height keys are present; a bundle with only one of
        // them gets no size.
        Size size = null;
        if (bundle.has("width") && bundle.has("height")) {
            int width = getIntLegacy("width", bundle);
            int height = getIntLegacy("height", bundle);
            size = new Size(width, height);
        }
        return new ContentResult.ContentEntry(id, fileId, size, title, subTitle, content, bookmarked);
    }

    private static MessageContent buildContent(String params, MessageContent.ContentType type) throws BankJsonException {
        MessageContent content;
        // Each content type maps to one decoder that takes the raw string; unrecognised types keep
        // the string as it is in UnknownContent instead of failing.
        switch (type) {
            case TEXT:
                content = RichMessageCodec.decode(params);
                break;
            case IMAGE:
                content = ImageMessageCodec.decode(params);
                break;
            case SOUND:
                content = VoiceMessageCodec.decode(params);
                break;
            case LOCATION:
                content = LocationCodec.decode(params);
                break;
            case STICKER:
                content = StickerMessageCodec.decode(params);
                break;
            case VIDEO:
                content = AudioChatMessageCodec.fromParams(params);
                break;
            case AUDIO_CHAT:
                content = ChatContentParser.parseContent(params);
                break;
            case FILE:
                content = FileContentCodec.decodeFile(params);
                break;
            case AUDIO_FILE:
                content = MessageCodec.decode(params);
                break;
            case GIF:
                content = GifContentCodec.decodeGif(params);
                break;
            default:
                content = new UnknownContent(params);
                break;
        }
        return content;
    }

    /**
     * Collects content entries in array order into an immutable list.
     */
    private static ImmutableList<ContentResult.ContentEntry> parseItemList(JsonObject bundle) {
        ImmutableList.Builder<ContentResult.ContentEntry> builder = new ImmutableList.Builder();
        JsonArray arr = getBundleArray(bundle, "");
        int len = arr.length();
        for (int i = 0; i < len; ++i) {
            JsonObject obj = getBundleAt(arr, i);
            try {
                ContentResult.ContentEntry entry = parseAttachment(obj);
                builder.add(entry);
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return builder.build();
    }

    /**
     * A content page combines the uuid, the next offset, the decoded entries and the style value
     * mapped to ContentResult.ContentType.
     */
    private static ContentResult parseContentPage(JsonObject bundle) {
        String id = parseUuid(bundle);
        int offset = getNextOffset(bundle);
        ImmutableList<ContentResult.ContentEntry> messages = parseItemList(bundle);
        ContentResult.ContentType type = parseStyle(bundle);
        return new ContentResult(id, offset, messages, type);
    }

    private static NamedResult.KeyValue parseTitleDes(JsonObject bundle) {
        String title = getString(bundle, "title");
        String des = getString(bundle, "des");
        return new NamedResult.KeyValue(title, des);
    }

    /**
     * Unlike parseItemList there is no per-element catch here; each element is read as a plain
     * title and description pair.
     */
    private static ImmutableList<NamedResult.KeyValue> parseTitleDesList(JsonObject bundle) {
        ImmutableList.Builder<NamedResult.KeyValue> builder = new ImmutableList.Builder<>();
        JsonArray litsBundle = getBundleArray(bundle, "");
        int len = litsBundle.length();
        for (int i = 0; i < len; ++i) {
            JsonObject obj = getBundleAt(litsBundle, i);
            NamedResult.KeyValue kv = parseTitleDes(obj);
            builder.add(kv);
        }
        return builder.build();
    }

    private static NamedResult parseDirectoryPage(JsonObject bundle) {
        String id = parseUuid(bundle);
        int offset = getNextOffset(bundle);
        ImmutableList<NamedResult.KeyValue> list = parseTitleDesList(bundle);
        return new NamedResult(id, offset, list);
    }

    /**
     * The code is read again here rather than passed in, so it is the same value parseContent
     * tested.
     */
    private static BaseError parseSimplePage(JsonObject bundle) {
        int code = parseCode(bundle);
        String id = parseUuid(bundle);
        return new CodedFailure(code, id);
    }

    /**
     * Content pages and directory pages both read their paging offset from nextoffset.
     */
    private static int getNextOffset(JsonObject bundle) {
        return getIntLegacy("nextoffset", bundle);
    }

    private static int parseCode(JsonObject bundle) {
        // or(0) makes a missing code read as 0, which sends parseContent down the zero-code
        // branch.
        return getOptionalInt(bundle, "").or(0);
    }

    private static ContentResult.ContentType parseStyle(JsonObject bundle) {
        return ContentResult.ContentType.from(getIntLegacy("style", bundle));
    }

    private static UnknownError parseUnknownPage(JsonObject bundle) {
        return new UnknownError(parseUuid(bundle));
    }

    /**
     * Every page type, including failures and unknown scopes, carries this uuid.
     */
    private static String parseUuid(JsonObject bundle) {
        return getString(bundle, "uuid");
    }
}

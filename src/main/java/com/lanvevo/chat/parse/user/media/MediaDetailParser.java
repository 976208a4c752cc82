/*
 * Supplies the item step for AbstractMediaListParser, turning each "md" entry into a MediaMessage
 * with a fresh PrivateRoomMediaMessageParser; a ConnectionException it throws makes the base class
 * skip that entry.
 */
package com.lanvevo.chat.parse.user.media;

import com.alsara.corefeatures.error.ConnectionException;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.remote.api.chat.parser.message.media.PrivateRoomMediaMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MediaDetailParser extends AbstractMediaListParser {

    @Override
    MediaMessage buildItem(JsonObject object) throws ConnectionException {
        return new PrivateRoomMediaMessageParser().parseMedia(object);
    }

}

/*
 * Turns a sync response into per-room change batches. parseOptionalRooms looks up the "rmmich"
 * bundle and passes it to parseRoomList, which walks that bundle's "ich" array of rooms. parseRoom
 * reads each room's id and change sequence, and parseEntries turns the room's own "ich" array into
 * change events through ContactParser.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.SyncResponse.ChangeBatch;
import com.alsara.corefeatures.error.UnknownAccountTypeException;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ChatRoomParser {
    
    public static Optional<List<ChangeBatch>> parseOptionalRooms(final JsonObject data) {
        final Optional<List<ChangeBatch>> absent = Optional.absent();
        final JsonObject ichs = ModelReader.getBundle(data, "rmmich");
        // A null "rmmich" bundle yields absent. A present bundle always yields a list, even when
        // it holds no rooms.
        return ichs.isNull() ? absent : Optional.of(parseRoomList(ichs));
    }
    
    private static boolean hasRoomList(final JsonObject data) {
        return data.has("ich");
    }
    
    private static ChangeBatch parseRoom(final JsonObject data) {
        final long chatId = ModelReader.getLong(data, "rid");
        final long changeSequence = ModelReader.getLong(data, "cs");
        // Starts empty so that a room without an "ich" key still produces a batch, carrying its id
        // and sequence but no changes.
        List<ChangeEvent> changes = (List<ChangeEvent>) new ArrayList();
        if (hasRoomList(data)) {
            final JsonArray ichs = ModelReader.getBundleArray(data, "ich");
            changes = parseEntries(ichs);
        }
        // The ChangeBatch constructor takes the id, then the changes, then the sequence, which is
        // not the order the values are read in.
        return new ChangeBatch(chatId, (List)changes, changeSequence);
    }
    
    private static List<ChangeBatch> parseRoomList(final JsonObject data) {
        final List<ChangeBatch> rooms = (List<ChangeBatch>)new ArrayList();
        // A missing "ich" key gives an empty room list, not absent. Only the outer bundle decides
        // absence.
        if (hasRoomList(data)) {
            final JsonArray ichs = ModelReader.getBundleArray(data, "ich");
            final int count = ichs.size();
            for (int i = 0; i < count; ++i) {
                final JsonObject room = ModelReader.getBundleAt(ichs, i);
                rooms.add(parseRoom(room));
            }
        }
        return rooms;
    }
    
    /**
     * Entries that fail with UnknownAccountTypeException are dropped one by one, so one bad entry never
     * discards the rest of the room's changes.
     */
    private static List<ChangeEvent> parseEntries(final JsonArray data) {
        final List<ChangeEvent> rooms = (List<ChangeEvent>)new ArrayList();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject entry = ModelReader.getBundleAt(data, i);
            try {
                final ChangeEvent change = ContactParser.parseContact(entry);
                rooms.add(change);
            }
            catch (UnknownAccountTypeException ex) {}
        }
        return rooms;
    }
}

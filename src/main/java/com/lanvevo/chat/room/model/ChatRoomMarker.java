/*
 * Common supertype of the room records, adding nothing to TypedUserData.
 */
package com.lanvevo.chat.room.model;

import com.alsara.corefeatures.server.data.common.model.TypedUserData;

public interface ChatRoomMarker extends TypedUserData {

}

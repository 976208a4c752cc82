/*
 * Maps a TimedSummary to and from a JSON object that stores the name under "message_uuid", the
 * description under "raw_keyboard" and the creation time as a long under a third key. Both
 * directions use the same keys, so toJson output parses back into the same three fields.
 */
package com.alsara.corefeatures.chat.codec.adapter;

import com.alsara.corefeatures.summary.base.TimedSummary;
import com.alsara.lib.behind.client.bundle.JsonCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RoomMessageCodec
{
  /**
   * TimedSummary takes name, description and then creation time, which is not the order in which
   * the fields are read here.
   */
  public static TimedSummary parseRoomMessage( final String json )
      throws BankJsonException {
    final JsonObject obj         = JsonCodec.parseJsonObject( json );
    final long       createdAt   = JsonCodec.getLong( obj, "" );
    final String     messageUuid = JsonCodec.getString( obj, "message_uuid" );
    final String     rawKeyboard = JsonCodec.getString( obj, "raw_keyboard" );
    return new TimedSummary( messageUuid, rawKeyboard, createdAt );
  }

  /**
   * Writes the creation time as a long, matching the getLong read in parseRoomMessage.
   */
  public static JsonObject toJson( final TimedSummary summary ) {
    return new ModelBuilder()
        .put( "", summary.getCreatedAt() )
        .put( "message_uuid", summary.getName() )
        .put( "raw_keyboard", summary.getDescription() )
        .getBundle();
  }
}

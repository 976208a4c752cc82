/*
 * Maps a PlainSummary to and from a JSON object whose "message_uuid" key carries the summary's
 * name and whose "raw_keyboard" key carries its description. parseMessageUuid and toJson use the
 * same two keys, so the output of one can be read by the other.
 */
package com.alsara.corefeatures.chat.codec.adapter;

import com.alsara.corefeatures.summary.base.PlainSummary;
import com.alsara.lib.behind.client.bundle.JsonCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageUuidCodec
{
  /**
   * Propagates BankJsonException from parseJsonObject when the text is not a JSON object.
   */
  public static PlainSummary parseMessageUuid( final String json )
      throws BankJsonException {
    final JsonObject obj   = JsonCodec.parseJsonObject( json );
    final String     uuid  = JsonCodec.getString( obj, "message_uuid" );
    final String     title = JsonCodec.getString( obj, "raw_keyboard" );
    return new PlainSummary( uuid, title );
  }

  public static JsonObject toJson( final PlainSummary summary ) {
    return new ModelBuilder()
        .put( "message_uuid", summary.getName() )
        .put( "raw_keyboard", summary.getDescription() )
        .getBundle();
  }
}

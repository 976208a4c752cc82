/*
 * Converts a NetworkMemberList to and from a JSON object holding two arrays of NamedCount entries,
 * one taken from getServers and one from getMembers. Parsing reads the root object, pulls out each
 * array with JsonCodec.getArray and rebuilds every element through EndpointCodec.fromJsonObject.
 * Serializing runs the reverse path through EndpointCodec.toJsonObject. Both helpers keep element
 * order, so an entry at index i in the JSON sits at index i in the resulting ImmutableList, and
 * the reverse also holds.
 */
package com.alsara.corefeatures.chat.codec;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.server.data.common.model.NetworkMemberList;
import com.alsara.lib.behind.client.bundle.JsonCodec;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.codec.EndpointCodec;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;

public final class ConversationCodec extends JsonCodec
{
  /**
   * Throws BankJsonException when parseJsonObject rejects the text.
   */
  public static NetworkMemberList parseConversation( final String json ) throws
      BankJsonException {
    final JsonObject root = JsonCodec.parseJsonObject( json );
    final JsonArray othersArray = JsonCodec.getArray( root, "" );
    final JsonArray membersArray = JsonCodec.getArray( root, "" );

    final ImmutableList<NamedCount> others  = parseList( othersArray);
    final ImmutableList<NamedCount> members = parseList( membersArray);

    return new NetworkMemberList( others, members );
  }

  public static String toJson( final NetworkMemberList list ) {
    final ImmutableList<NamedCount> others  = list.getServers();
    final ImmutableList<NamedCount> members = list.getMembers();

    final JsonObject root         = newJsonObject();
    final JsonArray  othersArray  = toJsonArray( others );
    final JsonArray  membersArray = toJsonArray( members );
    JsonCodec.put( root, "", othersArray );
    JsonCodec.put( root, "", membersArray );

    return root.toString();
  }

  /**
   * Appends one JSON object per entry in list order, so an empty list yields an empty array.
   */
  private static JsonArray toJsonArray( final ImmutableList<NamedCount> others ) {
    final JsonArray array = newJsonArray();
    for( final NamedCount namedCount : others ) {
      final JsonObject e = EndpointCodec.toJsonObject( namedCount );
      array.add( e );
    }
    return array;
  }

  /**
   * Walks indices 0 to size minus one, so an empty array gives an empty list; Guava's builder
   * throws NullPointerException if fromJsonObject ever returns null.
   */
  private static ImmutableList<NamedCount> parseList( final JsonArray array ) {
    final ImmutableList.Builder<NamedCount> builder = ImmutableList.builder();
    for( int i = 0; i < array.size(); i++ ) {
      builder.add( EndpointCodec.fromJsonObject( getObject( array, i ) ) );
    }
    return builder.build();
  }
}

/*
 * Reads ToggleAction values from JSON. parseUser builds one action from a JsonObject's "uid" long
 * and a boolean flag, parseUsers applies parseUser to each element of an array, and parseUserJson
 * first parses raw text into an object and then hands it to parseUser. All three paths end in the
 * same parseUser call, so any change to the keys affects each of them.
 */
package com.alsara.corefeatures.chat.codec.adapter;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.lib.behind.client.bundle.JsonCodec;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserCodec extends JsonCodec
{
  public static ToggleAction parseUser( final JsonObject json ) {
    final long uid = getLong( json, "uid" );
    final boolean enabled = getBoolean( json, "" );
    return new ToggleAction( uid, enabled );
  }

  /**
   * Keeps array order, and an empty array yields an empty list.
   */
  public static ImmutableList<ToggleAction> parseUsers( final JsonArray array ) {
    final ImmutableList.Builder<ToggleAction> builder = new ImmutableList.Builder<>();
    for( int i = 0; i < array.size(); i++ ) {
      final ToggleAction e = parseUser( getObject( array, i ) );
      builder.add( e );
    }
    return builder.build();
  }

  /**
   * The only checked failure here is BankJsonException from the initial parse.
   */
  public static ToggleAction parseUserJson( final String json ) throws
      BankJsonException {
    final JsonObject jsonObject = JsonCodec.parseJsonObject( json );
    return parseUser( jsonObject );
  }
}

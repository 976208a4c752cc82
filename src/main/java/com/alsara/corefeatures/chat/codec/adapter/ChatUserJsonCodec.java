/*
 * Serializes ToggleAction values to JSON, either one at a time as a JsonObject holding only the
 * enabled flag, or as a map from each action's id to the string form of that object.
 */
package com.alsara.corefeatures.chat.codec.adapter;

import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class ChatUserJsonCodec
{
  public static JsonObject toJsonObject( final ToggleAction user ) {
    return new ModelBuilder().put( "", user.isEnabled() ).getBundle();
  }

  /**
   * Uses a HashMap, so iteration order is unspecified, and when two actions share an id the later
   * one replaces the earlier entry.
   */
  public static Map<Long, String> toUserMap( final Iterable<ToggleAction> users ) {
    final Map<Long, String> map = new HashMap<>();
    for( final ToggleAction user : users ) {
      final JsonObject obj = toJsonObject( user );
      map.put( user.getId(), obj.toString() );
    }
    return map;
  }
}

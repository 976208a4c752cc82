/*
 * Null-object CountedValue kept as a singleton: the private constructor and static EMPTY mean
 * getInstance always returns the same object, with count 0 and isNull true.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

public final class NullCountedValue implements CountedValue {

   private static final NullCountedValue EMPTY = new NullCountedValue();

   private NullCountedValue() {
   }

   public static NullCountedValue getInstance() {
      return EMPTY;
   }

   @Override public int getCount() {
      return 0;
   }

   @Override public boolean isNull() {
      return true;
   }

}

/*
 * Real CountedValue that pairs a position with a count. isNull is always false, which is what sets
 * it apart from the shared NullCountedValue instance.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

public final class CountedPosition implements CountedValue {

   private final long position;
   private final int count;

   public CountedPosition(long position, int count) {
      this.position = position;
      this.count = count;
   }

   @Override public int getCount() {
      return count;
   }

   @Override public boolean isNull() {
      return false;
   }

}

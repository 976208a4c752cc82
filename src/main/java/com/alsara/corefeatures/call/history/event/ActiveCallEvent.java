/*
 * Package-private base for real call events; it fixes isNull to false for every subclass.
 */
package com.alsara.corefeatures.call.history.event;

abstract class ActiveCallEvent extends CallEventBase
{
  @Override
  public boolean isNull()
  {
    return false;
  }
}

/*
 * Root of the call event types: each subclass supplies a CallEventType status together with
 * NullAware's isNull.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public abstract class CallEventBase
  implements NullAware
{
  public abstract CallEventType getStatus();
}

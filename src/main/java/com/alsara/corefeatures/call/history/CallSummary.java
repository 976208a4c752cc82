/*
 * Read-only view of a summarized call: name, start time, subtitle, count, duration and type.
 * isNull, inherited from NullAware, marks placeholder instances.
 */
package com.alsara.corefeatures.call.history;

import com.alsara.lib.behind.client.datamodel.NullAware;

public abstract interface CallSummary extends NullAware
{
  public abstract String getName();

  public abstract long getStartTime();

  public abstract String getSubtitle();

  public abstract int getCount();

  public abstract long getDuration();

  public abstract int getType();
}

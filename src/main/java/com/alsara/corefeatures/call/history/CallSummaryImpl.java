/*
 * Immutable call summary that returns each constructor argument unchanged and always reports
 * isNull as false, so callers can tell it apart from the NullCallSummary placeholder.
 */
package com.alsara.corefeatures.call.history;

public final class CallSummaryImpl
  implements CallSummary
{
  private final String name;
  private final long startTime;
  private final int type;
  private final int count;
  private final long duration;
  private final String subtitle;

  /**
   * No argument is checked. A null name or subtitle is stored and returned as null, unlike the
   * placeholder, which returns empty strings.
   */
  public CallSummaryImpl(String name, long startTime, int type, int count, long duration, String subtitle)
  {
    this.name = name;
    this.startTime = startTime;
    this.type = type;
    this.count = count;
    this.duration = duration;
    this.subtitle = subtitle;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  @Override
  public long getStartTime()
  {
    return this.startTime;
  }

  @Override
  public String getSubtitle()
  {
    return this.subtitle;
  }

  @Override
  public int getCount()
  {
    return this.count;
  }

  @Override
  public long getDuration()
  {
    return this.duration;
  }

  @Override
  public int getType()
  {
    return this.type;
  }

  @Override
  public boolean isNull()
  {
    return false;
  }
}

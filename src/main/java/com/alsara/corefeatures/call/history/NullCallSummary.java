/*
 * Shared placeholder summary for when no real call summary exists. Each getter returns an empty
 * string or -1, and isNull returns true.
 */
package com.alsara.corefeatures.call.history;

public final class NullCallSummary
  implements CallSummary
{
  /**
   * Created eagerly at class load; with the constructor private, getInstance always hands out this
   * one object.
   */
  private static final NullCallSummary INSTANCE = new NullCallSummary();

  private NullCallSummary()
  {
  }

  public static NullCallSummary getInstance()
  {
    return INSTANCE;
  }

  @Override
  public String getName()
  {
    return "";
  }

  @Override
  public long getStartTime()
  {
    return -1L;
  }

  @Override
  public String getSubtitle()
  {
    return "";
  }

  @Override
  public int getCount()
  {
    return -1;
  }

  @Override
  public long getDuration()
  {
    return -1L;
  }

  @Override
  public int getType()
  {
    return -1;
  }

  @Override
  public boolean isNull()
  {
    return true;
  }
}

/*
 * Abstract callback with start, result and finish hooks, typed by T.
 */
package com.alsara.lib.behind.client.callback;

public abstract class Callback<T> {
  public abstract void onResult(T result);

  public abstract void onStart();

  public abstract void onFinish();
}

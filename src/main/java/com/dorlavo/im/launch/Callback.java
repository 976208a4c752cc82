/*
 * Generic single-method callback that receives one value of type T.
 */
package com.dorlavo.im.launch;

public interface Callback<T> {
  void accept(T data);
}

/*
 * Callback interface that receives a single int value through onValue.
 */
package com.alsara.lib.behind.client.api.message;

public interface IntListener {

  void onValue(int value);
}

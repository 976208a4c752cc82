/*
 * Callback run by the dialog's dismiss listener each time the dialog is dismissed.
 */
package com.dorlavo.im.widget.popup;

public interface OnDismissListener {
  void onDismiss();
}

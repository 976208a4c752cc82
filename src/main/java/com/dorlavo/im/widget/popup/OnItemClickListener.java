/*
 * Receives a tapped row's value, item and list position just before the dialog closes.
 */
package com.dorlavo.im.widget.popup;

public interface OnItemClickListener {

  void onPopListItemClick(int value, ListItem item, int position);
}

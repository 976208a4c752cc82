/*
 * Holds one row's data: type, text, optional icon resource, subtitle, check state, an int value
 * reported on click, and an extra used as the text colour. Each constructor fills a different
 * subset, and skipped fields keep Java defaults, except extra, which starts at -1.
 */
package com.dorlavo.im.widget.popup;

public class ListItem {

  private SettingItemType type;
  private int iconRes;
  private String text;
  private String subtitle;
  private boolean checked;
  /**
   * -1 makes the adapter use its default text colour; any other value is applied as a colour int.
   */
  private int extra = -1;

  public ListItem(SettingItemType type, int iconRes, String text, int value) {
    this.type = type;
    this.iconRes = iconRes;
    this.text = text;
    this.value = value;
  }

  public ListItem(SettingItemType type, String text) {
    this.type = type;
    this.text = text;
  }

  public ListItem(SettingItemType type, String text, int value) {
    this.type = type;
    this.text = text;
    this.value = value;
  }

  public ListItem(SettingItemType type, String text, String subtitle, int value) {
    this.type = type;
    this.text = text;
    this.subtitle = subtitle;
    this.value = value;
  }

  public ListItem(SettingItemType type, String text, boolean checked, int value) {
    this.type = type;
    this.text = text;
    this.checked = checked;
    this.value = value;
  }

  public SettingItemType getType() {
    return type;
  }

  public int getIconRes() {
    return iconRes;
  }

  public String getText() {
    return text;
  }

  private int value;

  public int getValue() {
    return value;
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * Apart from extra, this is the only state that changes after construction; the dialog toggles
   * it to move the check mark between rows.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getExtra() {
    return extra;
  }

  public void setExtra(int extra) {
    this.extra = extra;
  }
}

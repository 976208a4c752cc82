/*
 * Callback contract through which the picker screen reports a chosen start or end hour and minute
 * to its host.
 */
package com.dorlavo.im.setting.myself.nodisturbing;

public interface NoDisturbingTimeListener {        
    public void onWidgetStartTimeSet(int hour, int minute);
    public void onWidgetEndTimeSet(int hour, int minute);
}

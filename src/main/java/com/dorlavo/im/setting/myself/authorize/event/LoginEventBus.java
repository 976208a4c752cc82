/*
 * Holds one lazily created Guava EventBus, shared process-wide through getBus via a holder class.
 */
package com.dorlavo.im.setting.myself.authorize.event;

import com.google.common.eventbus.EventBus;

/**
 * 扫一扫模块登录事件
 */
public class LoginEventBus {

    private static class BusHolder {
        private static final EventBus bus = new EventBus();
    }

    public static EventBus getBus() {
        return BusHolder.bus;
    }
}

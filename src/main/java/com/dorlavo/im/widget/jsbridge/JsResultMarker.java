package com.dorlavo.im.widget.jsbridge;

/**
 * 空的泛型标记接口
 */
public interface JsResultMarker<T> {
}

package com.dorlavo.im.view.wrapper;

/**
 * View的扩展封装
 */
public interface ViewWrapper {



}

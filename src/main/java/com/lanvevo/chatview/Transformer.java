/*
 * Converts one object into another form chosen by the implementation.
 */
package com.lanvevo.chatview;

/**
 * 数据结构转换
 */
public interface Transformer {
    Object transform(Object o);
}

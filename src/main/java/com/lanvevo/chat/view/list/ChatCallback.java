/*
 * Empty marker interface for chat list callbacks; it declares no methods.
 */
package com.lanvevo.chat.view.list;

public interface ChatCallback {
}

/*
 * Contract for chat-input handlers: canHandle screens text, and process returns a result string.
 */
package com.dorlavo.im.chat.bottombar.input;

public interface InputProcessor {
    boolean canHandle(String input);

    String process(String input);
}

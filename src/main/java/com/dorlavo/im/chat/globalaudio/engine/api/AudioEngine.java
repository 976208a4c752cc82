/*
 * Engine contract: the inherited callback methods plus createEngine, which builds the engine.
 */
package com.dorlavo.im.chat.globalaudio.engine.api;

import com.dorlavo.im.chat.globalaudio.callback.AudioCallback;

/**
 * 声明事件的代理
 */
public interface AudioEngine extends AudioCallback{

    void createEngine();

}

/*
 * Holder-idiom singleton that lazily builds one AudioEngineImpl on the first getEngine call, runs
 * its createEngine, and returns that same engine on later calls.
 */
package com.dorlavo.im.chat.globalaudio.engine;

import com.dorlavo.im.chat.globalaudio.engine.api.AudioEngine;
import com.dorlavo.im.chat.globalaudio.engine.agora.AudioEngineImpl;

public class EngineProvider {
    private AudioEngine engine;

    private EngineProvider() {
    }

    public static EngineProvider getInstance() {
        return InstanceHolder.instance;
    }

    public AudioEngine getEngine() {
        if (engine == null) {
            engine = new AudioEngineImpl();
            engine.createEngine();
        }
        return engine;
    }

    private static class InstanceHolder {
        public static EngineProvider instance = new EngineProvider();
    }
}

package com.jalvivo.mh.webapps.server.runtime;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.jalvivo.mh.webapps.Plugin;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.jalvivo.mh.webapps.server.worker.Console;
import com.jalvivo.mh.webapps.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A V8 runtime that runs the web app's scripts beside its page, with a console. A subclass that
 * is a Plugin.ScriptLifecycleListener is told when the runtime is ready and around each script.
 */
public class V8BaseRuntime {

    protected final WebViewFragment webViewFragment;
    protected final V8 runtime;

    public V8BaseRuntime(WebViewFragment fragment) {
        this.webViewFragment = fragment;
        this.runtime = V8.createV8Runtime();
        Console console = new Console();
        V8Object consoleObject = new V8Object(runtime);
        consoleObject.registerJavaMethod(console, "log", "log", new Class<?>[]{Object.class});
        consoleObject.registerJavaMethod(console, "warn", "warn", new Class<?>[]{Object.class});
        consoleObject.registerJavaMethod(console, "error", "error", new Class<?>[]{Object.class});
        runtime.add("console", consoleObject);
        consoleObject.release();
        if (this instanceof Plugin.ScriptLifecycleListener) {
            ((Plugin.ScriptLifecycleListener) this).onReady(runtime);
        }
    }

    /** Runs the script in the file; a file that cannot be read is logged and skipped. */
    public void executeFromPath(String path) {
        File file = new File(path);
        String script;
        try {
            script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("executeFromPath", e);
            return;
        }
        Plugin.ScriptLifecycleListener listener =
                this instanceof Plugin.ScriptLifecycleListener ? (Plugin.ScriptLifecycleListener) this : null;
        if (listener != null) {
            listener.beforeExecute(file);
        }
        Object result = runtime.executeScript(script);
        if (result instanceof V8Value) {
            ((V8Value) result).release();
        }
        if (listener != null) {
            listener.afterExecute(file);
        }
    }

    public void release() {
        runtime.release();
    }
}

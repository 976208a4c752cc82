package com.mh.webappStart;

import com.jalvivo.mh.webapps.unity.Unity;

/**
 * The demo object of the web app framework: "echo" answers with its arguments.
 */
public class DemoObject extends Unity {

    public DemoObject() {
        registerMethod("echo", new Method<Object[]>() {
            @Override
            public void call(MethodCallback<Object[]> callback, Object... args) {
                if (callback != null) {
                    callback.run(args);
                }
            }
        });
    }
}

/*
 * Unity subclass that registers one method, "test". When called, it takes the first argument as a
 * list whose first item is a Function, invokes that function with "test" and logs the response,
 * then emits an "event" event. Finally it hands the caller a new Method that logs its arguments
 * and completes its own callback with null.
 */
package com.mh.webappStart;

import com.jalvivo.mh.webapps.unity.Function;
import com.jalvivo.mh.webapps.unity.Unity;
import com.jalvivo.mh.webapps.utils.Logger;

import java.util.List;

public class TestUnity extends Unity {

    Method testMethod = new Method() {

        @Override
        public void call(MethodCallback callback, Object... args) {
            Logger.e(args.toString());
            // Fails if args is empty, or if its first element is not a List whose first item is a
            // Function.
            List array = (List) args[0];
            Function function = (Function) array.get(0);
            Logger.e("testMethod", function.getId());
            function.invoke(new MethodCallback() {
                @Override
                public void run(Object response) {
                    Logger.i("run response", response);
                }
            }, "test");
            event("event", null, "test");
            callback.run(new Method<String>() {
                @Override
                public void call(MethodCallback<String> callback, Object... args) {
                    Logger.i("call", args.toString());
                    if (callback != null) {
                        callback.run(null);
                    }
                }
            });
        }

    };

    {
        // Instance initializers run in source order after the testMethod field is assigned, so a
        // non-null method is registered.
        registerMethod("test", testMethod);
    }
}

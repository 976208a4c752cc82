/*
 * Bridge.call resolves a page call by reflection. It splits the name at the last dot, looks up the
 * object registered for that namespace, reads the JSON arguments, finds a public annotated method
 * by name and answers with a {"code","data"} JSON string. Objects must be registered before the
 * page calls them, or the answer is code -1. Scripts going to the page, whether from callHandler
 * or from an async result, are all posted to the main thread through evaluate.
 */
package com.dorlavo.im.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * X5 WebView with a JS bridge. The page calls native methods through the "_dsbridge" object:
 * call(name, args) with name "namespace.method" (or "method" for the default namespace) and args
 * the JSON {"data": param, "_dscbstub": callbackName}. A method taking (Object, JsResultCallback)
 * answers later through the callback, others answer at once. Native code calls the page's
 * handlers with callHandler / fireEvent.
 */
public class DWebView extends WebView {

    /**
     * A concurrent map, so registration and bridge lookups may safely come from different threads.
     */
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented before each callHandler and never reset, so every outgoing message gets a new
     * id.
     */
    private int callId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The page script must use this exact object name to reach Bridge.call.
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Adds the object's @JavascriptInterface methods under the namespace ("" for the default). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            // A null namespace is stored as "", the default that undotted names resolve to;
            // registering under an existing namespace replaces the earlier object.
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void addJsApi(Object jsApi, String namespace) {
        addJavascriptObject(jsApi, namespace);
    }

    /** Calls the page's handler with the arguments. */
    public void callHandler(String method, Object[] args) {
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", ++callId);
            // The arguments travel as a JSON array string that the page must parse; null args
            // become "[]".
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
            // Example: callHandler("update", new Object[]{1}) with callId 4 evaluates
            // window._handleMessageFromNative({"method":"update","callbackId":5,"data":"[1]"}).
            evaluate("window._handleMessageFromNative(" + info + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireEvent(String method, Object... args) {
        callHandler(method, args);
    }

    private void evaluate(final String script) {
        // evaluateJavascript must run on the main thread, so posting lets callers and async
        // callbacks use any thread.
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private static String answer(int code, Object data) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            // JSONObject.NULL keeps the key, giving {"code":0,"data":null} rather than dropping
            // "data".
            ret.put("data", data == null ? JSONObject.NULL : data);
            return ret.toString();
        } catch (Exception e) {
            return "{\"code\":-1}";
        }
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            // With lastIndexOf, "a.b.m" gives namespace "a.b" and method "m", and a name with no
            // dot keeps namespace "".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javascriptObjects.get(namespace);
            if (target == null) {
                return answer(-1, "namespace not found: " + namespace);
            }
            Object param = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr);
                param = args.opt("data");
                // A missing "_dscbstub" leaves callback null, so an async result is dropped.
                callback = args.optString("_dscbstub", null);
            } catch (Exception ignored) {
                // no arguments
            }
            Method method = find(target, methodName);
            // find returns the first public method with that name and at most two parameters,
            // inherited ones included; if that one lacks the annotation, the call fails even when
            // an annotated overload exists.
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                return answer(-1, "method not found: " + methodName);
            }
            try {
                method.setAccessible(true);
                Class<?>[] types = method.getParameterTypes();
                // A two-parameter method answers later: call returns {"code":0,"data":null} at
                // once, and the handler runs the page's named global callback with the quoted
                // answer JSON, then deletes it so it fires once.
                if (types.length == 2) {
                    final String cb = callback;
                    JsResultCallback<Object> handler = result -> {
                        if (cb != null) {
                            evaluate("try{" + cb + "(" + JSONObject.quote(answer(0, result)) + ");delete window." + cb + ";}catch(e){}");
                        }
                    };
                    method.invoke(target, param, handler);
                    return answer(0, null);
                }
                // A one-parameter method receives the "data" value, which may be null; a
                // zero-parameter method ignores it.
                Object ret = types.length == 1 ? method.invoke(target, param) : method.invoke(target);
                return answer(0, ret);
            } catch (Exception e) {
                // invoke wraps a thrown exception in InvocationTargetException, so the cause is
                // reported when there is one.
                return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        }

        private Method find(Object target, String name) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length <= 2) {
                    return method;
                }
            }
            return null;
        }
    }
}

// Stand-in for the cocos2d-x runtime's Cocos2dxLuaJavaBridge (cocos2d-x is not served by Maven
// Central). There is no Lua engine here: a call to a Lua function is recorded against the
// function's id until the function is released, and answers -1 for a released id.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    private static final Set<Integer> released = new HashSet<>();
    private static final Map<Integer, String> lastArguments = new HashMap<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (released.contains(luaFunctionId)) {
            return -1;
        }
        lastArguments.put(luaFunctionId, value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        lastArguments.remove(luaFunctionId);
        released.add(luaFunctionId);
        return 0;
    }
}

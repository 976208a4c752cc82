/*
 * Static wrapper around one private SharedPreferences file named FILE_NAME, opened on each call
 * through the context from UiUtils.getContext(). put and get choose the typed accessor from the
 * runtime type of the value or the default. Every write ends in SharedPreferencesCompat.apply,
 * which calls Editor.apply found by reflection and falls back to commit.
 */
package com.dorlavo.im.redpacketui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 存储
     */
    public static void put(String key, Object object) {

        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Types other than String, Integer, Boolean, Float and Long are stored as their toString
        // text, so a Double reads back only as a String. The object must not be null, because its
        // toString is called.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type selects the accessor, so reading a key stored with another type makes
        // SharedPreferences throw ClassCastException. A null default or an unsupported type
        // returns null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除存储
     */
    public static void remove(String key) {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个 key 是否存在
     */
    public static boolean contains(String key) {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; it is null when Editor has no public
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * Reflection failures are swallowed and fall through to commit. commit writes
         * synchronously, while apply writes to disk in the background.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}

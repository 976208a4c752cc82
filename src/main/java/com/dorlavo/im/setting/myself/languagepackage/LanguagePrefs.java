/*
 * Static helpers over one private SharedPreferences file plus a few values kept only in memory.
 * putPreference picks a typed setter from the runtime type of the value. getPreference picks a
 * typed getter from the type of the default value, so callers must pass a default of the stored
 * type. Saved language codes feed two paths: getSavedLanguage returns the raw choice, and
 * getResolvedLanguage turns AUTO into a concrete language from the system locale. applyLocale
 * writes a locale into a context's resource configuration. Token and login helpers reuse the same
 * file under their own keys.
 */
package com.dorlavo.im.setting.myself.languagepackage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class LanguagePrefs {
    /**
     * 优先使用apply保存，不可用时回退到commit
     *
     * @see #putPreference
     */
    private static class ApplyCompat {

        /**
         * Looked up once, when the nested class is first used; stays null if the Editor type has
         * no apply method.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ex) {
                // ignored
            }
            return null;
        }

        /**
         * apply writes to disk asynchronously and commit writes synchronously; if any of the three
         * caught reflection exceptions occurs, control falls through to commit, so the edit is
         * still saved.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (APPLY_METHOD != null) {
                try {
                    APPLY_METHOD.invoke(editor);
                    return;
                } catch (IllegalArgumentException ex) {
                    // ignored
                } catch (IllegalAccessException ex) {
                    // ignored
                } catch (InvocationTargetException ex) {
                    // ignored
                }
            }
            editor.commit();
        }

    }

    public static boolean isFirstLogin() {
        // With a default of true, an absent key reads as a first login; a non-Boolean result
        // yields false.
        Object o = LanguagePrefs.getPreference(ShanliaoApplication.getSharedContext(), firstLoginKey, true);
        if (o instanceof Boolean) {
            return (boolean) o;
        }
        return false;

    }

    private static String hmsTokenKey = "hms_token";

    public static String getHmsToken() {
        Object o = LanguagePrefs.getPreference(ShanliaoApplication.getSharedContext(), hmsTokenKey, "");
        // The String default sends getPreference down its getString branch, so a missing key
        // returns an empty string.
        return (String) o;
    }


    public static void setHmsToken(String token) {
        LanguagePrefs.putPreference(ShanliaoApplication.getSharedContext(), hmsTokenKey, token);
    }

    /**
     * Kept only in process memory; it starts as null and is lost when the process ends.
     */
    private static String cachedToken = null;
    public static String refreshPushTokenKey = "refresh_push_token";

    public static String getCachedToken() {
        return cachedToken;
    }

    public static void setCachedToken(String token) {
        cachedToken = token;
    }

    /**
     * Also memory only; it defaults to false after each process start.
     */
    private static boolean tokenRefreshed;

    public static boolean isTokenRefreshed() {
        return tokenRefreshed;
    }

    public static void setTokenRefreshed(boolean value) {
        tokenRefreshed = value;
    }

    private static boolean callFlag;

    /** Marks that the user has started a call from the chat. */
    public static void setCallFlag(boolean value) {
        callFlag = value;
    }

    public static void setMiToken(String miToken) {
        // A null token is stored as an empty string.
        LanguagePrefs.putPreference(ShanliaoApplication.getSharedContext(), "mi_token", miToken == null ? "" : miToken);

    }

    public static String virtualLoginKey = "PREFERENCEKEY_IS_VIRTUAL_LOGIN";
    public static String firstLoginKey = "FIRST_LOGIN";

    public static void setVirtualLogin(Context context, boolean isVirtualLogin) {
        LanguagePrefs.putPreference(context, virtualLoginKey, isVirtualLogin);
    }

    public static boolean isVirtualLogin(Context context) {
        // As with isFirstLogin, a missing key counts as true.
        Object o = LanguagePrefs.getPreference(context, virtualLoginKey, true);
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }


    /**
     * 用户偏好数据的键值为String，值为String/Int/Boolean/Float/Long中的数据类型
     *
     * @param context
     * @param key
     * @param value   --- the data must be declared as String/Int/Boolean/Float/Long
     */
    public static void putPreference(Context context, String key, Object value) {

        // All four accessors use this same file name in private mode, so keys written here are
        // visible only through these helpers.
        SharedPreferences preference = context.getSharedPreferences("yuwen_lang_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        // The runtime type picks the setter: Integer 5 goes to putInt, while any other type, such
        // as Double 1.5, is stored as its toString text "1.5".
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            // A null value reaches this branch and throws a NullPointerException.
            editor.putString(key, value.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 从文件中得到保存的数据信息
     *
     * @param context      the preference file is "yuwen_lang_data" and will be created,if it doesn't exist
     * @param key          the preference key string
     * @param defaultValue the data must be declared as String/Int/Boolean/Float/Long
     * @return - the preference saved before,default if it doesn't find
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preference = context.getSharedPreferences("yuwen_lang_data",
                Context.MODE_PRIVATE);

        // Only the default's type is checked: a default of "" reads a string, and a default of 0
        // reads an int. A null default, or one of another type, returns null without reading the
        // file.
        if (defaultValue instanceof String) {
            return preference.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return Integer.valueOf(preference.getInt(key,
                    ((Integer) defaultValue).intValue()));
        } else if (defaultValue instanceof Boolean) {
            return Boolean.valueOf(preference.getBoolean(key,
                    ((Boolean) defaultValue).booleanValue()));
        } else if (defaultValue instanceof Float) {
            return Float.valueOf(preference.getFloat(key,
                    ((Float) defaultValue).floatValue()));
        } else if (defaultValue instanceof Long) {
            return Long.valueOf(preference.getLong(key,
                    ((Long) defaultValue).longValue()));
        } else {
            return null;
        }
    }

    /**
     * 从文件中删除指定的数据信息
     *
     * @param context the preference file is "yuwen_lang_data" and will be created,if it doesn't exist
     * @param key     the preference key string
     */
    public static void removePreference(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(
                "yuwen_lang_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(key);
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 校验文件中是否包含指定的数据信息
     *
     * @param context the preference file is "yuwen_lang_data" and will be created,if it doesn't exist
     * @param key     the preference key string
     * @return true : yes false : nop
     */
    public static boolean hasPreference(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(
                "yuwen_lang_data", Context.MODE_PRIVATE);
        // True whenever the key exists, whatever type its value has.
        return preference.contains(key);
    }

    public static String revokeMessageUuidKey = "REVOKE_MESSAGE_UUID";

    public static String localUsableBaseUrlKey = "LOCAL_USABLE_BASE_URL";

    public static String localBaseUrlCheckKey = "LOCAL_BASE_URL_CHECK";

    public static String localSealingConfigKey = "LOCAL_SEALING_CONFIG_KEY";

    /**
     * 获取系统默认语言
     */
    private static Locale getSystemLocale() {
        // From API 24 onward this takes the first entry of the user's locale list; older versions
        // fall back to the JVM default locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                LocaleList.getDefault().get(0) : Locale.getDefault();
    }

    /**
     * 设置资源的语言
     *
     * @param context  context
     * @param language 语言代码
     */
    public static void setLanguage(Context context, String language) {
        // Parses the code first; if Language.from yields null, applyLocale leaves the
        // configuration untouched.
        applyLocale(context, Language.from(language));
    }

    /**
     * 用于应用locale配置
     *
     * @param context
     * @param language
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void applyLocale(Context context, Language language) {

        if (language != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();

            // ENGLISH maps to the language-only English locale, SIMPLIFIED_CHINESE to zh_CN and
            // TRADITIONAL_CHINESE to zh_TW; AUTO and any other value take the system locale.
            switch (language) {
                case ENGLISH:
                    configuration.locale = Locale.ENGLISH;
                    break;
                case SIMPLIFIED_CHINESE:
                    configuration.locale = Locale.CHINA;
                    break;
                case TRADITIONAL_CHINESE:
                    configuration.locale = Locale.TAIWAN;
                    break;
                case AUTO:
                default:
                    configuration.locale = getSystemLocale();
                    break;
            }

            // Writes the changed configuration back into this context's Resources, so resource
            // lookups through it use the new locale.
            resources.updateConfiguration(configuration, dm);
        }
    }


    /**
     * 获取设备标识码，没有READ_PHONE_STATE权限时返回null
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The permission is checked before the device ID is read; without READ_PHONE_STATE the
        // method returns null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }

    /**
     * 获取正在使用的语言
     *
     * @return 返回当前所使用的语言，而不是保存的语言设置
     */
    public static Language getResolvedLanguage() {
        // A saved value other than AUTO is returned unchanged. AUTO starts from SIMPLIFIED_CHINESE
        // and then checks the system locale. For example, en_US gives ENGLISH and zh_TW gives
        // TRADITIONAL_CHINESE, while zh_HK or fr_FR stay SIMPLIFIED_CHINESE.
        String language = (String) getPreference(ContextUtils.getApplication(), "language", "");
        Language lang = Language.from(language);
        if (Language.AUTO == lang) {
            lang = Language.SIMPLIFIED_CHINESE;
            Locale systemLocale = getSystemLocale();
            if (systemLocale != null) {
                String systemLang = systemLocale.getLanguage();
                String systemCountry = systemLocale.getCountry();
                if ("en".equalsIgnoreCase(systemLang)) {
                    lang = Language.ENGLISH;
                } else if ("zh".equalsIgnoreCase(systemLang) && "TW".equalsIgnoreCase(systemCountry)) {
                    lang = Language.TRADITIONAL_CHINESE;
                }
            }
        }
        return lang;
    }

    /**
     * 获取保存的语言，而不是正在使用的语言
     */
    public static Language getSavedLanguage() {
        // Returns the stored choice without resolving AUTO; LanguageActivity uses it to preselect
        // a row and to detect a change.
        String language = (String) getPreference(ContextUtils.getApplication(), "language", "");
        return Language.from(language);
    }
}

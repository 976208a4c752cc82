/*
 * Maps certification icon codes to drawable resource ids, with one set for general display and a
 * parallel set for chat. Official icons come in English or Chinese, chosen by the language
 * resolved at call time. Any unknown or null code gives 0.
 */
package com.dorlavo.im.utils;

import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

public class CertificationIcons {

    /**
     * 获取认证icon资源id
     */
    public static int getCertificateIcon(String icon) {
        int resource = 0;
        // icon01, icon1 and cer_metoo_default give the metoo icon. icon02 and cer_official_default
        // give the official icon, whose language is checked on each call.
        if ("icon01".equals(icon)) {
            resource = R.drawable.ml_metoo_cer;
        } else if ("icon02".equals(icon)) {
            resource = Language.ENGLISH == LanguagePrefs.getResolvedLanguage() ?
                    R.drawable.ml_guanfang_cer_en : R.drawable.ml_guanfang_cer_cn;
        } else if ("icon1".equals(icon) || "cer_metoo_default".equals(icon)) {
            resource = R.drawable.ml_metoo_cer;
        } else if ("cer_official_default".equals(icon)) {
            resource = Language.ENGLISH == LanguagePrefs
                    .getResolvedLanguage() ? R.drawable.ml_guanfang_cer_en
                    : R.drawable.ml_guanfang_cer_cn;
        }
        return resource;
    }

    /**
     * Icon of a certification type code: type n is icon "icon0n" (1 the app's own, 2 official);
     * 0 when there is none.
     */
    public static int getIconRes(int type) {
        // Example: type 2 formats to "icon02" and gives the official icon. Type 10 becomes
        // "icon10" and type -1 becomes "icon-1"; both match nothing and give 0.
        return getCertificateIcon(String.format(java.util.Locale.US, "icon%02d", type));
    }

    /**
     * 返回认证icon
     */
    public static int getCertificateChatIcon(String icon) {

        // Same code table as getCertificateIcon, but it returns the chat-sized drawables.
        int resource = 0;
        if ("icon01".equals(icon)) {
            resource = R.drawable.ml_metoo_cer_chat;
        } else if ("icon02".equals(icon)) {
            resource = Language.ENGLISH == LanguagePrefs.getResolvedLanguage() ?
                    R.drawable.ml_guanfang_cer_en_chat : R.drawable.ml_guanfang_cer_cn_chat;
        } else if ("icon1".equals(icon) || "cer_metoo_default".equals(icon)) {
            resource = R.drawable.ml_metoo_cer_chat;
        } else if ("cer_official_default".equals(icon)) {
            resource = Language.ENGLISH == LanguagePrefs
                    .getResolvedLanguage() ? R.drawable.ml_guanfang_cer_en_chat
                    : R.drawable.ml_guanfang_cer_cn_chat;
        }
        return resource;
    }


    /**
     * value > 0 && value < 10
     */
    public static boolean isValidLevel(long value) {
        // Example: 1 and 9 are valid; 0, 10 and negative values are not.
        return (value > 0) && (value < 10);
    }
}

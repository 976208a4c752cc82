package com.dorlavo.im.login;

import android.text.TextUtils;

import com.dorlavo.im.utils.AppUtils;

/**
 * 手机号验证器
 */
public class PhoneValidator {

    /**
     * 验证手机号格式是否正确
     * 中国：交给 AppUtils 校验
     * 其他国家：允许6-19位
     *
     * @param countryCode 国家代码（纯数字，不含+号）
     * @param fullPhone   完整手机号
     * @return 是否有效
     */
    public static boolean isValidPhoneNumber(String countryCode, String fullPhone) {
        return isValidPhoneNumber(countryCode, fullPhone, false);
    }

    /**
     * 验证手机号格式是否正确
     * 中国：交给 AppUtils 校验
     * 其他国家：允许6-19位
     *
     * @param countryCode 国家代码（纯数字，不含+号）
     * @param fullPhone   完整手机号
     * @param isMulti     是否是多账户
     * @return 是否有效
     */
    public static boolean isValidPhoneNumber(String countryCode, String fullPhone, boolean isMulti) {
        // An empty or null code or number is always invalid.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(fullPhone)) {
            return false;
        }

        // 中国手机号单独校验
        if ("86".equals(countryCode) && !isMulti) {
            return AppUtils.isValidPhoneNumber(fullPhone);
        } else {
            // 其他国家允许的长度范围
            return fullPhone.length() >= 6 && fullPhone.length() < 20;
        }
    }
}

/*
 * Hands out one shared formatter that writes two decimals and at least one integer digit, so 5.5
 * becomes "5.50" and 0.5 becomes "0.50".
 */
package com.dorlavo.im.setting.wallet.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtil {
    private static class DecimalFormatHolder{
        private static final DecimalFormat format = new DecimalFormat("######0.00");

    }

    public static DecimalFormat getDecimalFormat(){
        return DecimalFormatHolder.format;
    }
}

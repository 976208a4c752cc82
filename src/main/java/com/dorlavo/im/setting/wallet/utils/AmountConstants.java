/*
 * Holds the factor of 100 between cent amounts and whole units; for example, 2550 cents / 100 =
 * 25.5.
 */
package com.dorlavo.im.setting.wallet.utils;

public class AmountConstants {
    public static final Double CENT_RATIO = 100.0;

}

/*
 * Decides whether a string is a well-formed 18-character identity number. It first sums the first
 * 17 chars times their weights, rejecting any char that is not 0–9. It then checks the birth date
 * at positions 6–13. Finally it compares the last character, ignoring case, with the check code
 * that the sum selects.
 */
package com.dorlavo.im.setting.wallet.utils;

/**
 * Checks an 18-character resident identity number: 17 digits with a valid birth date, then the
 * ISO 7064 MOD 11-2 check character (a digit or X).
 */
public class IdentityValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidIdentity(String identity) {
        if (identity == null || identity.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = identity.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (!isValidBirthDate(identity.substring(6, 14))) {
            return false;
        }
        // The remainder picks the expected character by index: sum % 11 == 2 expects 'X', so a
        // lowercase 'x' passes as well.
        return Character.toUpperCase(identity.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isValidBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // February gets 29 days in leap years such as 2000 and 2024, but not in 1900.
        int max = (month == 2 && leap) ? 29 : days[month - 1];
        return day <= max;
    }
}

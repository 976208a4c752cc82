package com.dorlavo.im.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of account names typed by the user.
 */
public final class AccountValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private AccountValidator() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** An account given as an e-mail address; phone numbers are checked apart. */
    public static boolean isValidAccount(String account) {
        return isValidEmail(account);
    }
}

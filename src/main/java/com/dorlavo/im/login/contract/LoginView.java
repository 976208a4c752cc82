/*
 * Groups the server-key, SMS-code and country-selection callbacks into one type without adding
 * methods.
 */
package com.dorlavo.im.login.contract;

public interface LoginView extends ServerKeyListener, SmsCodeListener, CountrySelectListener {
}

/*
 * Callback for opening the country picker with the typed district digits and two flags.
 */
package com.dorlavo.im.login.contract;

public interface CountrySelectListener {
    void onSelectCountryClick(boolean isForVnPhone, boolean showAll, String searchValue);
}

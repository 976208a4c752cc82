/*
 * Receives search-mode switches and every search text change from CountrySearchController.
 */
package com.dorlavo.im.login.contract;

public interface SearchListener {
    void onSwitchSearchUi(boolean on);

    void onSearch(String sv);
}

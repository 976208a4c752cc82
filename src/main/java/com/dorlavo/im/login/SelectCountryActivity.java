/*
 * Shows a list of countries and regions with their dial codes, lets the user pick one, and returns
 * it with RESULT_OK as JSON under "INTENT_KEY_STRING". onCreate wires up the list, the letter side
 * bar, the search controller and the empty-result holder, and then loadCountries fills `countries`
 * from CountryList and copies it into `searchResults`. The adapter keeps a reference to that same
 * `searchResults` list, and the item-click handler reads it too, so search callbacks refill it in
 * place and then call setCountries. Every setCountries call rebuilds the side-bar letters from the
 * rows now shown. A picked row, or the empty view's entry for a typed number, is saved as the hot
 * country before the activity finishes.
 */
package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.adapter.ContactListAdapter.OnCatalogChangeListener;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.login.contract.SearchListener;
import com.dorlavo.im.login.phone.CountrySearchController;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCountryActivity extends ShanLiaoActivityWithBack implements SearchListener {
    /**
     * Intent extra key for the dial code to pre-check. loadCountries reads it.
     */
    public static final String COUNTRY_CODE = "country_code";

    /**
     * Entry whose code gets the check mark in getView. loadCountries sets it from the intent extra
     * or from the saved hot country.
     */
    CountryCode selectedCountry;

    ListView districtList;
    private TextView dialogText;
    private SideBar sideBar;
    /**
     * Full, unfiltered list. searchResults is rebuilt from it when search mode ends.
     */
    List<CountryCode> countries = new ArrayList<>();
    /**
     * Replaced in loadCountries by CountryList's name index, with an empty map used when that
     * index is null.
     */
    Map<String, Integer> letterPositions = new HashMap<>();
    private CountryListAdapter countryAdapter;
    private CountryEmptyHolder emptyView;
    /**
     * Set only by onSwitchSearchUi. It decides what Back does, and whether getView shows the check
     * mark, the search icon and keyword highlighting.
     */
    private boolean inSearch;

    private CountrySearchController searchView;
    /**
     * List the adapter displays and the click handler indexes. It is modified in place, so adapter
     * positions and click positions stay in step.
     */
    private List<CountryCode> searchResults;

    /**
     * The countryCode extra is a dial code without "+". loadCountries puts the "+" in front
     * before the registry lookup, so "86" is looked up as "+86".
     */
    public static Intent newIntent(Context context, String countryCode) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        intent.putExtra(COUNTRY_CODE, countryCode);
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the side bar's letter bubble if it is still showing when the activity comes back.
        if (dialogText.getVisibility() == View.VISIBLE) {
            dialogText.setVisibility(View.GONE);
        }
    }

    /**
     * Last result of findLetterPosition: -2 means scroll to the top, -1 means no row starts with
     * that letter and no scroll happens, and any other value is the row index to select.
     */
    private int letterPosition;
    private Runnable scrollRunnable = () -> {
        if (letterPosition == -1) {
            return;
        } else if (letterPosition == -2) {
            districtList.setSelection(0);
        } else {
            districtList.setSelection(letterPosition);
        }
    };

    @Override
    public void onBackPressed() {
        // While searching, Back only leaves search mode; it closes the picker only outside search.
        if (inSearch) {
            searchView.setSearchMode(false);
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        searchView.setSearchMode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window pans rather than resizes when the soft keyboard opens for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        setShanliaoTitle(getString(R.string.choose_country_area));

        setContentView(R.layout.activity_select_network_country);
        districtList = findViewById(R.id.lvDistrict);
        dialogText = findViewById(R.id.tv_dialog);

        sideBar = (SideBar) findViewById(R.id.sidebar_contacts);
        sideBar.setCanChangeData(true);
        // Starts with an empty list. The section listener is attached after construction, so the
        // first side-bar data comes from setCountries in loadCountries.
        countryAdapter = new CountryListAdapter(null);
        countryAdapter.setSectionListener((keys) -> sideBar.setData(keys));
        districtList.setAdapter(countryAdapter);


        districtList.setOnItemClickListener((adapterView, view, i, id) -> {
            // Position i refers to searchResults, the list the adapter is showing. Only type-2
            // rows (countries, not alphabet headers) are selectable.
            CountryCode country = searchResults.get(i);

            if (country.type == 2) {
                if (country != null) {
                    // Saving the choice lets a later launch without a COUNTRY_CODE extra pre-check
                    // it through getHotCountry.
                    CountryList.saveHotCountry(country);
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_KEY_STRING", country.toJson());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        });

        districtList.setDividerHeight(0);

        searchView = new CountrySearchController(findViewById(R.id.llSearchRoot), this, false, this);
        searchView.setEntryVisible(false);

        emptyView = new CountryEmptyHolder(findViewById(R.id.rlCountryEmptyRoot), (view) -> {
            // Builds an entry from the raw search keyword as its code, with the unknown-country
            // name, category "#" and type 2. For example, typing "999" returns code "999".
            CountryCode country = new CountryCode(searchKeyword, getString(R.string.unknow_country), "#", 2);
            CountryList.saveHotCountry(country);

            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_STRING", country.toJson());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        emptyView.setVisible(false);


        setupSideBar(dialogText);

        loadCountries();

    }

    /**
     * Each letter change recomputes letterPosition and reposts the scroll 50 ms later. Any pending
     * scroll is removed first, so a quick drag across letters scrolls only to the last one.
     */
    private void setupSideBar(TextView mDialogText) {

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                letterPosition = countryAdapter.findLetterPosition(s.charAt(0));

                ThreadUtils.removeCallbacks(scrollRunnable);
                ThreadUtils.postDelayed(scrollRunnable, 50l);

            }
        });
        sideBar.setTextView(mDialogText);
    }

    @Override
    public void onSwitchSearchUi(boolean inSearch) {
        this.inSearch = inSearch;
        // Entering search empties the shown list, so nothing appears until a keyword is typed, and
        // the side bar is hidden.
        if (inSearch) {
            getFlNavigationBar().setVisibility(View.GONE);
            searchResults.clear();
            countryAdapter.setCountries(searchResults);
            emptyView.setVisible(false);
            sideBar.setVisibility(View.INVISIBLE);

        } else {
            getFlNavigationBar().setVisibility(View.VISIBLE);

            // Leaving search restores the full list. The side bar shows only when there are more
            // than 12 rows.
            searchResults.clear();
            searchResults.addAll(countries);
            countryAdapter.setCountries(searchResults);
            emptyView.setVisible(searchResults.isEmpty());
            sideBar.setVisibility(searchResults.size() <= 12 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private String searchKeyword = "";

    @Override
    public void onSearch(String keyword) {
        // Kept for the empty view's click and for highlighting in getView.
        searchKeyword = keyword;
        // onSearch can run before loadCountries has created the list, so it is created
        // lazily here too.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        searchResults.clear();

        // An empty keyword shows an empty list rather than the full one.
        if (TextUtils.isEmpty(keyword)) {
            sideBar.setVisibility(View.INVISIBLE);
            emptyView.setVisible(false);
            countryAdapter.setCountries(searchResults);
        } else {

            // Appends the matches to the list that was just cleared.
            filterCountries(searchResults, keyword);


            sideBar.setVisibility(View.INVISIBLE);
            emptyView.setVisible(searchResults.isEmpty());

            // Strips "+" and parses the keyword as an int. For example, "+852" becomes 852 and the
            // hint reads "+852", and "007" gives "+7". Non-numeric text throws
            // NumberFormatException, which is caught.
            try {
                int theV = Integer.valueOf(keyword.replace("+", ""));
                emptyView.setHintText(String.format(getString(R.string.check_to_use_number), "+" + theV));
                emptyView.setLayoutVisibility(View.GONE);

            } catch (NumberFormatException e) {
                emptyView.setLayoutVisibility(View.GONE);

            }

            countryAdapter.setCountries(searchResults);

        }

    }

    /**
     * Runs a case-sensitive substring match of the keyword against the name or the code, keeps
     * only type-2 rows, and preserves their order in `countries`. For example, "86" matches code
     * "+86". It only appends, so the caller must clear the target list first.
     */
    private void filterCountries(List<CountryCode> searchResults, String keyword) {
        if (!TextUtils.isEmpty(keyword)
                && countries != null && !countries.isEmpty()) {
            for (int i = 0; i < countries.size(); i++) {
                CountryCode c = countries.get(i);
                boolean name = !TextUtils.isEmpty(c.name)
                        ? c.name.contains(keyword) : false;
                boolean code = !TextUtils.isEmpty(c.code)
                        ? c.code.contains(keyword) : false;
                if (c.type == 2 && (code || name)) {
                    searchResults.add(c);
                }
            }
        }
    }


    /**
     * Resolves the pre-checked entry and builds the full list. A COUNTRY_CODE extra such as "86"
     * is looked up as "+86". A registry hit gives its dial code and name, a miss gives an entry
     * with an empty code, and any exception falls back to a fixed "+86" entry in category "Z".
     * Without the extra, the saved hot country is used.
     */
    private void loadCountries() {


        letterPositions = CountryList.getInstance().getIndexByName();
        if (letterPositions == null) {
            letterPositions = new HashMap<>();
        }
        List<CountryCode> hotCountries = new ArrayList<>();
        String code = getIntent().getStringExtra(COUNTRY_CODE);

        if (!TextUtils.isEmpty(code)) {
            try {
                CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByDialCode("+" + code);
                if (countryInfo != null) {
                    selectedCountry = new CountryCode(countryInfo.getDialCode(), countryInfo.getName(), null, 2);
                } else {
                    selectedCountry = new CountryCode("", "", null, 2);
                }
            } catch (Exception e) {
                selectedCountry = new CountryCode("+86", "中国", "Z", 2);
            }

        } else {
            selectedCountry = CountryList.getHotCountry();
        }

        // The displayed order is all of getAllItems followed by all of getFilteredItems.
        hotCountries.addAll(CountryList.getInstance().getAllItems());
        hotCountries.addAll(CountryList.getInstance().getFilteredItems());
        countries = hotCountries;
        // searchResults may already exist if onSearch ran before this method.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        // Appends without clearing, so this relies on searchResults being empty at this point.
        searchResults.addAll(countries);
        countryAdapter.setCountries(searchResults);
        // The side bar is shown only for more than 12 rows, the same threshold onSwitchSearchUi
        // uses.
        sideBar.setVisibility(countries.size() > 12 ? View.VISIBLE : View.INVISIBLE);


    }


    /**
     * Shows type-1 rows as alphabet headers and type-2 rows as countries. It holds the caller's
     * list by reference instead of copying it.
     */
    class CountryListAdapter extends BaseAdapter {

        private final android.view.LayoutInflater layoutInflater = android.view.LayoutInflater.from(SelectCountryActivity.this);

        private List<CountryCode> countries;

        /**
         * A null list is ignored and the previous one stays. The side-bar titles are rebuilt
         * before the list is redrawn.
         */
        public void setCountries(List<CountryCode> countries) {
            if (countries != null) {
                this.countries = countries;
                if (sectionListener != null) {
                    sectionListener.onCatalogChanged(buildSectionTitles());
                }
                notifyDataSetChanged();
            }
        }

        /**
         * sectionListener cannot be set yet when the constructor runs, so the catalog callback
         * here never fires. A null list becomes an empty one, so getCount stays valid.
         */
        public CountryListAdapter(List<CountryCode> countries) {
            this.countries = countries;

            if (sectionListener != null) {
                sectionListener.onCatalogChanged(buildSectionTitles());
            }
            if (this.countries == null) {
                this.countries = new ArrayList<>();
            }
        }

        final String[] names = {"A", "B", "C", "D",
                "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X",
                "Y", "Z"};

        /**
         * Produces "↑", then each letter A–Z that begins at least one row, then "#". For example,
         * rows under A and C give ["↑","A","C","#"]. An empty list gives no titles. Each letter
         * costs a linear scan through findLetterPosition.
         */
        private List<String> buildSectionTitles() {


            List<String> result = new ArrayList<>();
            if (countries.size() >= 1) {
                result.add("↑");
                for (int i = 0; i < names.length; i++) {
                    int position = findLetterPosition(names[i].charAt(0));
                    if (position == -1) {
                        continue;

                    }
                    result.add(names[i]);
                }
                result.add("#");
            }


            return result;
        }

        private OnCatalogChangeListener sectionListener;

        /**
         * 返回首字母为sideChar的第一项的位置；"↑"返回-2，找不到返回-1
         */
        public int findLetterPosition(int sideChar) {
            if ("↑".charAt(0) == sideChar) {
                return -2;
            } else {
                // Scans linearly and compares the first character of each row's index letter from
                // its category, so "#" and A–Z are found the same way.
                for (int index = 0; index < countries.size(); index++) {
                    String sortStr = ContactUtils.getIndexLetter(countries.get(index).category);
                    char firstChar = sortStr.charAt(0);

                    if (firstChar == sideChar) {
                        return index;
                    }
                }
            }

            return -1;
        }

        public void setSectionListener(OnCatalogChangeListener sectionListener) {
            this.sectionListener = sectionListener;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            CountryCode item = countries.get(position);
            // The row's type is its view type. getViewTypeCount returns 3, so types 0 to 2 are
            // valid for view recycling.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Creates or reuses a row view per type and caches its child views in a CountryViewHolder
         * tag. Lookups missing from a layout leave null fields, which the later checkIcon test
         * relies on.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;

            CountryCode codeView = countries.get(position);

            CountryViewHolder holder = null;
            if (contentView == null) {
                switch (getItemViewType(position)) {

                    case 1:
                        contentView = layoutInflater.inflate(R.layout.item_alphabet, null);
                        break;
                    case 2:
                        contentView = layoutInflater.inflate(R.layout.item_country, null);
                        break;
                }
                holder = new CountryViewHolder();
                holder.nameText = contentView.findViewById(R.id.tvName);
                holder.checkIcon = contentView.findViewById(R.id.ivCheck);
                holder.codeText = contentView.findViewById(R.id.tvCode);
                holder.searchIcon = contentView.findViewById(R.id.ivSearchResult);
                holder.flagIcon = contentView.findViewById(R.id.ivFlag);
                // Only country rows look up a divider line, and only country rows use it below.
                if (codeView.type == 2) {
                    holder.dividerLine = contentView.findViewById(R.id.v_divide_line);
                }
                contentView.setTag(holder);
            } else {
                holder = (CountryViewHolder) contentView.getTag();
            }
            holder.nameText.setText(codeView.getEncodedName());
            try {
                // All "+1" entries share a dial code, so the flag is chosen by comparing the name
                // with R.string.US. Other codes get a drawable named by the registry's country
                // code.
                if (codeView.getEncodedCode().equals("+1")) {
                    if (codeView.getEncodedName().equals(getString(R.string.US))) {
                        holder.flagIcon.setImageDrawable(AppUtils.getDrawableByName(getActivityContext(), "mg"));
                    } else {
                        holder.flagIcon.setImageDrawable(AppUtils.getDrawableByName(getActivityContext(), "jnd"));
                    }

                } else {
                    CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByDialCode(codeView.getEncodedCode());
                    holder.flagIcon.setImageDrawable(AppUtils.getDrawableByName(getActivityContext(), countryInfo.getCode()));
                }
            } catch (Exception e) {
                // Any failure, such as a dial code missing from the registry, is logged and the
                // flag image is left as it was.
                Logger.logError(e);
            }
            if (getItemViewType(position) == 2) {
                if (holder.checkIcon != null) {
                    // Removes any "+" and adds one back, so "86" and "+86" both show "+86".
                    holder.codeText.setText("+" + codeView.getEncodedCode().replace("+", ""));
                    // The check mark appears only outside search, and only on rows whose code
                    // equals selectedCountry.code.
                    if (codeView.code != null
                            && codeView.code.equals(selectedCountry.code)
                            && !inSearch) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    holder.searchIcon.setVisibility(inSearch ? View.VISIBLE : View.GONE);
                }

            }

            // The divider is hidden on the last row and on a row just before a header.
            if (codeView.type == 2) {
                if (countries.size() > position + 1) {
                    CountryCode next = countries.get(position + 1);
                    if (next.type == 1) {
                        holder.dividerLine.setVisibility(View.GONE);
                    } else {
                        holder.dividerLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.dividerLine.setVisibility(View.GONE);
                }
            }

            if (inSearch) {
                // The name and the code are both highlighted with the current search keyword.
                AppUtils.highlightKeyword(holder.nameText, searchKeyword);
                AppUtils.highlightKeyword(holder.codeText, searchKeyword);
            }


            return contentView;
        }
    }


    /**
     * Child views of one row, stored as the view's tag. dividerLine is only set for country rows.
     */
    class CountryViewHolder {
        TextView nameText;
        ImageView checkIcon;
        TextView codeText;
        View searchIcon;
        View dividerLine;
        ImageView flagIcon;
    }


}

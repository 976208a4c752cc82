/*
 * Country picker that reads its rows from the shared CountrySearchIndex, where search("") gives
 * the full list and search(keyword) gives the matches. When the index is still empty at start, the
 * activity asks it to load and refreshes when an "EVENT_LOADED" string arrives on the app event
 * bus. It registers for that event in onCreate and unregisters in onDestroy. The check mark comes
 * from the PARAMS_HAS_SELECT and PARAMS_DEF_CODE extras. A picked row, or the empty view's typed
 * number, is saved with saveVirtualHotCountry and returned with RESULT_OK as JSON under
 * "INTENT_KEY_STRING".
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

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.adapter.ContactListAdapter.OnCatalogChangeListener;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.login.contract.SearchListener;
import com.dorlavo.im.login.phone.CountrySearchController;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectNetworkCountryActivity extends ShanLiaoActivityWithBack implements SearchListener {


    /**
     * 是否已有选中
     */
    public static final String PARAMS_HAS_SELECT = "PARAMS_HAS_SELECT";
    /**
     * Code compared with each row's code to place the check mark. It is used only when
     * PARAMS_HAS_SELECT is true.
     */
    public static final String PARAMS_DEF_CODE = "PARAMS_DEF_CODE";

    ListView districtList;
    private TextView dialogText;
    private SideBar sideBar;
    private CountryListAdapter countryAdapter;
    private CountryEmptyHolder emptyView;
    private boolean inSearch;

    @Deprecated
    public static Intent newIntent(Context context, boolean hasSelect) {
        // Passes an empty default code.
        return newIntent(context, hasSelect, "");
    }

    public static Intent newIntent(Context context, boolean hasSelect, String defCode) {
        Intent intent = new Intent(context, SelectNetworkCountryActivity.class);
        intent.putExtra(PARAMS_HAS_SELECT, hasSelect);
        intent.putExtra(PARAMS_DEF_CODE, defCode);
        return intent;
    }


    @Override
    public void onBackPressed() {
        if (inSearch) {
            searchView.setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered after destruction.
        AppEventBus.getEventBus().unregister(this);
    }


    /**
     * Both are read from the intent in loadCountries and used in getView for the check mark.
     */
    private String defaultCode;
    private boolean hasSelected;

    private CountrySearchController searchView;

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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        setShanliaoTitle(getString(R.string.choose_country_and_area));

        // Registers before loadCountries, so an "EVENT_LOADED" posted after load() starts is
        // received.
        AppEventBus.getEventBus().register(this);

        setContentView(R.layout.activity_select_network_country);
        districtList = (ListView) findViewById(R.id.lvDistrict);

        dialogText = findViewById(R.id.tv_dialog);

        districtList.setSelector(R.drawable.selector_bg_groupcategory_gridview);
        sideBar = (SideBar) findViewById(R.id.sidebar_contacts);
        sideBar.setCanChangeData(true);
        countryAdapter = new CountryListAdapter(null);
        countryAdapter.setSectionListener((keys) -> sideBar.setData(keys));
        districtList.setAdapter(countryAdapter);
        districtList.setDividerHeight(0);
        // Position i indexes the `countries` field, the same list the adapter currently holds.
        districtList.setOnItemClickListener((adapterView, view, i, l) -> {
            CountryCode country = countries.get(i);
            if (country == null) {
                return;
            }
            if (country.type == 2) {
                CountryList.saveVirtualHotCountry(country);

                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_STRING", country.toJson());
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

        });
        emptyView = new CountryEmptyHolder(findViewById(R.id.rlCountryEmptyRoot), (view) -> {
            // Uses the raw search keyword as the code, with the unknown-country name and category
            // "#".
            CountryCode country = new CountryCode(searchKeyword, getString(R.string.unknow_country), "#", 2);
            CountryList.saveVirtualHotCountry(country);

            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_STRING", country.toJson());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        emptyView.setVisible(false);
        // The number hint stays hidden until onSearch sees a keyword in range.
        emptyView.setLayoutVisibility(View.GONE);

        searchView = new CountrySearchController(findViewById(R.id.llSearchRoot), this, true, this);
        searchView.setEntryVisible(false);

        setupSideBar(dialogText);
        loadCountries();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialogText.getVisibility() == View.VISIBLE) {
            dialogText.setVisibility(View.GONE);
        }
    }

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

    /**
     * If the index returns no rows, load() is started and the empty list is shown until handle
     * receives "EVENT_LOADED" and queries again.
     */
    private void loadCountries() {
        hasSelected = getIntent().getBooleanExtra(PARAMS_HAS_SELECT, false);
        defaultCode = getIntent().getStringExtra(PARAMS_DEF_CODE);
        List<CountryCode> countryByName = CountrySearchIndex.getInstance().search("");

        if (countryByName.isEmpty()) {
            CountrySearchIndex.getInstance().load();
        }

        showCountries(countryByName);
    }

    /**
     * Replaces both the field and the adapter's list. The side bar shows only for more than 12
     * rows.
     */
    private void showCountries(List<CountryCode> countries) {
        this.countries = countries;
        countryAdapter.setCountries(this.countries);
        sideBar.setVisibility(this.countries.size() > 12 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe
    public void handle(String eventType) {
        if ("EVENT_LOADED".equals(eventType)) {
            ThreadUtils.runOnUiThread(() -> {
                List<CountryCode> countryByName = CountrySearchIndex.getInstance().search("");
                showCountries(countryByName);
            });
        }
    }

    @Override
    public void onSwitchSearchUi(boolean inSearch) {
        this.inSearch = inSearch;
        if (inSearch) {
            getFlNavigationBar().setVisibility(View.GONE);
            // Clears the current list in place, so search mode starts with no rows.
            countries.clear();
            countryAdapter.setCountries(countries);
            emptyView.setVisible(false);
            sideBar.setVisibility(View.INVISIBLE);

        } else {
            getFlNavigationBar().setVisibility(View.VISIBLE);

            // Leaving search queries the index again for the full list instead of keeping a saved
            // copy.
            countries = CountrySearchIndex.getInstance().search("");
            countryAdapter.setCountries(countries);
            emptyView.setVisible(false);
            sideBar.setVisibility(countries.size() <= 12 ? View.INVISIBLE : View.VISIBLE);

        }
    }

    private List<CountryCode> countries;

    private String searchKeyword = "";

    @Override
    public void onSearch(String keyword) {
        searchKeyword = keyword;
        // An empty keyword clears the shown list. If no list exists yet, setCountries receives
        // null and the adapter keeps its previous list.
        if (TextUtils.isEmpty(keyword)) {
            if (countries != null) {
                countries.clear();
            }
            sideBar.setVisibility(View.INVISIBLE);
            emptyView.setVisible(false);
            countryAdapter.setCountries(countries);
        } else {

            // The index does the matching, and its result replaces the field.
            countries = CountrySearchIndex.getInstance().search(keyword);
            sideBar.setVisibility(View.INVISIBLE);

            emptyView.setVisible(countries.isEmpty());

            try {
                // The number hint is offered only for values 1 to 9999 after "+" is removed. For
                // example, "+44" shows "+44", "0086" shows "+86", and "0" or "12345" hide it.
                // Non-numeric text hides it through the caught NumberFormatException.
                int theV = Integer.valueOf(keyword.replace("+", ""));
                if (theV > 9999 || theV <= 0) {
                    emptyView.setLayoutVisibility(View.GONE);
                } else {
                    emptyView.setHintText(String.format(getString(R.string.check_to_use_number), "+" + theV));
                    emptyView.setLayoutVisibility(View.VISIBLE);
                }

            } catch (NumberFormatException e) {
                emptyView.setLayoutVisibility(View.GONE);

            }

            countryAdapter.setCountries(countries);
        }
    }

    /**
     * Same row model as the other picker: type 1 is a header and type 2 is a country. It keeps the
     * caller's list by reference.
     */
    class CountryListAdapter extends BaseAdapter {

        private final android.view.LayoutInflater layoutInflater = android.view.LayoutInflater.from(SelectNetworkCountryActivity.this);

        private List<CountryCode> countries;

        public void setCountries(List<CountryCode> countries) {
            if (countries != null) {
                this.countries = countries;
                if (sectionListener != null) {
                    sectionListener.onCatalogChanged(buildSectionTitles());
                }
                notifyDataSetChanged();
            }
        }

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
         * Returns "↑", the letters A–Z that begin some row, then "#". It returns nothing when the
         * list is empty.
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
                // Linear scan comparing the first character of each row's index letter with
                // sideChar.
                for (int index = 0; index < countries.size(); index++) {
                    final String CATALOG = ContactUtils.getIndexLetter(countries.get(index).category);
                    char firstChar = CATALOG.charAt(0);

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
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;

            CountryCode codeView = countries.get(position);

            CountryViewHolder holder = null;
            if (contentView == null) {
                // Picks the layout from the row type when there is no view to recycle.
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
                if (codeView.type == 2) {
                    holder.dividerLine = contentView.findViewById(R.id.v_divide_line);
                }
                contentView.setTag(holder);
            } else {
                holder = (CountryViewHolder) contentView.getTag();
            }
            holder.nameText.setText(codeView.getEncodedName());
            if (getItemViewType(position) == 2) {
                if (holder.checkIcon != null) {
                    // Adds "+" to the encoded code as it stands, without removing an existing one.
                    holder.codeText.setText("+" + codeView.getEncodedCode());
                    // The check mark shows only when the caller asked for a selection, the row's
                    // code equals defaultCode, and search mode is off.
                    if (hasSelected && codeView.code != null
                            && codeView.code.equals(defaultCode)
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
                AppUtils.highlightKeyword(holder.nameText, searchKeyword);
                AppUtils.highlightKeyword(holder.codeText, searchKeyword);
            }


            return contentView;
        }
    }

    class CountryViewHolder {
        TextView nameText;
        ImageView checkIcon;
        TextView codeText;
        View searchIcon;
        View dividerLine;
    }


}

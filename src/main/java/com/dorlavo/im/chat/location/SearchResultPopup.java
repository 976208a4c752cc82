/*
 * Shows address suggestions from the AMap input-tips service in a popup as the user types. Each
 * keyword change clears the list and starts an asynchronous query. Only the answer to the latest
 * query reaches onGetInputtips, which turns tips that carry coordinates into SearchAddressInfo
 * entries and refreshes the adapter. The adapter renders searchResults directly, and a tapped
 * row's entry is handed to the registered OnAddressClickListener.
 */
package com.dorlavo.im.chat.location;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dorlavo.im.R;
import com.dorlavo.im.components.popmenu.SearchPopup;
import com.dorlavo.im.components.popmenu.SpecialPopupWindow;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPopup extends SearchPopup implements AdapterView.OnItemClickListener, Inputtips.InputtipsListener {

    private View emptyView2;

    private ArrayList<SearchAddressInfo> searchResults = new ArrayList<SearchAddressInfo>();
    public SearchResultAdapter imageAdapter;

    private OnAddressClickListener addressClickListener;

    /**
     * Holds the query whose answer is still wanted. Each keyword change replaces or clears it, so
     * responses to older queries are dropped.
     */
    private Inputtips currentInputtips;

    public SearchResultPopup(Activity activity) {
        this.inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        initView();
    }

    public boolean hasResults() {
        return searchResults.size() > 0;
    }

    public void initView() {
        View view = inflater.inflate(R.layout.activity_search_result, null);

        emptyView2 = view.findViewById(R.id.ll_search_empty);

        searchBar = (SearchBar) view.findViewById(R.id.slSearchBar);

        resultList = (ListView) view.findViewById(R.id.lvResult);
        resultList.setDivider(null);
        imageAdapter = new SearchResultAdapter();
        resultList.setAdapter(imageAdapter);

        // A click on the root view closes the popup.
        popupWindow = new SpecialPopupWindow(view, -1, -1, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        bindListeners();
        resultList.setOnItemClickListener(this);
    }

    public void setEmptyVisibility(int visible) {
        if (emptyView2 != null) {
            emptyView2.setVisibility(visible);
        }
    }

    /**
     * Replaces the list reference that the adapter and onItemClick read, then redraws.
     */
    public void setResults(ArrayList<SearchAddressInfo> results) {
        searchResults = results;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getSearchDelay() {
        return 0;
    }

    @Override
    public void onKeywordChanged(String keyword) {

        // Clearing happens before the empty check, so an emptied keyword also empties the list and
        // discards any pending answer.
        searchResults.clear();
        imageAdapter.notifyDataSetChanged();
        currentInputtips = null;

        if ((keyword == null) || (keyword.length() <= 0)) {
            return;
        }

        InputtipsQuery inputQuery = new InputtipsQuery(keyword, "");
        /**
         * 支持的POI类型请参考类型代码表
         */
        inputQuery.setType("190600|050117|050201|0503|0505|0604|0607|0609|0610|09|1001|11|12|130101|130104|1302|1401|1402|1403|1404|1405|1406|1407|1408|1409|141201|150104|150105|1502|1503|1504|1505|1506|1507|1508|1509|170100|190000|1902|1903|190403|190500|190700");
        inputQuery.setCityLimit(true);
        final Inputtips inputtips = new Inputtips(activity, inputQuery);
        currentInputtips = inputtips;
        // The listener compares its own query with currentInputtips, so a reply to a superseded or
        // cleared query is ignored. For example, typing "ca" then "caf" discards the "ca" reply if
        // it arrives late.
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (inputtips == currentInputtips) {
                    SearchResultPopup.this.onGetInputtips(tipList, rCode);
                }
            }
        });
        /**
         * 异步请求接口
         */
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Results are appended to searchResults, which onKeywordChanged emptied. Codes 1804 and
        // 1901 only show a toast, and any other code leaves the list empty.
        if (rCode == 1000) {// 正确返回
            for (Tip tip : tipList) {
                // Tips without a point are skipped.
                if (tip.getPoint() == null) {
                    continue;
                }
                searchResults.add(new SearchAddressInfo(tip.getName(), tip.getDistrict(), false,
                        new LatLonPoint(tip.getPoint().getLatitude(), tip.getPoint().getLongitude())
                ));
            }
            setResults(searchResults);
        } else if (rCode == 1804) {
            ToastUtil.showToastResource(activity, R.string.check_network);
        } else if (rCode == 1901) {
            ToastUtil.showToastResource(activity, R.string.location_tag_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchResults directly, which matches because the adapter draws rows in
        // that list's order.
        if (addressClickListener != null && searchResults != null) {
            addressClickListener.setOnListViewItemClick(searchResults.get(position));
        }
    }

    public void setOnAddressClickListener(OnAddressClickListener addressClickListener) {
        this.addressClickListener = addressClickListener;
    }

    /**
     * Reads the outer searchResults on each call, so changing that list and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private class SearchResultAdapter
            extends BaseAdapter {
        private SearchResultAdapter() {
        }

        public int getCount() {
            return searchResults == null ? 0 : searchResults.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the entry. onItemClick looks the entry up in
            // searchResults.
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchItemHolder holder;
            // Rows are recycled: a new view is inflated and its holder stored as the tag only when
            // no view is passed in.
            if (convertView == null) {
                holder = new SearchItemHolder();
                convertView = inflater.inflate(R.layout.item_location_search, parent, false);
                holder.titleView = ((TextView) convertView.findViewById(R.id.tv_title));
                holder.descView = ((TextView) convertView.findViewById(R.id.tv_desc));
                convertView.setTag(holder);
            } else {
                holder = (SearchItemHolder) convertView.getTag();
            }

            // The title shows the entry's description and the second line shows its address.
            if (searchResults.get(position) != null) {
                holder.titleView.setText(searchResults.get(position).description);
                holder.descView.setText(searchResults.get(position).address);
            }
            return convertView;
        }
    }

    static class SearchItemHolder {
        TextView titleView;
        TextView descView;

        SearchItemHolder() {
        }
    }


    /**
     * Implemented by the host to receive the SearchAddressInfo of a tapped row.
     */
    interface OnAddressClickListener {
        public void setOnListViewItemClick(SearchAddressInfo addressInfo);
    }
}

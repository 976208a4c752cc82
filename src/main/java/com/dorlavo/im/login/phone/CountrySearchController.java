/*
 * Controls a country search bar with two states, a tappable entry row and the real search bar,
 * which setSearchMode swaps. Opening search mode clears the text, focuses the box and shows the
 * keyboard. Closing it reverses this and hides the keyboard, and both directions are reported to
 * SearchListener.onSwitchSearchUi. Each text change, including the clear on opening, goes to
 * SearchListener.onSearch after an input filter rejects disallowed characters and a watcher trims
 * text that is over the width limit.
 */
package com.dorlavo.im.login.phone;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.login.contract.SearchListener;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.SearchBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索栏控制类，只允许输入英文、数字、中文及+和'
 */

public class CountrySearchController implements View.OnClickListener{
    protected Context context;
    /**
     * Rejects the whole insertion if any of its characters is outside ASCII letters, digits, the
     * CJK block U+4E00–U+9FA5, '+' and apostrophe. Returning "" drops the chunk and returning null
     * keeps it as typed. For example, pasting "ab-c" inserts nothing and shows a toast, while
     * "ab+c" is kept.
     */
    InputFilter inputFilter = new InputFilter() {

        // 要过滤的字符
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5+']");

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                ToastUtil.showToastResource(context, R.string.can_only_input_chinese_characters_english_numbers);
                return "";
            }
            return null;
        }
    };
    TextView searchText;
    View virtualSearchRoot;
    View searchRoot;
    SearchBar searchBar;
    private View rootView;
    private SearchListener listener;
    /**
     * When false, setSearchMode leaves the entry row's visibility alone, so the row stays as
     * setEntryVisible left it.
     */
    private boolean entryVisible = true;

    private boolean showFullHint = false;
    private int lastLength = 0;
    /**
     * The limit is compared against AppUtils.getDisplayWidth of the whole text, not against its
     * character count.
     */
    private final int maxLength = 32;

    private InputMethodManager inputMethodManager;

    public void setEntryVisible(boolean entryVisible) {
        this.entryVisible = entryVisible;
        virtualSearchRoot.setVisibility(entryVisible?View.VISIBLE:View.GONE);
    }

    /**
     * Context and root view are stored before initViews because it needs both; alltype chooses
     * which hint string both views get.
     */
    public CountrySearchController(View rootView, Context ctx, boolean alltype, SearchListener listener) {
        this.listener = listener;
        showFullHint = alltype;
        context = ctx;
        this.rootView = rootView;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    private void initViews() {
        searchRoot = rootView.findViewById(R.id.llRealSearchRoot);
        virtualSearchRoot = rootView.findViewById(R.id.rlVirtualSearchRoot);
        searchBar = rootView.findViewById(R.id.slSearchBar);
        searchText = rootView.findViewById(R.id.tvSearch);

        // Starts in entry mode, so only the entry row shows until the user taps it.
        searchRoot.setVisibility(View.GONE);

        virtualSearchRoot.setOnClickListener(this);

        setupSearch();

        if (this.showFullHint) {
            searchBar.getEditTextView().setHint(R.string.search_country_and_area);
            searchText.setHint(R.string.search_country_and_area);
        } else {
            searchBar.getEditTextView().setHint(R.string.seach_country_area);
            searchText.setHint(R.string.seach_country_area);
        }
    }

    private EditText getEditText() {
        return searchBar.getEditTextView();
    }

    private void setupSearch() {
        searchBar.setOnCancelClickListener((view) -> {
            setSearchMode(false);
        });
        // setFilters replaces the EditText's whole filter array, so any filter set on it before
        // this call no longer applies.
        searchBar.getEditTextView().setFilters(new InputFilter[]{inputFilter});
        searchBar.getEditTextView().addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editCount;

            // Records where the latest edit started and how many characters it inserted, so
            // afterTextChanged can remove exactly that range.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editCount = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Over the limit, the newly inserted text is removed again.
            // listener.onSearch still fires with the truncated text, and that listener must not be
            // null.
            @Override
            public void afterTextChanged(Editable s) {
                //限制输入长度
                if (AppUtils.getDisplayWidth(s.toString()) > maxLength) {
                    // The whole inserted chunk is removed, so a paste can lose more than its excess.
                    s.delete(editStart, editStart + editCount);
                    ToastUtil.showToastResource(context, R.string.search_max_lenght_limit);
                } else {
                    lastLength = s.length();
                }
                listener.onSearch(s.toString());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Taps that fall inside the rapid-click window are ignored.
        if (AppUtils.isNotRapidClick()) {
            switch (v.getId()) {
                case R.id.rlVirtualSearchRoot:
                    setSearchMode(true);
                    break;
                case R.id.btnCancel:
                    setSearchMode(false);
                    break;
            }
        }

    }

    /**
     * Opening clears the box first, and because setText fires the watcher, listener.onSearch("")
     * runs before onSwitchSearchUi(true). Closing only hides the bar and the keyboard; the typed
     * text stays until the next opening clears it.
     */
    public void setSearchMode(boolean onOff) {
        if (onOff) {
            if (entryVisible) {
                virtualSearchRoot.setVisibility(View.GONE);
            }
            searchRoot.setVisibility(View.VISIBLE);
            getEditText().setText("");
            searchBar.setSearchMode(true);
            // The view is made focusable before requestFocus so the request can take effect; then
            // the soft keyboard is requested with SHOW_IMPLICIT.
            getEditText().setFocusable(true);
            getEditText().setFocusableInTouchMode(true);
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }else {
            if (entryVisible) {
                virtualSearchRoot.setVisibility(View.VISIBLE);
            }
            searchRoot.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(context, getEditText());
        }
        // Runs last in both branches, after the views already show the new mode.
        listener.onSwitchSearchUi(onOff);
    }

}

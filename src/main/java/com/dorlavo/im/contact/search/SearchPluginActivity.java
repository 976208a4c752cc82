/*
 * Lets the user search plugins by keyword and shows the matches in a list. Each text change goes
 * through searchKeyword, which ignores a repeated keyword, clears the results for an empty one and
 * otherwise schedules searchTask. searchRemote then sends the request and, back on the UI thread,
 * keeps a response only if its keyword is still the current one. Separately, loadPlugins builds an
 * id-to-entity map of the plugins LabelManager lists and hands it to the adapter. A local
 * broadcast receiver reruns loadPlugins when a download for a listed plugin finishes, and the
 * empty view shows whether a non-empty keyword found nothing.
 */
package com.dorlavo.im.contact.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.game.GameDetailData;
import com.lanvevo.gameinfo.response.PluginData;
import com.lanvevo.gameinfo.response.PluginListHolderData;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.adapter.PluginListAdapter;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索插件界面
 */

public class SearchPluginActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {

    /**
     * Last keyword accepted by searchKeyword; searchTask reads it when it runs and searchRemote
     * compares against it to drop stale responses.
     */
    protected String keyword;
    private SearchBar searchBar;
    private RecyclerView resultList;
    PluginListAdapter adapter;
    public EmptyView emptyView;
    private DownloadReceiver downloadReceiver;

    /**
     * Backing list handed to the adapter; it is only cleared and refilled on the UI thread, in
     * clearResults and in searchRemote's UI-thread runnable.
     */
    private List<PluginData> pluginList = new ArrayList<>();
    /**
     * Plugins from LabelManager keyed by plugin id; loadPlugins replaces the whole map from a
     * background task instead of changing the existing one.
     */
    private Map<String, PluginEntity> pluginMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_plugin);
        setContentViewFullScreenMode();
        // setSearchHint and focusSearchBar dereference searchBar, which onViewBound assigns, so
        // they depend on the views already being bound at this point.
        setSearchHint(R.string.plugin_search_name);
        loadPlugins();
        focusSearchBar();
        // Registered here and unregistered in onDestroy, matching the receiver's lifetime to the
        // activity's.
        registerDownloadReceiver();

    }

    @Override
    protected void onViewBound() {
        searchBar = (SearchBar) findViewById(R.id.slSearchBar);

        resultList = (RecyclerView) findViewById(R.id.rv_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts empty; rows only appear after searchRemote delivers a response for
        // the current keyword.
        adapter = new PluginListAdapter(R.layout.layout_item_my_collection_plugin, new ArrayList<>());
        emptyView = (EmptyView) findViewById(R.id.evView);
        // Tapping the empty view goes to onClick, which only hides the soft keyboard.
        emptyView.setOnClickListener(this);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging the list hides the soft keyboard; the window token comes from the
                // focused view, so nothing happens when no view has focus.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        InputMethodManager imm2 = (InputMethodManager) SearchPluginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View focus = SearchPluginActivity.this.getCurrentFocus();
                        if (focus != null) {
                            imm2.hideSoftInputFromWindow(focus.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onViewsReady() {
        searchBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an ENTER key-down is handled; a null event or any other key returns false
                // so the default editor handling still applies.
                if (event == null || KeyEvent.KEYCODE_ENTER != event.getKeyCode() || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Typing already searches through the TextWatcher, so ENTER on unchanged text is a
                // no-op in searchKeyword: after typing "ab" the keyword is already "ab".
                String keyword = getSearchEditText().getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(R.string.location_tag_empty);
                } else {
                    searchKeyword(keyword);
                }
                return true;
            }
        });

        getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the trimmed text, including one that only adds spaces;
                // searchKeyword ignores it when it equals the current keyword, so "ab" then "ab "
                // starts only one search.
                String keyword = getSearchEditText().getText().toString().trim();
                searchKeyword(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void focusSearchBar() {
        // Runs 200 ms later on the UI thread, making the edit text focusable, focusing it and
        // asking for the keyboard with SHOW_IMPLICIT.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                searchBar.setSearchMode(true);
                searchBar.getEditTextView().setFocusable(true);
                searchBar.getEditTextView().setFocusableInTouchMode(true);
                searchBar.getEditTextView().requestFocus();
                manager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200L);
    }

    @Override
    protected boolean isBackAnimationDisabled() {
        return true;
    }

    /**
     * Reads the keyword field when it runs, not when it is posted, so a delayed run searches the
     * latest keyword; an empty keyword does nothing.
     */
    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(keyword)) return;
            searchRemote(keyword);
        }
    };

    private void searchKeyword(String input) {
        // TextUtils.equals treats two nulls as equal but null and "" as different.
        if (TextUtils.equals(input, keyword)) return;
        keyword = input;
        // 根据关键字搜索
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword clears the list, and updateEmptyView then hides the empty view
            // because it only shows for a non-empty keyword.
            clearResults();
            updateEmptyView();
        } else {


            // The same searchTask instance is posted both ways; each run reads the current keyword
            // and searchRemote drops replies for an older one, so only results for the latest
            // input reach the list.
            ChatCacheManager.getInstance().postIdle(searchTask);
            ChatCacheManager.getInstance().postWithDelay(searchTask,200);
        }
    }

    private void clearResults() {
        // The adapter receives the same list instance that searchRemote later refills.
        pluginList.clear();
        adapter.setData(pluginList);
    }

    @Override
    protected void onRightButtonClick() {

    }

    private void setSearchHint(int resId) {
        if (getSearchEditText() != null || resId > 0) {
            getSearchEditText().setHint(resId);
        }
    }

    private EditText getSearchEditText() {
        return searchBar.getEditTextView();
    }

    private void updateEmptyView() {
        // Shows the empty view only when there is a keyword and no rows; icon and text follow
        // connectivity at call time, e.g. keyword "x", zero rows and no network gives the
        // no-network hint.
        if (!TextUtils.isEmpty(keyword) && adapter.getData().isEmpty()) { //无搜索结果
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyIcon(R.drawable.ml_no_network);
                emptyView.setEmptyHintText(R.string.no_network);
            } else {
                emptyView.setEmptyIcon(R.drawable.search_no_result);
                emptyView.setEmptyHintText(R.string.search_no_result);
            }
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    public void setContentViewFullScreenMode(){
        // Stretches the inherited content container to fill its parent and hides the inherited
        // navigation bar, leaving the search bar's cancel button as the way back.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(params);
        navigationBarLayout.setVisibility(View.GONE);
    }


    private void loadPlugins() {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // Runs as a ChatCacheManager task; a later entry with the same plugin id
                // overwrites an earlier one in the map.
                List<PluginEntity> list = LabelManager.getInstance().getItemList();
                Map<String, PluginEntity> data = new HashMap<>();
                for (PluginEntity item : list) {
                    data.put(item.getPluginId(), item);
                }

                // The field is swapped for the finished map before the UI thread reads it, so the
                // adapter receives a fully built map.
                pluginMap = data;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setCollectedPlugins(pluginMap);
                    }
                });
            }
        });
    }

    private void registerDownloadReceiver() {
        // Listens only through LocalBroadcastManager, so only broadcasts sent inside this process
        // with this action arrive.
        IntentFilter filter = new IntentFilter("TASK_DOWNLOAD_TAG");
        downloadReceiver = new DownloadReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        // The null check skips unregistering when registration never happened.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * 接收下载完成的广播,用于重新加载插件列表
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra counts as failure, so only broadcasts that report success can
            // trigger a reload.
            if ("TASK_DOWNLOAD_TAG".equalsIgnoreCase(intent.getAction())) {
                String downloadUrl = intent.getStringExtra("TASK_DOWNLOAD_FINISH_URL");
                boolean downloadState = intent.getBooleanExtra("TASK_DOWNLOAD_FINISH_STATE", false);
                if (!downloadState) return;
                if (adapter != null && adapter.getData().size() > 0) {
                    for (PluginData pluginData : adapter.getData()) {
                        // The finished URL is compared, ignoring case, with each listed plugin's
                        // resolved app URL; reloadPlugins runs once for each matching row.
                        String url = NetUtils.resolveUrl(pluginData.getAppUrl());
                        if (downloadUrl.equalsIgnoreCase(url)) {
                            reloadPlugins();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterDownloadReceiver();
        // The caller receives RESULT_OK however the screen was left.
        setResult(RESULT_OK);
        super.onDestroy();
    }


    protected void searchRemote(String keyword) {

        // The request carries the keyword and the Android platform; the callback below captures
        // this method's keyword parameter, not the field.
        GameDetailData request = new GameDetailData(keyword, DevicePlatform.ANDROID);

        LabelManager.getInstance().startOtherLabelTask(response -> {
            PluginListHolderData result = (PluginListHolderData) response;
            // The results are collected on the callback thread; pluginList and the adapter are
            // refreshed on the UI thread.
            List<PluginData> data = new ArrayList<>();
            // A failed response or a null or empty plugin list leaves data empty, which clears the
            // list and shows the empty view.
            if (result.isSuccess()) {
                if (result.getPlugins() != null && !result.getPlugins().isEmpty()) {
                    data.addAll(result.getPlugins());
                }
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Discards a response whose keyword is no longer current: a reply for "ab"
                    // that arrives after the user typed "abc" changes nothing.
                    if (!TextUtils.equals(keyword, SearchPluginActivity.this.keyword)) return;
                    pluginList.clear();
                    pluginList.addAll(data);
                    adapter.setData(pluginList);
                    updateEmptyView();
                }
            });
        }, request
        );
    }

    @Override
    public void onClick(View v) {
        // Only the empty view is registered with this listener; it hides the keyboard when it is
        // showing.
        switch (v.getId()) {
            case R.id.evView:
                if (KeyboardUtils.isKeyboardShowing(this)) {
                    KeyboardUtils.hideSoftInput(this, getSearchEditText());
                }
                break;
        }
    }


    private void reloadPlugins() {
        // Rebuilds the collected-plugin map from scratch rather than patching the existing one.
        loadPlugins();
    }

}

/*
 * A keyword search screen for games that lets the user add a chosen result to the local applet
 * store. Each Enter press or text change sends a search through AppletFacade and cancels the
 * previous search task. The response is applied to the adapter, and the empty view is toggled on
 * the main thread. At bind time a background task builds a map of stored non-applet apps keyed by
 * app id and hands it to the adapter. Choosing an item saves or updates the stored game; if the
 * stored test flag differs from the search result, the old download, files and record are deleted
 * on a background task before the new entry is saved.
 */
package com.dorlavo.im.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.game.GameSearchListRequestData;
import com.lanvevo.gameinfo.response.GameSearchListResponseData;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.game.adapter.GameSearchAdapter;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.game.holder.GameSearchViewHolder;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.FileHelper;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSearchActivity extends ShanLiaoActivityWithBack implements GameSearchAdapter.OnItemChooseListener {
    private static final String TAG = GameSearchActivity.class.getSimpleName();
    private SearchBar searchBar;
    private RecyclerView recyclerView;
    private GameSearchAdapter adapter;
    private View emptyView;
    /**
     * The trimmed keyword most recently sent to search; the text watcher compares against it so
     * that an edit which trims to the same string does not search again.
     */
    private String lastKeyword;
    /**
     * Handle of the latest search request, cancelled before a new one is started.
     */
    private Task searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_game);
        setContentViewFullScreenMode(true);
    }


    @Override
    protected void onViewBound() {
        searchBar = findViewById(R.id.slSearchBar);
        recyclerView = findViewById(R.id.rv_search_game);
        adapter = new GameSearchAdapter(R.layout.layout_search_game_item, new ArrayList<>());
        emptyView = findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);
        adapter.setListener(this);
        // Reading the stored list runs on ChatCacheManager's task runner; only the finished map is
        // passed to the adapter, and that step is posted to the main thread.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            List<CachedGame> entries = AppletFacade.getInstance().listNonAppletApps();
            Map<String, CachedGame> map = new HashMap<>();
            // Keys are app ids, so a later entry with a duplicate id replaces the earlier one.
            for (CachedGame entry : entries) {
                map.put(entry.getAppId(), entry);
            }
            ThreadUtils.runOnMainThread(() -> adapter.setGameMap(map));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setHasFixedSize(true);
        // The divider is added only when the list has no decoration yet, so running this binding
        // again does not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0 && activityContext != null) {
            recyclerView.addItemDecoration(new RecycleViewDivider(
                    1, 1,
                    activityContext.getResources().getColor(R.color.color_dedede)));
        }
        recyclerView.setAdapter(adapter);
        if (this.getEditText() != null) {
            this.getEditText().setHint(R.string.search_game_search_text_hint);
        }
    }

    @Override
    protected void onViewsReady() {
        searchBar.setOnCancelClickListener(view -> onBackPressed());

        getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // Only a key-down Enter event is handled; a null event or any other action returns
            // false and falls through to the default editor handling.
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                String text = getEditText().getText().toString().trim();
                // Text that is empty after trimming shows a toast and only closes the keyboard,
                // without searching.
                if (TextUtils.isEmpty(text)) {
                    showToast(R.string.location_tag_empty);
                    hideKeyboard();
                } else {
                    searchIfNotEmpty(text);
                    lastKeyword = text;
                    hideKeyboard();
                }
                return true;
            }
            return false;
        });

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                String str = getEditText().getText().toString().trim();

                // Example: with lastKeyword "chess", typing "chess " trims to "chess" and sends no
                // request. The comparison is case-sensitive, so "Chess" does search.
                if (str.length() > 0 && !StringUtils.equalsCaseSensitive(GameSearchActivity.this.lastKeyword, str)) {
                    searchIfNotEmpty(str);
                    lastKeyword = str;
                }

                // Clearing the box empties the list and hides the empty view; lastKeyword keeps
                // its previous value.
                if (StringUtils.isEmpty(str)) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(new ArrayList<>());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchIfNotEmpty(String str) {
        if (!StringUtils.isEmpty(str) && str.length() > 0) {
            doSearch(str);
        }
    }

    private void doSearch(final String keyword) {
        // Cancelling the running task before creating a new one keeps searchTask pointing at the
        // request for the newest keyword.
        if (searchTask != null) {
            searchTask.cancel();
        }

        GameSearchListRequestData data = new GameSearchListRequestData();
        data.setKeyword(keyword);
        // The response callback is posted to the main thread because it touches the adapter and
        // the views.
        searchTask = AppletFacade.getInstance().searchGames(baseResp -> ThreadUtils.runOnMainThread(() -> {
            if (baseResp.isSuccess()) {
                GameSearchListResponseData resp = (GameSearchListResponseData) baseResp;
                if (adapter != null) {
                    adapter.updateData(resp);
                }

                // The empty view appears only when there are no results and both the searched
                // keyword and the current box text are non-empty. A response that arrives after
                // the box was cleared therefore leaves the view hidden.
                if (adapter != null && adapter.getData().size() == 0
                        && !StringUtils.isEmpty(keyword)
                        && !StringUtils.isEmpty(searchBar.getEditTextView().getText())) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // A failed search shows a toast only when the device reports no network; any other
                // failure changes nothing on screen.
                if (!NetworkUtils.isNetworkConnected() && activityContext != null) {
                    ToastUtil.showToastResource(activityContext, R.string.check_network);
                }
            }
        }), data);
    }

    /**
     * 关闭键盘事件
     */
    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is not active, and the window token comes from
        // the root view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getRoot().getWindowToken(), 0);
        }
    }

    private EditText getEditText() {
        return searchBar.getEditTextView();
    }

    @Override
    public void onItemChoose(GameInfo gameInfo, GameSearchViewHolder gameSearchViewHolder) {
        hideKeyboard();
        // A non-null stored record means this app id was added before.
        CachedGame cachedGame = AppletFacade.getInstance().findApplet(gameInfo.getAppId());
        if (cachedGame != null) {
            // When the stored test flag differs from the search result, the old cache is deleted
            // and the new entry is saved on a background task. The adapter row and the toast are
            // then updated on the main thread.
            if (gameInfo.isTestGame() != cachedGame.getJsonContent().isTestGame()) {
                //改变
                if (gameInfo.isTestGame()) {//调试
                    ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                        deletePreCache(cachedGame);
                        AppletFacade.getInstance().saveApplet(gameInfo.toEntry("", false));
                        ThreadUtils.runOnMainThread(() -> {
                            adapter.updateItem(gameInfo.toEntry("", false), gameSearchViewHolder, true);
                            ToastUtil.showToast(GameSearchActivity.this, String.format(getString(R.string.search_game_add_game), gameInfo.getGameName()));
                        });
                    });
                } else {//接入
                    ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                        deletePreCache(cachedGame);
                        AppletFacade.getInstance().saveApplet(gameInfo.toEntry("", true));
                        ThreadUtils.runOnMainThread(() -> {
                            adapter.updateItem(gameInfo.toEntry("", true), gameSearchViewHolder, true);
                            ToastUtil.showToast(GameSearchActivity.this, String.format(getString(R.string.search_game_add_game), gameInfo.getGameName()));
                        });
                    });
                }
            } else {
                // With the flag unchanged, the stored record is updated in place and keeps its
                // existing unzip folder. The row is refreshed with an empty folder and false as
                // the last argument. All of this runs on the calling thread.
                AppletFacade.getInstance().updateApplet(gameInfo.toEntry(cachedGame.getUnzipFolder(), true));
                adapter.updateItem(gameInfo.toEntry("", true), gameSearchViewHolder, false);
            }
        } else {//从未加过
            // For a game that was never stored, the entry is saved directly on the calling thread
            // with an empty unzip folder, and a toast names the game.
            if (gameInfo.isTestGame()) {
                AppletFacade.getInstance().saveApplet(gameInfo.toEntry("", true));
                adapter.updateItem(gameInfo.toEntry("", true), gameSearchViewHolder, false);
                ToastUtil.showToast(GameSearchActivity.this, String.format(getString(R.string.search_game_add_game), gameInfo.getGameName()));
            } else {
                AppletFacade.getInstance().saveApplet(gameInfo.toEntry("", false));
                adapter.updateItem(gameInfo.toEntry("", false), gameSearchViewHolder, false);
                ToastUtil.showToast(GameSearchActivity.this, String.format(getString(R.string.search_game_add_game), gameInfo.getGameName()));
            }
        }
    }

    public void deletePreCache(CachedGame entry) {
        // Sends a broadcast carrying code 4 and the app id, and cancels any download for a
        // non-empty URL before the files are removed.
        GameFloatingViewManager.sendAppIdBroadcast(GameSearchActivity.this, 4, entry.getAppId());
        if (!StringUtils.isEmpty(entry.getAppUrl())) {
            DownloadManager.getInstance().cancelDownload(NetUtils.resolveUrl(entry.getAppUrl()));
        }
        deleteGame(entry.getAppUrl(), entry.getUnzipFolder(), entry.getAppId());
    }

    /**
     * 删除小游戏
     */
    private void deleteGame(String url, String savePath, String appletId) {
        // The loading dialog is posted to the main thread because this method runs inside the
        // background task started from onItemChoose.
        ThreadUtils.runOnMainThread(() -> {
            LoadingDialog.show(GameSearchActivity.this, R.string.deleting_game_please_wait, true, false);
        });
        //1.cancel
        DownloadManager.getInstance().cancelDownload(NetUtils.resolveUrl(url));
        // The downloaded file for the resolved URL is deleted first.
        String path = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(url));

        FileHelper.deleteFile(new File(path));
        // With no stored unzip folder, the game's folder is taken to be the assets directory plus
        // the app id and a trailing separator.
        if (StringUtils.isEmpty(savePath)) {
            String gamePath = CacheManager.getInstance().getAssetsDir() + appletId + File.separator;
            FileHelper.deleteRecursively(new File(gamePath));
        } else {
            FileHelper.deleteRecursively(new File(savePath));
        }
        //2.remove file
        FileUtils.deleteFilesByPrefix(NetUtils.resolveUrl(url));
        FileHelper.deleteFile(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(url)));
        //3.remove applet

        AppletFacade.getInstance().removeApplet(appletId);
        ThreadUtils.runOnMainThread(() -> {
            LoadingDialog.dismiss();
        });
    }

}

/*
 * Lists the applets of one category (recommended, recently used, my applets or test) in a
 * pull-to-refresh XListView and lets the user open, add, remove or bulk-delete them. The category
 * arrives as an intent extra, while a starting list passes through the static initialApplets field
 * and is taken once in parseIntentExtras. Recently used and my applets are read from
 * AppCacheHelper on each refresh; recommended pages and the test list come from AppletFacade
 * callbacks that refill the shared applets list and then call syncAdapter. The editing flag drives
 * both the adapter's selection mode and the right button, which setupCategoryViews and
 * updateDeleteButton rebuild after each change.
 */
package com.dorlavo.im.setting.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.gameinfo.response.AppletRecommendListResponseData;
import com.lanvevo.gameinfo.response.GameAppletListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.webapp.MetooWebAppActivity;
import com.dorlavo.im.widget.AppletsCateItem;
import com.dorlavo.im.widget.maxwin.XListView;
import com.dorlavo.im.widget.view.EmptyDataView;

import java.util.ArrayList;
import java.util.List;

public class AppletsMoreListActivity extends ShanLiaoActivityWithCreate implements AppletAdapter.AppletAdapterListener {

    /**
     * Set in parseIntentExtras and read by the switches and branches throughout, including the
     * refresh and load callbacks.
     */
    private AppletsCateItem.Category category;

    /**
     * Rows handed to the adapter by syncAdapter; refresh swaps in a new list object for the
     * cache-backed categories, while the network loaders clear and refill it in place.
     */
    private List<AppletInfo> applets = new ArrayList<>();
    // Handed over from newIntent and taken in parseIntentExtras
    private static List<AppletInfo> initialApplets;

    /**
     * True while the MYSELF list is in multi-select delete mode; set by the right button and
     * cleared by back or deleteSelected.
     */
    private boolean editing = false;
    private EmptyDataView emptyView;
    private XListView listView;
    private AppletAdapter adapter;
    private AppletFloatWindow appletLauncher;

    /**
     * 1-based page of the recommend list last requested; onRefresh resets it to 1 and onLoadMore
     * adds one before loading.
     */
    private int page = 1;
    /**
     * A full page is taken to mean more may follow: a reply of 20 rows enables load-more, a reply
     * of 13 disables it.
     */
    private final int pageSize = 20;
    /**
     * Each loader sets this false before its request and true in its callback, so pulls made
     * during a request are ignored; if a reply never arrives, later pulls stay ignored too.
     */
    private boolean canLoadMore = true;

    /**
     * The list is handed over through a static field rather than the intent, and is read back in
     * parseIntentExtras; only the category travels as an extra.
     */
    public static Intent newIntent(Activity context, AppletsCateItem.Category category, List<AppletInfo> applets) {
        Intent intent = new Intent(context, AppletsMoreListActivity.class);
        intent.putExtra("APPLET_CATE", category.getValue());
        initialApplets = applets;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details_new);
        setDefaultDataListenerMode(false);
        // Relies on parseIntentExtras having set category already (it reads the intent extra),
        // otherwise the switch in getCategoryTitle gets null.
        setShanliaoTitle(getCategoryTitle(category));
        // initViews must run before setupCategoryViews, which writes to emptyView and for MYSELF
        // reads adapter; refresh comes last so syncAdapter finds the adapter.
        initViews();
        setupCategoryViews();
        appletLauncher = new AppletFloatWindow(this);
        refresh();
    }

    private void setupCategoryViews() {
        // TEST matches no case here, so nothing on the right button or empty view changes for it.
        switch (category) {
            case RECOMMEND:
                emptyView.setEmptyInfo(getString(R.string.none_more_applets));
                getRightButton().getBgImageView().setVisibility(View.GONE);
                getRightButton().getTextView().setVisibility(View.GONE);
                break;
            case RECENTLY:
                emptyView.setEmptyInfo(getString(R.string.none_more_applets));
                getRightButton().getBgImageView().setVisibility(View.GONE);
                getRightButton().getTextView().setVisibility(View.VISIBLE);
                setRightBarText(R.string.dialog_title_right_clear_msg);
                setRightButtonEnable(true);
                break;
            case MYSELF:
                emptyView.setEmptyInfo(getString(R.string.none_my_applets));
                getRightButton().getBgImageView().setVisibility(View.VISIBLE);
                getRightButton().getTextView().setVisibility(View.GONE);
                // For MYSELF the label depends on editing and on how many items are selected, so
                // it is recomputed on every call.
                updateDeleteButton(!adapter.getSelectedKeys().isEmpty());
                break;
        }
    }

    private String getCategoryTitle(AppletsCateItem.Category category) {
        int titleRes = -1;
        switch (category) {
            case RECOMMEND:
                titleRes = R.string.system_recommend;
                break;
            case RECENTLY:
                titleRes = R.string.recently_used;
                break;
            case MYSELF:
                titleRes = R.string.my_applets;
                break;
            case TEST:
                titleRes = R.string.test_applets;
                break;
        }
        return getString(titleRes);
    }

    @Override
    protected void parseIntentExtras() {
        // A missing extra falls back to RECOMMEND.
        category = AppletsCateItem.Category.from(getIntent().getIntExtra("APPLET_CATE", AppletsCateItem.Category.RECOMMEND.getValue()));
        // TEST ignores any handed-over list because refresh fetches it; the static field is
        // cleared in every case so a later launch without a list does not pick up an old one.
        if (category != AppletsCateItem.Category.TEST && initialApplets != null) {
            applets = initialApplets;
        }
        initialApplets = null;
    }

    @Override
    protected boolean isSearchShown() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode, restoring the button and turning off adapter
        // selection; a second press finishes the activity.
        if (editing) {
            editing = false;
            setupCategoryViews();
            syncAdapter();
        } else {
            finish();
            if (!isBackAnimationDisabled()) {
                this.overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
            }
        }
    }

    @Override
    protected void onRightButtonClick() {
        // RECOMMEND and TEST have no right-button action.
        switch (category) {
            case RECENTLY:
                clearRecent();
                break;
            case MYSELF:
                toggleEditMode();
                break;
        }

    }

    private void toggleEditMode() {
        // The same button means Edit when idle and Delete while editing; entering edit mode drops
        // any old selection before the adapter is synced.
        if (editing) {
            deleteSelected();
        } else {
            editing = true;
            setupCategoryViews();
            adapter.clearSelected();
            syncAdapter();
        }
    }

    private void syncAdapter() {
        // Pushes both the mode and the current list every time; callers use it after any change to
        // editing or applets.
        adapter.setSelectionMode(editing);
        adapter.setItems(applets);
    }

    /**
     * editing is reset before setupCategoryViews so the button goes back to "Edit" rather than a
     * delete label.
     */
    private void deleteSelected() {
        editing = false;
        // The selection is cleared only after the same collection has been passed to
        // removeCollectedApps.
        AppCacheHelper.removeCollectedApps(adapter.getSelectedKeys());
        adapter.getSelectedKeys().clear();
        refresh();
        setupCategoryViews();
        showToast(R.string.remove_success);
    }

    private void clearRecent() {
        AppCacheHelper.clearRecentApps();
        refresh();
        showToast(R.string.clear_suc);
    }

    @Override
    public void onSelectChange(List<String> selectedKeys) {
        // An empty selection turns the delete button grey and disables it.
        updateDeleteButton(!selectedKeys.isEmpty());
    }

    @Override
    public void addToMyApplet(AppletInfo appletInfo) {
        AppCacheHelper.addCollectedApp(appletInfo);
        refresh();
        showToast(R.string.add_success);
    }

    @Override
    public void removeFromMyapplet(AppletInfo appletInfo) {
        AppCacheHelper.removeCollectedApp(appletInfo);
        refresh();
        showToast(R.string.remove_success);
    }

    @Override
    public void removeFromRecent(AppletInfo appletInfo) {
        AppCacheHelper.removeRecentApp(appletInfo);
        refresh();
        showToast(R.string.remove_success);
    }

    @Override
    public void openApplet(AppletInfo app) {
        // TEST applets open in MetooWebAppActivity with the last flag true; other categories go
        // through the floating launcher with an empty second argument.
        if (category == AppletsCateItem.Category.TEST) {
            activityContext.startActivity(MetooWebAppActivity.newIntent(activityContext, app.getAppId(), app.getGameName(), app.getKey(), true));
        } else {
            appletLauncher.openApplet(app, "");
        }
    }

    private void updateDeleteButton(boolean clickable) {
        // Example: with 3 selected keys the button shows the my_game_delete_selected_game text
        // formatted with 3, in black, and is enabled; with none it shows plain delete in grey and
        // is disabled.
        if (editing) {
            setRightBarText(R.string.delete);
            if (clickable) {
                getRightButton().getTextView().setText(getString(R.string.my_game_delete_selected_game, adapter.getSelectedKeys().size()));
            } else {
                getRightButton().getTextView().setText(R.string.delete);
            }

            getRightButton().getTextView().setTextColor(ViewMediaUtils.getColorValue(clickable ? R.color.black : R.color.color_999999));
            setRightButtonEnable(clickable);
        } else {
            // Outside edit mode the button is enabled and reads Edit.
            setRightButtonEnable(true);
            setRightBarText(R.string.edit);
        }
    }


    private void initViews() {
        emptyView = findViewById(R.id.empty_data_view);
        listView = findViewById(R.id.lv_group_info_member);
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        adapter = new AppletAdapter(this);
        adapter.setCategory(category);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Load-more starts off; finishLoading turns it on only after a full page.
        listView.disablePullLoad();
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 for RECOMMEND and the whole list for TEST; for
                // the cache-backed categories it only stops the spinner.
                if (category == AppletsCateItem.Category.RECOMMEND) {
                    if (canLoadMore) {
                        page = 1;
                        loadData(page);
                    }
                } else if (category == AppletsCateItem.Category.TEST) {
                    if (canLoadMore) {
                        loadTestAppletData();
                    }
                } else {
                    listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // Only RECOMMEND pages forward; TEST reloads the full list and the other
                // categories just stop the footer. page is bumped only when a load actually
                // starts.
                if (category == AppletsCateItem.Category.RECOMMEND) {
                    if (canLoadMore) {
                        page++;
                        loadData(page);
                    }
                } else if (category == AppletsCateItem.Category.TEST) {
                    if (canLoadMore) {
                        loadTestAppletData();
                    }
                } else {
                    listView.stopLoadMore();
                }
            }
        });
    }

    public void refresh() {
        // The body touches views through syncAdapter and finishLoading, so it is posted to the
        // main thread.
        ThreadUtils.runOnMainThread(() -> {
            if (category == AppletsCateItem.Category.RECENTLY) {
                applets = AppCacheHelper.getRecentApps();
            } else if (category == AppletsCateItem.Category.MYSELF) {
                applets = AppCacheHelper.getCollectedApps();
            } else if (category == AppletsCateItem.Category.TEST) {
                // TEST fetches asynchronously: the syncAdapter below first shows the current list,
                // and the callback syncs again when the reply arrives.
                loadTestAppletData();
            } else if (category == AppletsCateItem.Category.RECOMMEND) {
                // RECOMMEND does not fetch here; it shows what applets already holds, such as the
                // handed-over first page, and enables load-more only if that list has exactly
                // pageSize rows.
                finishLoading(applets != null && applets.size() == pageSize);
            }
            syncAdapter();
        });
    }

    public void loadData(int page) {
        canLoadMore = false;
        GameRecommendListRequestData requestData = new GameRecommendListRequestData();
        requestData.setPage(page);
        requestData.setPlatform(DevicePlatform.ANDROID);
        AppletFacade.getInstance().requestRecommendListPage(message -> {
            AppletRecommendListResponseData result = (AppletRecommendListResponseData) message;
            // Page 1 replaces the list and later pages append; the clear happens before the
            // success check, so a failed page-1 reply leaves the list empty.
            if (page == 1) {
                applets.clear();
            }
            if (result.isSuccess()) {
                applets.addAll(result.getAppletList());
                // Example: a 20-row page 2 lets page 3 be requested on the next pull, while a
                // 7-row page 2 ends paging.
                finishLoading(result.getAppletList().size() == pageSize);
            } else {
                showErrorToast(message);
                finishLoading(false);
            }
            syncAdapter();
            canLoadMore = true;
        }, requestData);
    }

    public void loadTestAppletData() {
        canLoadMore = false;
        AppletFacade.getInstance().requestAppletList(message -> {
            GameAppletListResponseData result = (GameAppletListResponseData) message;
            if (result.isSuccess()) {
                applets.clear();
                applets.addAll(result.getAppletList());
                // The test list arrives whole, so load-more is turned off on success as well as on
                // failure.
                finishLoading(false);
            } else {
                showErrorToast(message);
                finishLoading(false);
            }
            syncAdapter();
            canLoadMore = true;
        }, ClientType.APPLET);
    }

    private void finishLoading(boolean hasMore) {
        // Whichever pull started the load, both the refresh and load-more indicators are stopped
        // afterwards.
        if (hasMore) {
            listView.enableLoadMore();
        } else {
            listView.disablePullLoad();
        }
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}

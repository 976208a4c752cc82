/*
 * Backs the applets list screen: a ListView whose headers summarise recommended, collected (my)
 * and test applets, and whose rows list recently used ones. Construction sets the adapter, adds
 * the four headers, shows a loading dialog and requests the recommended and test lists through
 * AppletFacade. refresh, or reload, fills the collected and recent lists from AppCacheHelper. The
 * four lists are fields shared by the callbacks, and view updates are posted with
 * ThreadUtils.runOnUiThread. Row taps open an applet and long presses offer add, remove or delete;
 * each of these actions writes AppCacheHelper first and then reloads the lists from it.
 */
package com.dorlavo.im.setting.myself.applets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.gameinfo.response.AppletRecommendListResponseData;
import com.lanvevo.gameinfo.response.GameAppletListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.contact.search.item.SearchContactViewHolder;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.setting.myself.AppletsMoreListActivity;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.AppletsCateItem;
import com.dorlavo.im.widget.AppletsSectionView;
import com.dorlavo.im.widget.AppletsSectionView.SectionData;
import com.dorlavo.im.widget.AppletsSectionView.SectionDataType;
import com.dorlavo.im.widget.AppletsSectionView.SectionStyle;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class AppletsListPresenter implements AppletsSectionView.ItemClickListener {

    private Activity activity;

    private ListView listView;

    /**
     * Opens an applet when a row is tapped. It is created in init.
     */
    private AppletFloatWindow audioPlayer;

    private AppletsSectionView recommendHeader;
    private AppletsSectionView myAppletsHeader;

    private AppletsSectionView testAppletsHeader;

    /**
     * Header type ids are passed to AppletsSectionView and come back in onHeaderClick. The
     * recently used header gets -1 and no listener, so it never reaches onHeaderClick.
     */
    private final int TYPE_RECOMMEND = 1;
    private final int TYPE_MINE = 2;

    private final int TYPE_TEST = 3;

    /**
     * Only the recommended and test lists come from the network. myList and recentList mirror
     * AppCacheHelper and are refilled from it.
     */
    private List<AppletInfo> recommendList = new ArrayList<>();
    private List<AppletInfo> recentList = new ArrayList<>();
    private List<AppletInfo> myList = new ArrayList<>();
    private List<AppletInfo> testList = new ArrayList<>();

    private AppletListAdapter adapter;
    /**
     * True until the first refresh, which reads the cache asynchronously. Later refreshes read it
     * directly.
     */
    private boolean firstLoad = true;

    public AppletsListPresenter(Activity activity, ListView listView) {
        super();
        this.activity = activity;
        this.listView = listView;

        adapter = new AppletListAdapter();
        this.listView.setAdapter(adapter);

        setupHeaders();

        // Runs after setupHeaders, so the header views exist before any load response tries to
        // update them.
        init();
    }


    /**
     * The loading dialog stays open until one of the refresh helpers dismisses it.
     */
    private void init() {
        audioPlayer = new AppletFloatWindow(activity);
        LoadingDialog.show(activity);
        loadData();
    }

    protected void setupHeaders() {
        // 推荐-插入数据
        SectionData recommendData = new SectionData(SectionDataType.OTHER, null, createHintView(recommendList));
        recommendHeader = new AppletsSectionView(activity, TYPE_RECOMMEND, activity.getString(R.string.system_recommend), recommendData, SectionStyle.HSPACE_BLINE, false, this);

        // 我的 - 插入数据
        SectionData myData = new SectionData(SectionDataType.OTHER, null, createHintView(recommendList));
        myAppletsHeader = new AppletsSectionView(activity, TYPE_MINE, activity.getString(R.string.my_applets), myData, SectionStyle.HSPACE_BLINE, false, this);

        // 测试 - 插入数据
        SectionData testData = new SectionData(SectionDataType.OTHER, null, null);
        testAppletsHeader = new AppletsSectionView(activity, TYPE_TEST, activity.getString(R.string.test_applets), testData, SectionStyle.BOTTOM_SPACE, false, this);


        // 最近
        SectionData recentData = new SectionData(SectionDataType.NONE, null, null);
        AppletsSectionView recentHeader = new AppletsSectionView(activity, -1, activity.getString(R.string.recently_used), recentData, SectionStyle.BOTTOM_LINE, false, null);
        recentHeader.hideArrow();

        // Headers appear in the order they are added, above the adapter's recent-applet rows.
        listView.addHeaderView(recommendHeader);
        listView.addHeaderView(myAppletsHeader);
        listView.addHeaderView(testAppletsHeader);
        listView.addHeaderView(recentHeader);
    }


    /**
     * Shows up to five icons from the front of the list, and a null or empty list yields a blank
     * View. Example: three applets fill slots 1 to 3 and bindHintImage hides slots 4 and 5. A
     * sixth entry or any later one is not shown.
     */
    private View createHintView(List<AppletInfo> list) {
        View result;
        if (list == null || list.isEmpty()) {
            result = new View(activity);
        } else {
            result = View.inflate(activity, R.layout.item_applets_hint, null);
            CustomRoundImage ivApplet1 = result.findViewById(R.id.ivApplet1);
            CustomRoundImage ivApplet2 = result.findViewById(R.id.ivApplet2);
            CustomRoundImage ivApplet3 = result.findViewById(R.id.ivApplet3);
            CustomRoundImage ivApplet4 = result.findViewById(R.id.ivApplet4);
            CustomRoundImage ivApplet5 = result.findViewById(R.id.ivApplet5);

            bindHintImage(ivApplet1, list.size() >= 1 ? list.get(0) : null);
            bindHintImage(ivApplet2, list.size() >= 2 ? list.get(1) : null);
            bindHintImage(ivApplet3, list.size() >= 3 ? list.get(2) : null);
            bindHintImage(ivApplet4, list.size() >= 4 ? list.get(3) : null);
            bindHintImage(ivApplet5, list.size() >= 5 ? list.get(4) : null);
        }
        return result;
    }

    private void bindHintImage(CustomRoundImage imageView, AppletInfo info) {
        if (info == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadUrlWithName(NetUtils.resolveUrl(info.getIcon()), info.getGameName());
        }
    }

    /**
     * Any category other than MYSELF, RECENTLY or TEST shows the recommended list. The activity
     * must be a ShanLiaoActivity, because it is cast to one to start the more-list screen with
     * request code 17.
     */
    private void openMoreList(AppletsCateItem.Category category) {
        List<AppletInfo> list;
        switch (category) {
            case MYSELF:
                list = myList;
                break;
            case RECENTLY:
                list = recentList;
                break;
            case TEST:
                list = testList;
                break;
            default:
                list = recommendList;
                break;
        }
        ((ShanLiaoActivity) activity).gotoActivityForResult(AppletsMoreListActivity.newIntent(activity, category, list), 17);
    }

    public void loadData() {
        // 推荐轻应用
        GameRecommendListRequestData requestData = new GameRecommendListRequestData();
        // Only the first page of recommendations is requested.
        requestData.setPage(1);
        requestData.setPlatform(DevicePlatform.ANDROID);
        MessageListener recommendListener = new MessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                AppletRecommendListResponseData recommendListResponse = (AppletRecommendListResponseData) baseMessage;
                // The list is cleared before the success check, so a failed response leaves it
                // empty. refreshRecommendHint then keeps the previous hint but still dismisses the
                // loading dialog.
                recommendList.clear();
                if (recommendListResponse.isSuccess()) {
                    recommendList.addAll(recommendListResponse.getAppletList());
                }
                handleRecommendResult(recommendListResponse);

                refreshRecommendHint();
            }
        };
        AppletFacade.getInstance().requestRecommendList(recommendListener, requestData);

        // 测试轻应用
        AppletFacade.getInstance().requestAppletList(response -> {
            GameAppletListResponseData result = (GameAppletListResponseData) response;
            // On failure the test list and its header stay as they were, and this path does not
            // dismiss the loading dialog.
            if (result.isSuccess()) {
                testList.clear();
                if (response.isSuccess()) {
                    testList.addAll(((GameAppletListResponseData) response).getAppletList());
                }
                ThreadUtils.runOnUiThread(() -> testAppletsHeader.setHintView(createHintView(testList)));
            }

        }, ClientType.APPLET);
    }

    /**
     * Runs on the UI thread, like every other change to myList and recentList. It updates entries
     * that match the new recommended data, persists each list that changed, and refreshes only
     * that list's view.
     */
    private void handleRecommendResult(AppletRecommendListResponseData result) {
        // 检查新数据, 有变化则更新远近两组数据
        if (result.isSuccess()) {
            ThreadUtils.runOnUiThread(() -> {
                List<AppletInfo> newApplets = result.getAppletList();
                // Saving and redrawing a list happen only when updateChangedApps returns true for
                // it. A false result leaves that list's cache and view untouched.
                boolean collectedUpdated = AppCacheHelper.updateChangedApps(myList, newApplets);
                if (collectedUpdated) {
                    AppCacheHelper.saveCollectedApps(myList);
                    refreshMyHint();
                }
                boolean recentUpdated = AppCacheHelper.updateChangedApps(recentList, newApplets);
                if (recentUpdated) {
                    AppCacheHelper.saveRecentApps(recentList);
                    refreshRecentList();
                }
            });
        }
    }

    public void refresh() {
        // The first call fills two fresh lists from the cache and applies them in the callback.
        // The local recentList shadows the field, so applyLists copies it into this.recentList.
        if (firstLoad) {
            List<AppletInfo> collectedList = new ArrayList<>();
            List<AppletInfo> recentList = new ArrayList<>();
            AppCacheHelper.loadAppLists(collectedList, recentList, (response) -> {
                applyLists(collectedList, recentList);
            });
            // This flag is cleared as soon as the load starts, not when it finishes. A refresh
            // that comes before the callback therefore already takes the direct getCollectedApps
            // and getRecentApps path.
            firstLoad = false;
        } else {
            applyLists(AppCacheHelper.getCollectedApps(), AppCacheHelper.getRecentApps());
        }
    }

    /**
     * Copies into the existing field lists on the UI thread, then redraws the my header and the
     * recent rows.
     */
    private void applyLists(List<AppletInfo> collectedList, List<AppletInfo> recentList) {
        ThreadUtils.runOnUiThread(() -> {
            this.myList.clear();
            this.myList.addAll(collectedList);
            this.recentList.clear();
            this.recentList.addAll(recentList);

            refreshMyHint();
            refreshRecentList();
        });
    }

    private void reloadMyList() {
        List<AppletInfo> list = AppCacheHelper.getCollectedApps();
        this.myList.clear();
        myList.addAll(list);
        refreshMyHint();
    }

    private void reloadRecentList() {
        List<AppletInfo> list = AppCacheHelper.getRecentApps();
        this.recentList.clear();
        recentList.addAll(list);
        refreshRecentList();
    }

    /**
     * All three refresh helpers dismiss the loading dialog, so whichever load finishes first
     * closes it.
     */
    private void refreshMyHint() {
        myAppletsHeader.setHintView(createHintView(myList));
        LoadingDialog.dismiss();
    }

    private void refreshRecentList() {
        // The adapter receives a copy, so later clear and addAll calls on recentList do not change
        // its rows until the next setData, which also notifies the ListView.
        adapter.setData(new ArrayList<>(recentList));
        LoadingDialog.dismiss();
    }

    private void refreshRecommendHint() {
        if (!recommendList.isEmpty()) {
            recommendHeader.setHintView(createHintView(recommendList));
        }
        LoadingDialog.dismiss();
    }

    /**
     * Checks the collected cache by app id rather than myList. The result therefore follows
     * AppCacheHelper even before myList is reloaded.
     */
    private boolean isCollected(AppletInfo item) {
        return item != null && AppCacheHelper.findCollectedApp(item.getAppId()) != null;
    }

    @Override
    public void onHeaderClick(int type, View view) {
        switch (type) {
            case TYPE_RECOMMEND:
                openMoreList(AppletsCateItem.Category.RECOMMEND);
                break;
            case TYPE_MINE:
                openMoreList(AppletsCateItem.Category.MYSELF);
                break;
            case TYPE_TEST:
                openMoreList(AppletsCateItem.Category.TEST);
                break;
        }
    }

    private void showItemMenu(AppletInfo info) {
        // Offers either add or remove, depending on whether the app id is already collected,
        // followed by delete in every case.
        AlertListDialog dialog = new AlertListDialog(activity, true);
        // The dialog value marks the action (0 remove, 1 add, 2 delete); the listener's first
        // argument is that value, not the row position.
        if (AppCacheHelper.findCollectedApp(info.getAppId()) == null) {
            dialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.add_to_my_applets), 1);
        } else {
            dialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.remove_from_my_applets), 0);
        }
        dialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.delete), 2);
        dialog.show();
        dialog.setOnItemClickListener((position, item, value) -> {
            switch (position) {
                case 0: // 从我的轻应用移除
                    removeFromMyApplets(info);
                    break;
                case 1: //添加到我的轻应用
                    addToMyApplets(info);
                    break;
                case 2: // 删除
                    deleteApplet(info);
                    break;
            }

        });
    }

    /**
     * Writes the cache first, then reloads both lists from it. The recent rows are reloaded too,
     * because their collection icon comes from isCollected.
     */
    public void addToMyApplets(AppletInfo info) {
        AppCacheHelper.addCollectedApp(info);
        ThreadUtils.runOnUiThread(() -> {
            reloadMyList();
            reloadRecentList();
            showToast(R.string.add_success);
        });
    }

    public void removeFromMyApplets(AppletInfo info) {
        AppCacheHelper.removeCollectedApp(info);
        ThreadUtils.runOnUiThread(() -> {
            reloadMyList();
            reloadRecentList();
            showToast(R.string.remove_success);
        });
    }

    /**
     * Removes the applet from the recent cache only. Its place in my applets is kept.
     */
    public void deleteApplet(AppletInfo info) {
        AppCacheHelper.removeRecentApp(info);
        ThreadUtils.runOnUiThread(() -> {
            reloadRecentList();
            showToast(R.string.remove_success);
        });
    }

    private void showToast(int resId) {
        ToastUtil.showToastResource(activity, resId);
    }

    /**
     * Rows show the recent applets from the copy given to setData. getCount is 0 until the first
     * setData call.
     */
    class AppletListAdapter extends BaseAdapter {

        private List<AppletInfo> data;

        public void setData(List<AppletInfo> list) {
            data = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids do not stay with an applet when the data
            // changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are recycled, with the holder stored in the view's tag. The listeners are
            // therefore reattached on every call so they point at the current row's applet.
            SearchContactViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_applet_list, null, false);
                holder = new SearchContactViewHolder();
                holder.avatarView = view.findViewById(R.id.ivPortrait);
                holder.nameView = view.findViewById(R.id.tvName);
                holder.iconView = view.findViewById(R.id.ivChose);
                view.setTag(holder);
            } else {
                holder = (SearchContactViewHolder) view.getTag();
            }
            if (!data.isEmpty()) {
                final AppletInfo info = data.get(i);
                holder.avatarView.loadUrlWithName(NetUtils.resolveUrl(info.getIcon()), info.getGameName());
                holder.nameView.setText(info.getGameName());

                if (isCollected(info)) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.icon_mini_applet_collection);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // A tap opens the applet in the float window with an empty second argument. A long
                // press opens the item menu and returns true, so the tap is not also delivered.
                view.setOnClickListener(view1 -> {
                    audioPlayer.openApplet(info, "");
                });

                view.setOnLongClickListener(view12 -> {
                    showItemMenu(info);
                    return true;
                });
            }

            return view;
        }
    }

    /**
     * Same as refresh: after the first call it reads the cache directly.
     */
    public void reload() {
        refresh();
    }
}

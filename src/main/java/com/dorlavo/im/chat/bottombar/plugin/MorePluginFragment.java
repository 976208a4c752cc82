/*
 * Shows a bottom sheet with two pages in a ViewPager. Page 0 lists the collected plugins: you can
 * search them, drag them into a new order in edit mode, and delete one with a long press. Page 1
 * is the full plugin list, loaded page by page from LabelManager.startLabelTask and extended by
 * load-more. The shared state is collectedPlugins: refreshCollectedPlugins rebuilds it on a
 * ChatCacheManager task and then swaps it in on the main thread, while search, drag moves, collect
 * and delete read or change it. Changes go to OnPluginChangeListener. A tap on a plugin passes its
 * id to the StringCallback and closes the sheet.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.game.GameInfoData;
import com.lanvevo.gameinfo.response.GameAppletListResponseData;
import com.lanvevo.gameinfo.response.PluginData;
import com.lanvevo.gameinfo.response.PluginHolderData;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.adapter.MyCollectedPluginAdapter;
import com.dorlavo.im.chat.bottombar.adapter.PluginListAdapter;
import com.dorlavo.im.chat.bottombar.widget.BaseBottomSheetFragment;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.SearchPluginActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileHelper;
import com.dorlavo.im.widget.FmRecyclerView;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.draghelper.ItemMoveListener;
import com.dorlavo.im.widget.draghelper.SimpleItemTouchHelperCallback;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.view.EmptyDataView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorePluginFragment extends BaseBottomSheetFragment implements MyCollectedPluginAdapter.PluginLongClickListener,
        PluginListAdapter.PluginCollectListener, SimpleItemTouchHelperCallback.DragListener, ItemMoveListener,
        OnItemClickListener {

    private static final String TAG = MorePluginFragment.class.getSimpleName();
    private Activity activity2;
    private ViewPager viewPager;
    private TextView myCollectionTab;
    private TextView pluginListTab;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    FmRecyclerView myCollectionRecycler;
    FmRecyclerView pluginListRecycler;
    MyCollectedPluginAdapter myCollectedAdapter;
    PluginListAdapter pluginListAdapter;
    private View myCollectionView;
    private View pluginListView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Working copy of the collected page's entries. Drag moves take their from and to indexes from
     * this list, so its order must match myCollectedAdapter's; search and tab changes also rebuild
     * the adapter from it.
     */
    private List<PluginEntity> collectedPlugins = new ArrayList<>();

    private OnPluginChangeListener pluginChangeListener;
    private StringCallback pluginClickListener;
    private View rootView;

    private TextView editButton;
    private TextView completeButton;
    private boolean editMode = false;
    /**
     * Set by startDrag and reset in onStart. The complete button reports a reorder only when this
     * is true.
     */
    private boolean dragged = false;
    private EditText searchEdit;
    /**
     * Delay given to ThreadUtils.postDelayed before a search runs; any new typing within it
     * cancels the waiting search.
     */
    public static int searchDelay = 200;

    /**
     * Page numbering starts at 1. currentPage goes up by one for each load-more and back down by
     * one when a page fails.
     */
    private int firstPage = 1;
    private int currentPage = firstPage;

    /** Whoever shows the plugins: told when the collected plugins change. */
    public interface MorePluginListener extends OnPluginChangeListener {
    }

    /**
     * Callers below pass an empty pluginId for list-wide notices. isRemoved is true only after a
     * delete, and pluginListChanged is true only when refreshCollectedPlugins reinstalls a
     * downloaded package.
     */
    public interface OnPluginChangeListener {
        /**
         * 插件被修改或删除
         */
        void onPluginChanged(String pluginId, boolean isRemoved, boolean pluginListChanged);
    }

    /**
     * The view tree is built once and kept in rootView. Every call still reloads the collected
     * list and the first page of the full list, so the content is fresh each time the sheet is
     * shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_plugin, null, false);
            viewPager = rootView.findViewById(R.id.vp);
            myCollectionTab = rootView.findViewById(R.id.tv_tab1);
            pluginListTab = rootView.findViewById(R.id.tv_tab2);
            editButton = rootView.findViewById(R.id.tv_plugin_edit);
            editButton.setVisibility(View.VISIBLE);
            completeButton = rootView.findViewById(R.id.tv_plugin_complete);
            completeButton.setVisibility(View.VISIBLE);
            // The sheet cannot be dismissed by the usual cancel actions; it closes through the
            // complete button or a plugin tap.
            setCancelable(false);
            if (container != null) {
                container.setBackgroundColor(0);
            }

            // The order matters. initTabs reads the titles that initTabTitles adds, and
            // initMyCollection sets editButton's listener, so editButton has to be looked up
            // above. initPopupMenu and the adapters use activity2, which onAttach has already set.
            initTabTitles();
            initMyCollection();
            initPluginList();
            initTabs();
            initPopupMenu();
            completeButton.setOnClickListener(view -> {
                // A drag has already stored the new order through LabelManager.setLevel, so only a
                // list-wide notice (empty id, both flags false) is sent here, and only if
                // something was dragged.
                if(dragged && null!=pluginChangeListener) {
                    pluginChangeListener.onPluginChanged("",false,false);
                }
                dismiss();
            });
        }
        refreshCollectedPlugins();
        loadPage(true);

        // A reused rootView may still be attached to the parent from an earlier creation. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        if(rootView.getParent()!=null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // Asks for the collected shortcut list with a no-op listener, so any result is ignored
        // here.
        AppletFacade.getInstance().requestShortcutList(NoOpListener.getInstance(),ClientType.PLUGIN
                , DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE,1);

        return rootView;
    }

    /**
     * first = true resets to page 1 and replaces the adapter's data; first = false moves to the
     * next page and appends to it.
     */
    private void loadPage(boolean first){
        if(first){
            currentPage = firstPage;
        }else{
            currentPage ++;
        }

        final GameInfoData gameInfoData = new GameInfoData(currentPage+"", DevicePlatform.ANDROID);
        LabelManager.getInstance().startLabelTask(new MessageListener() {

            @Override
            public void onMessage(final BaseMessage registerDataModel) {
                if (registerDataModel.isSuccess()) {
                    PluginHolderData pluginHolderData = (PluginHolderData) registerDataModel;
                    final List<PluginData> datas = pluginHolderData.getPlugins();
                    // The adapter is cleared only before the first page; later pages are appended
                    // to what is already shown.
                    if(first){
                        pluginListAdapter.clearData();
                    }
                    if(first){
                        pluginListAdapter.setData(datas);
                    }else{
                        pluginListAdapter.addData(datas);
                    }

                    // A page with fewer than 15 entries is treated as the last one. For example,
                    // if page 3 returns 9 plugins, loadMoreEnd is called and load-more stops.
                    if(datas.size() < 15){
                        pluginListAdapter.loadMoreEnd(true);
                    }
                } else {
                    // The page number is rolled back so a retry asks for the same page. If page 2
                    // fails, currentPage goes back to 1 and the next loadPage(false) asks for 2
                    // again.
                    currentPage --;
                    pluginListAdapter.loadMoreFail();
                }
            }
        }, gameInfoData);

        // The applet list is requested only with the first page; on success its plugin list
        // becomes the adapter's pending list.
        if(first) {
            AppletFacade.getInstance().requestAppletList(new MessageListener() {
                @Override
                public void onMessage(BaseMessage response) {
                    // The response is cast before isSuccess is checked, so the cast assumes every
                    // response here has that type.
                    GameAppletListResponseData d = (GameAppletListResponseData) response;
                    if (d.isSuccess()) {
                        pluginListAdapter.setPendingList(d.getPluginList());
                    }
                }
            }, ClientType.PLUGIN);
        }
    }

    /**
     * Reads searchKeyword when it runs, not when it was posted, so the text as it stands after the
     * last edit is what gets searched.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchPlugins(searchKeyword);
        }
    };

    public String searchKeyword;

    /**
     * An empty keyword does nothing here, because afterTextChanged restores the full list itself
     * for empty text. Otherwise the adapter shows only the entries of collectedPlugins that
     * filterTextContacts returns.
     */
    private void searchPlugins(String keyword) {
        if (StringUtils.isEmpty(keyword))
            return;

        List<PluginEntity> results = ContactSearchManager.getInstance().filterTextContacts(keyword, collectedPlugins);
        myCollectedAdapter.setData((Collection) results);
    }

    /**
     * Rebuilds the collected list from LabelManager on a ChatCacheManager task, then applies it to
     * both adapters on the main thread.
     */
    public void refreshCollectedPlugins() {
        ChatCacheManager.getInstance().runTask(new Cancelable(){
            @Override
            public void execute() {
                List<PluginEntity> pluginEntityList = new ArrayList<>(LabelManager.getInstance().getItemList());
                // collectedMap is filled before any local plugin is dropped, so the full-list
                // adapter still sees dropped entries as collected.
                Map<String, PluginEntity> collectedMap = new HashMap<>();
                List<String> pluginIdList = new ArrayList<>();
                boolean pluginListChanged = false;

                for (PluginEntity entity : pluginEntityList) {
                    collectedMap.put(entity.getPluginId(), entity);
                    pluginIdList.add(entity.getPluginId());
                }

                // Local plugins whose files are gone are dropped; those with a downloaded package are reinstalled
                for (int i = pluginEntityList.size() - 1; i >= 0; i--) {
                    PluginEntity entity = pluginEntityList.get(i);
                    // Only LOCAL_PLUGIN entries are checked; every other type is kept as it is.
                    if (entity.getPluginType() == AppType.LOCAL_PLUGIN) {
                        // A downloaded plugin stays in the list while its unzip folder exists. If
                        // the folder is gone, the entry is dropped, and it is reinstalled when its
                        // downloaded package file is still present.
                        if (entity.isDownload()) {
                            String pluginPath = entity.getUnzipFolder();
                            File file = new File(pluginPath);
                            if (!file.exists()) {
                                // The list is walked from the end, so removing the entry at slot
                                // i leaves the entries still to be checked in place.
                                pluginEntityList.remove(entity);

                                file = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(entity.getAppUrl())));
                                if (file.exists()) {
                                    LabelManager.getInstance().addNamed(entity.getPluginId(), "");
                                    AppCacheHelper.installDownloadedPlugin(entity);
                                    pluginListChanged = true;
                                }
                            }
                        } else {
                            pluginEntityList.remove(entity);

                            File file = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(entity.getAppUrl())));
                            if (file.exists()) {
                                LabelManager.getInstance().addNamed(entity.getPluginId(), "");
                                AppCacheHelper.installDownloadedPlugin(entity);
                                pluginListChanged = true;
                            }
                        }
                    }
                }
                // This notice is sent from the background task thread, not the main thread.
                if(pluginListChanged){
                    if(pluginChangeListener != null) {
                        pluginChangeListener.onPluginChanged("", false, true);
                    }
                }

                // Adapter and list changes must happen on the main thread. collectedPlugins is
                // cleared and refilled, not replaced, because the search, tab and delete code hold
                // on to this same list.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        collectedPlugins.clear();
                        collectedPlugins.addAll(pluginEntityList);
                        myCollectedAdapter.replaceSorted(collectedPlugins);
                        pluginListAdapter.setCollectedPlugins(collectedMap);
                    }
                });

            }
        });
    }

    /**
     * Gives the search delay through a method so that subclasses can change it.
     */
    protected int getSearchDelay() {
        return searchDelay;
    }

    @Override
    public int getTopOffset() {
        // Returns the topOffset value inherited from the base sheet.
        return topOffset;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the flag each time the sheet starts, so a drag from an earlier showing is not
        // reported again.
        dragged = false;
    }

    public void setOnPluginChangeListener(OnPluginChangeListener l) {
        pluginChangeListener = l;
    }

    public void setOnPluginClickListener(StringCallback l) {
        pluginClickListener = l;
    }

    /**
     * Sets up page 1: the full plugin list with load-more, collect callbacks, plugin taps and the
     * search entry.
     */
    private void initPluginList() {
        pluginListView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_plugin_list, null, false);
        pluginListRecycler = pluginListView.findViewById(R.id.rv_my_collection);
        EmptyDataView emptyDataView = pluginListView.findViewById(R.id.empty_data_view);
        emptyDataView.setEmptyInfo(getString(R.string.none_more_plugins));
        pluginListRecycler.setEmptyView(emptyDataView);
        pluginListAdapter = new PluginListAdapter(R.layout.layout_item_my_collection_plugin,
                new ArrayList<PluginData>());

        pluginListAdapter.setEnableLoadMore(true);
        pluginListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more asks for the next page. The fewer-than-15 rule in loadPage
                // decides when it stops.
                loadPage(false);
            }
        }, pluginListRecycler);

        pluginListAdapter.setListener(this);
        // A tap passes on the plugin id and closes the sheet only if a click listener is set; with
        // no listener the tap does nothing.
        pluginListAdapter.setPluginClickListener((StringCallback) pluginId -> {
            if(pluginClickListener != null) {
                pluginClickListener.onResult(pluginId);
                dismiss();
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        TextView searchText = (TextView) pluginListView.findViewById(R.id.tvSearch);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tempIntent = new Intent(activity2, SearchPluginActivity.class);
                // The search screen is started from the host activity with request code 4097, so
                // its result goes to that activity's onActivityResult, not to this fragment.
                activity2.startActivityForResult(tempIntent, 4097);
            }
        });

        lm.setOrientation(LinearLayoutManager.VERTICAL);
        pluginListRecycler.setLayoutManager(lm);
        pluginListRecycler.setAdapter(pluginListAdapter);
    }

    /**
     * Sets up page 0: the collected list with drag support, long-press delete, plugin taps, a
     * debounced search field and the edit toggle.
     */
    private void initMyCollection() {
        myCollectionView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_my_collection_plugin, null, false);
        myCollectionRecycler = myCollectionView.findViewById(R.id.rv_my_collection);
        EmptyDataView emptyDataView = myCollectionView.findViewById(R.id.empty_data_view);
        emptyDataView.setEmptyInfo(getString(R.string.none_my_plugins));
        myCollectionRecycler.setEmptyView(emptyDataView);
        myCollectedAdapter = new MyCollectedPluginAdapter(activity2, R.layout.layout_item_my_collection_plugin,
            new ArrayList<PluginEntity>());
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);

        myCollectedAdapter.setItemMoveListener(this);
        myCollectedAdapter.setLongClickListener(this);
        myCollectedAdapter.setPluginClickListener((StringCallback) pluginId -> {
            if(pluginClickListener != null) {
                pluginClickListener.onResult(pluginId);
                dismiss();
            }
        });
        myCollectionRecycler.setLayoutManager(lm);
        myCollectionRecycler.setAdapter(myCollectedAdapter);

        // The drag callback works on myCollectedAdapter and reports drag starts back through
        // startDrag. The edit toggle below also passes the edit flag to it.
        final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(myCollectedAdapter);
        ((SimpleItemTouchHelperCallback)callback).setDragListener(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(myCollectionRecycler);

        searchEdit = (EditText) myCollectionView.findViewById(R.id.tvSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String keyTEXT = editable.toString();
                // Cancelling the waiting search before posting a new one delays the search until
                // typing pauses. If you type "a" and then "b" within the delay, only one search
                // runs, for "ab".
                ThreadUtils.removeCallbacks(searchRunnable);
                searchKeyword = editable.toString();
                // Empty text brings back the full sorted list at once, with no delay.
                if (StringUtils.isEmpty(keyTEXT)) {
                    myCollectedAdapter.replaceSorted(collectedPlugins);
                } else {
                    ThreadUtils.postDelayed(searchRunnable, getSearchDelay());
                }
            }
        });

        // In edit mode the complete button is hidden and the edit button shows the "complete"
        // label; leaving edit mode undoes both. The adapter and the drag callback both get the new
        // flag.
        editButton.setOnClickListener((View v) -> {
            if(editMode) {
                editMode = false;
                completeButton.setVisibility(View.VISIBLE);
                editButton.setText(R.string.plugin_edit);
            } else {
                editMode = true;
                completeButton.setVisibility(View.GONE);
                editButton.setText(R.string.plugin_complete);
            }
            myCollectedAdapter.setEditMode(editMode);
            ((SimpleItemTouchHelperCallback)callback).setEditMode(editMode);
        });
    }

    AlertListDialog popupMenu;

    private void initPopupMenu(){
        popupMenu = new AlertListDialog(activity2);
        popupMenu.setOnItemClickListener(this);
    }

    /**
     * Does nothing for an out-of-range position. The position is stored as the menu item's value,
     * so onPopListItemClick gets it back as valueInt.
     */
    public void showDeleteDialog(int position){
        if (myCollectedAdapter == null || myCollectedAdapter.getData().size() == 0
                || myCollectedAdapter.getData().size() <= position) {
            return;
        }
        popupMenu.clear();
        popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.local_game_delete), position);
        popupMenu.show();
    }

    /**
     * Page 0 is the collected list and page 1 is the full list. The tab clicks and onTabSelected
     * rely on these indexes.
     */
    private void initTabs() {
        pageViews.add(myCollectionView);
        pageViews.add(pluginListView);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch(view.getId()){
                    case R.id.tv_tab1:
                        viewPager.setCurrentItem(0);
                        attachToPager(viewPager);
                        break;
                    case R.id.tv_tab2:
                        viewPager.setCurrentItem(1);
                        attachToPager(viewPager);
                        break;
                    default:
                        break;
                }
            }
        };
        myCollectionTab.setOnClickListener(listener);
        pluginListTab.setOnClickListener(listener);

        MyAdapter pagerAdapter = new MyAdapter(pageViews, tabTitles);
        // Tab labels come from the pager adapter, which reads the list that initTabTitles filled.
        myCollectionTab.setText(pagerAdapter.getPageTitle(0));
        pluginListTab.setText(pagerAdapter.getPageTitle(1));

        myCollectionTab.setSelected(true);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on every page change. It calls AppCacheHelper.syncCollectedPlugins and
     * checkPluginUpdates, then updates the tab and button state for the page now shown.
     */
    private void onTabSelected(int pos) {
        myCollectionTab.setSelected(false);
        pluginListTab.setSelected(false);
        AppCacheHelper.syncCollectedPlugins();
        AppCacheHelper.checkPluginUpdates();

        switch (pos) {
            case 1:
                // needsRefresh is set by onPluginCollected, so the collected list is rebuilt from
                // LabelManager only after something was collected.
                if(needsRefresh) {
                    refreshCollectedPlugins();
                    needsRefresh = false;
                }
                pluginListTab.setSelected(true);
                // The adapter leaves edit mode on this page, but the editMode field is kept, so
                // going back to page 0 restores it.
                myCollectedAdapter.setEditMode(false);
                editButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                break;
            default:
                myCollectionTab.setSelected(true);
                myCollectedAdapter.setEditMode(editMode);
                editButton.setVisibility(View.VISIBLE);
                // Matches the edit toggle: the complete button stays hidden while edit mode is on.
                completeButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void initTabTitles() {
        tabTitles.add(getString(R.string.plugin_tab_my_collection_plugin));
        tabTitles.add(getString(R.string.plugin_tab_plugin_list));
    }

    /**
     * Pager adapter over views that are already built. It keeps references to the given lists, and
     * each page's object is the view itself, so isViewFromObject can compare by identity.
     */
    public static class MyAdapter extends PagerAdapter {
        private List<View> pageViews;
        private List<String> pageTitles;

        public MyAdapter(List<View> views, List<String> titles) {
            pageViews = views;
            pageTitles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added each time a page is created and removed in
            // destroyItem, so a page is never inflated twice.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    @Override
    public void onPluginLongClick(int position, PluginEntity entity) {
        showDeleteDialog(position);
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int valueInt) {
        // The click is dropped when AppUtils.isCallerIntervalPassed(500L) returns false, so a
        // second tap in quick succession does not open a second dialog.
        if(!AppUtils.isCallerIntervalPassed(500L)){
            return;
        }

        if(myCollectedAdapter == null || getActivity() == null){
            return;
        }

        String itemText = item.getText();
        int pos = valueInt;

        // The delete action is recognised by comparing the item's text with the delete label.
        if (getString(R.string.local_game_delete).equals(itemText)) {
            CommonDialog dialog = new CommonDialog(activity2);
            dialog.setTitle(R.string.alertdialog_onlymessage_ok_withtitle_tishi);
            dialog.setMessage(getString(R.string.plugin_confirm_delete_plugin));
            dialog.setPositiveButton(getString(R.string.ok), (CommonDialog.ConfirmListener) button -> {
                dialog.dismiss();
                // File and store deletion runs on a ChatCacheManager task; the list updates then
                // go back to the main thread.
                ChatCacheManager.getInstance().postImmediately(() -> {
                    // The size is checked again because the list may have changed while the
                    // confirm dialog was open.
                    if(myCollectedAdapter.getData().size() > pos) {
                        deletePlugin(myCollectedAdapter.getData().get(pos));
                    }

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked once more on the main thread, since the list may change
                            // between the two threads.
                            if(myCollectedAdapter.getData().size() <= pos) {
                                return;
                            }
                            // The listener and both removals read the id at pos before
                            // myCollectedAdapter.remove(pos). Removing first would shift the
                            // entries and make pos point at the next plugin.
                            if(pluginChangeListener != null) {
                                pluginChangeListener.onPluginChanged(myCollectedAdapter.getData().get(pos).getPluginId(),
                                        true, false);
                            }
                            removeCollectedPlugin(myCollectedAdapter.getData().get(pos).getPluginId());
                            pluginListAdapter.removeCollectedPluginById(myCollectedAdapter.getData().get(pos).getPluginId());
                            myCollectedAdapter.remove(pos);
                        }
                    });
                });
            });
            dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) button -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Removes only the first entry with a matching id. An empty list, an empty id or no match
     * changes nothing.
     */
    private void removeCollectedPlugin(String pluginId ) {
        if(collectedPlugins == null || collectedPlugins.size() == 0 ||
                StringUtils.isEmpty(pluginId)) {
            return;
        }
        for(int i = 0; i < collectedPlugins.size(); i++){
            PluginEntity e = collectedPlugins.get(i);
            if(pluginId.equals(e.getPluginId())){
                collectedPlugins.remove(e);
                return;
            }
        }
    }

    /**
     * Deletes the downloaded package, then the unpacked folder. When no unzip folder is recorded,
     * the folder path is built as plugin dir + id + separator + version + separator. After that it
     * deletes the LabelManager entry and the server-side collect shortcut, and finally takes the
     * plugin off the full-list adapter on the main thread.
     */
    private void deletePlugin(PluginEntity entity) {
        String filePath = DownloadManager.getInstance()
                .getFilePath(NetUtils.resolveUrl(entity.getAppUrl()));
        File zipFile = new File(filePath);
        FileHelper.deleteFile(zipFile);
        if(StringUtils.isEmpty(entity.getUnzipFolder())) {
            String pluginPath = CacheManager.getInstance().getPluginDir() +
                    entity.getPluginId() + File.separator + entity.getVersion() + File.separator;
            File oldPluginDir = new File(pluginPath);
            FileHelper.deleteRecursively(oldPluginDir);
        }else{
            File oldPluginDir = new File(entity.getUnzipFolder());
            FileHelper.deleteRecursively(oldPluginDir);
        }
        FileHelper.deleteFile(DownloadManager.getInstance()
                .getFilePath(NetUtils.resolveUrl(entity.getAppUrl())));
        LabelManager.getInstance().deleteByKey(entity.getPluginId());
        AppletFacade.getInstance().removeShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID,
                ShortcutType.COLLECT_TYPE, entity.getPluginId());
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pluginListAdapter.removeCollectedPlugin(entity);
            }
        });
    }

    /**
     * Set when a plugin is collected and cleared once page 1 has rebuilt the collected list.
     */
    private boolean needsRefresh = false;
    @Override
    public void onPluginCollected(PluginEntity pluginEntity) {
        needsRefresh = true;
        collectedPlugins.add(pluginEntity);
        if(null != myCollectedAdapter) {
            myCollectedAdapter.addPlugin(pluginEntity);
        }
        if(pluginChangeListener != null) {
            pluginChangeListener.onPluginChanged(pluginEntity.getPluginId(), false, false);
        }
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
        dragged = true;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if(null != collectedPlugins && collectedPlugins.size() > 0) {
            PluginEntity fromEntity = collectedPlugins.get(fromPosition);
            PluginEntity toEntity = collectedPlugins.get(toPosition);
            LabelManager.getInstance().setLevel(fromEntity.getPluginId(), toPosition);
            LabelManager.getInstance().setLevel(toEntity.getPluginId(), fromPosition);
            fromEntity.setSortIndex(toPosition);
            toEntity.setSortIndex(fromPosition);
            // swap the two entries in place
            collectedPlugins.set(toPosition, collectedPlugins.set(fromPosition, collectedPlugins.get(toPosition)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity2 = (Activity) context;
        if(myCollectionRecycler != null) {
            myCollectionRecycler.setAdapter(myCollectedAdapter);
            myCollectedAdapter.onAttachedToRecyclerView(myCollectionRecycler);
        }
        if(pluginListRecycler != null) {
            pluginListRecycler.setAdapter(pluginListAdapter);
            pluginListAdapter.onAttachedToRecyclerView(pluginListRecycler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

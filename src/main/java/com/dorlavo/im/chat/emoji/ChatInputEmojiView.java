/*
 * Emoji input panel that pairs a ViewPager of emoji pages with a horizontal RecyclerView of group
 * tabs. Nothing is bound until setEmotionChatWidget supplies the host; that call finds the pager
 * in the host, builds both adapters and starts a load. A load runs EmojiCatalog on
 * ChatCacheManager's queue and applies the result on the UI thread, but only while autoRefresh is
 * true. Page swipes and tab clicks both go through setBottomBarSelection, which records
 * selectedGroupId so updatePages can restore the pager position after a reload. Two local
 * broadcast receivers are registered in the constructor and stay registered until release is
 * called.
 */
package com.dorlavo.im.chat.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.emoji.adapter.BottomEmotionPageAdapter;
import com.dorlavo.im.chat.emoji.adapter.EmotionGroupAdapter;
import com.dorlavo.im.chat.emoji.catalog.EmojiCatalog;
import com.dorlavo.im.chat.emoji.catalog.UsedRecordsCache;
import com.dorlavo.im.chat.emoji.model.EmojiData;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;
import com.dorlavo.im.chat.emoji.source.DefaultEmojiSource;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.setting.myself.emotionshop.EmotionShopActivity;
import com.dorlavo.im.utils.click.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatInputEmojiView extends RelativeLayout implements
        BottomEmotionPageAdapter.OnEmotionSendListener, EmotionGroupAdapter.OnEmotionClickListener {

    private final Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private RecyclerView bottomBar;
    private View moreButton;
    private EmotionGroupAdapter groupAdapter;
    private BottomEmotionPageAdapter pageAdapter;

    private List<EmojiItem> groups = new ArrayList<>();
    private List<EmojiPackage> pages = new ArrayList<>();

    /**
     * The selected group survives reloads; updatePages looks it up to choose which page to show.
     */
    private String selectedGroupId = EmojiItem.getPrimaryCode();
    /**
     * The page last reached by swiping. setBottomBarSelection clears it, so it is kept only while
     * the swipe stays within the selected group.
     */
    private EmojiPackage currentPage;
    private EmotionChatHost chatWidget;
    /**
     * Gates whether a finished load is applied. pauseGif clears it and refresh sets it again.
     */
    private boolean autoRefresh = true;

    private BroadcastReceiver customEmotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the UPDATE_CUSTOM_EMOTION extra is true. Going through refresh
            // also turns autoRefresh back on.
            if (intent != null && context != null && intent.getBooleanExtra("UPDATE_CUSTOM_EMOTION", false)) {
                ChatInputEmojiView.this.refresh();
            }
        }
    };

    private BroadcastReceiver emotionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls loadEmotions directly, without touching autoRefresh, so while paused the
            // loaded data is discarded.
            if (chatWidget != null && intent.getAction().equals("com.dorlavo.im.activity.ACTION_EMOTION_CHANGE_BROADCAST")) {
                loadEmotions();
            }
        }
    };

    public ChatInputEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment_chatbottombar_sub_gif, this, true);

        registerReceivers();
    }

    /**
     * Must run before any page or tab interaction, because bindViews creates the adapters and
     * listeners that the other methods use.
     */
    public void setEmotionChatWidget(EmotionChatHost chatWidget) {
        this.chatWidget = chatWidget;
        bindViews(this);
        loadEmotions();
    }

    /**
     * The pager is looked up in the host widget, not in this view. Only ChatInputBottomWidget and
     * OnlyUseEmotionWidget hosts provide it, and the setAdapter call further down needs it.
     */
    private void bindViews(View rootView) {
        if (chatWidget != null) {
            if (chatWidget instanceof ChatInputBottomWidget) {
                viewPager = (ViewPager) ((ChatInputBottomWidget) chatWidget).findViewById(R.id.viewpageEmotion);

            } else if (chatWidget instanceof OnlyUseEmotionWidget) {
                viewPager = (ViewPager) ((OnlyUseEmotionWidget) chatWidget).findViewById(R.id.viewpageEmotion);
            }

            bottomBar = (RecyclerView) rootView.findViewById(R.id.hzlvBottomBar);
            moreButton = rootView.findViewById(R.id.iv_more_emotion);
            if (moreButton != null) {
                moreButton.setOnClickListener((v)->{
                    // The fast-click check keeps a quick double tap from opening the shop twice.
                    if (!ClickUtils.isFastClick(v)) {
                        Intent intent = new Intent(getContext(), EmotionShopActivity.class);
                        intent.putExtra("INTENT_KEY_USERID", ChatHistoryStore.getInstance().getUserId());
                        intent.putExtra("INTENT_KEY_FROM", getClass().getCanonicalName());
                        getContext().startActivity(intent);
                    }
                });
            }

            // The adapter starts empty and then receives the current groups, which are still empty
            // before the first load completes.
            groupAdapter = new EmotionGroupAdapter(R.layout.layout_item_emoji_group, new ArrayList<EmojiItem>());
            groupAdapter.updateEmotions(groups);
            groupAdapter.setOnEmotionClickListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomBar.setLayoutManager(linearLayoutManager);
            bottomBar.setAdapter(groupAdapter);

            pageAdapter = new BottomEmotionPageAdapter(context, chatWidget.getEdtMessageContent(), this);
            pageAdapter.setPages(pages);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Order matters here: currentPage is set first, and setBottomBarSelection then
                    // clears it when the page belongs to a different group. When the group does
                    // change, the tab selection follows and the tab bar scrolls to it, falling
                    // back to index 0 if the group is not found.
                    EmojiPackage page = pages.get(position);
                    currentPage = page;
                    if (page.description != null && !page.description.equals(selectedGroupId)) {
                        setBottomBarSelection(page.description);
                        bottomBar.smoothScrollToPosition(indexOfGroup(page.description));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onSend(ChatMessage message) {
        if (chatWidget != null) {
            chatWidget.sendEmotionMessage(message);
        }
    }

    /**
     * Both receivers use LocalBroadcaster, so only in-process broadcasts reach them.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.dorlavo.im.activity.ACTION_EMOTION_CHANGE_BROADCAST");
        LocalBroadcaster.getInstance().registerReceiver(emotionChangeReceiver, intentFilter);

        IntentFilter customEmotionFilter = new IntentFilter();
        customEmotionFilter.addAction("ACTION_UPDATE_CUSTOM_EMOTION");
        LocalBroadcaster.getInstance().registerReceiver(customEmotionReceiver, customEmotionFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcaster.getInstance().unregisterReceiver(emotionChangeReceiver);
        LocalBroadcaster.getInstance().unregisterReceiver(customEmotionReceiver);
    }

    public void refresh() {
        autoRefresh = true;
        if (chatWidget != null) {
            loadEmotions();
        }
    }

    /**
     * Stops applying load results and saves the used-records cache.
     */
    public void pauseGif() {
        autoRefresh = false;
        UsedRecordsCache.getInstance().save();
    }

    /**
     * 用于释放资源
     */
    public void release() {
        DefaultEmojiSource.getInstance().clearCache();
        unregisterReceivers();
    }

    /**
     * Requires a non-null chatWidget, which every caller checks first. The catalog is disabled
     * when the host allows only built-in emoji.
     */
    private void loadEmotions() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                EmojiCatalog.getInstance().setEnabled(!chatWidget.isBuiltinEmojiOnly());
                final EmojiData data = EmojiCatalog.getInstance().load();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // autoRefresh is read when the result reaches the UI thread, so a pauseGif
                        // call made while loading still drops that result.
                        if (autoRefresh) {
                            groups = data.items;
                            pages = data.packages;
                            updatePages();
                        }
                    }
                });
            }
        });
    }

    private EmojiItem findGroup(String groupId) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groupId.equals(groups.get(i).getCode())) {
                    return groups.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a null or unknown id, so scrolling falls back to the first tab.
     */
    private int indexOfGroup(String groupId) {
        if (groups != null) {
            if (groupId != null)
                for (int i = 0; i < groups.size(); i++) {
                    if (groupId.equals(groups.get(i).getCode())) {
                        return i;
                    }
                }
        }
        return 0;
    }

    /**
     * Pushes the new data into both adapters, then restores the position. The group's status is
     * its first page, offset by currentPage.order when the user had swiped within that same group.
     * For example, status 5 with order 2 gives page 7. An unknown group gives page 0.
     */
    private void updatePages() {
        if (pageAdapter != null) {
            pageAdapter.setPages(pages);
        }
        if (groupAdapter != null) {
            groupAdapter.updateEmotions(groups);
        }
        EmojiItem group = findGroup(selectedGroupId);
        int pos = 0;
        if (group != null) {
            pos = group.status;
            if (currentPage != null && selectedGroupId != null && selectedGroupId.equals(currentPage.description)) {
                pos += currentPage.order;
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(pos);
        }

        setBottomBarSelection(selectedGroupId);
    }

    /**
     * Does nothing before bindViews has set bottomBar. Clearing currentPage here means a later
     * reload lands on the group's first page.
     */
    private void setBottomBarSelection(String groupId) {
        if (bottomBar != null) {
            selectedGroupId = groupId;
            if (groupAdapter != null && !groupAdapter.getSelectedId().equals(groupId)) {
                groupAdapter.selectEmotion(groupId);
            }
            currentPage = null;
        }
    }

    @Override
    public void onEmotionClick(View view, int pos, EmojiItem item) {
        // The group is taken from groups by position; the item argument is not used.
        EmojiItem group = groups.get(pos);
        //点击组后跳转到对应页面
        if (group.status != -1) {
            viewPager.setCurrentItem(group.status, false);
        }

        // Types 1 and 3 become the selected tab, and type 4 opens the emotion shop. Any other type
        // only performs the page jump above.
        switch (group.type) {
            case 1:
            case 3: {
                setBottomBarSelection(group.getCode());
                break;
            }
            case 4: {
                Intent intent = new Intent(getContext(), EmotionShopActivity.class);
                intent.putExtra("INTENT_KEY_USERID", ChatHistoryStore.getInstance().getUserId());
                intent.putExtra("INTENT_KEY_FROM", getClass().getCanonicalName());
                getContext().startActivity(intent);
                break;
            }
        }
    }
}

/*
 * Lists the user's recent conversations with the size of the cached media each one holds, and lets
 * the user clear one conversation's cache or everything at once. On each resume the session list
 * is built through ChatCacheManager's queue when called on the main thread, then filtered on the
 * UI thread into cacheItems. A task at the front of that queue then queries each conversation's
 * file, photo, voice and video paths into cacheData and totals their on-disk size. The adapter
 * reads those totals for each row. A row tap or the right button passes the collected path lists
 * to a CacheClearDialog, and itemOnClick confirms, clears and recalculates.
 */
package com.dorlavo.im.setting.myself;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.store.UserCache;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.app.ChatListSource;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.row.SettingRow;
import com.dorlavo.im.setting.row.listener.RowClickListener;
import com.dorlavo.im.utils.CacheCleaner;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.CacheClearDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClearCacheActivity extends ShanLiaoActivityWithCreate implements RowClickListener {
    /**
     * Chat kinds that loadCacheFiles switches on to choose which facade lists the stored media for
     * a conversation.
     */
    public static final String PERSONAL_CHAT = "PERSONAL_CHAT";
    public static final String GROUP_CHAT = "GROUP_CHAT";
    public static final String SECURED_CHAT = "SECURED_CHAT";
    private LinearLayout noCacheLayout;
    private ListView listView;
    /**
     * Rows shown by the adapter. applyItems refills it on the UI thread without
     * STRANGER_CHAT_ARCHIVE entries, and calculateCacheSizes and onRightButtonClick walk it to
     * reach each conversation.
     */
    private List<ConversationInfo> cacheItems = new ArrayList<>();
    /**
     * The dialog opened most recently, by a row tap or the right button. It stays null until one
     * is opened, and itemOnClick returns early while it is null.
     */
    private CacheClearDialog cacheDialog;
    private ClearCacheAdapter adapter;
    /**
     * Per-conversation maps keyed by room id, or by user id when the room id is 0. myAppletIds
     * holds photo and GIF paths, recommendAppletIds video, recentAppletIds voice, searchAppletIds
     * files and audio files, and appletSortTimes the total size in bytes.
     */
    private AppletCache cacheData = new AppletCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);

        // The right button shows the clear-all text instead of its image; tapping it runs
        // onRightButtonClick.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setText(R.string.clear_all);

        listView = findViewById(R.id.lv_clear_cache);
        noCacheLayout = findViewById(R.id.ll_no_cache);
        // The adapter starts empty and shows rows only after applyItems fills cacheItems and
        // notifies it.
        adapter = new ClearCacheAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on create, so returning to the screen rebuilds the
        // list and rescans all sizes.
        loadCacheSizes();
    }

    void loadCacheSizes() {
        // The loading dialog is dismissed after calculateCacheSizes finishes, or at once when
        // there is no session list or it is empty.
        LoadingDialog.show(getActivityContext());
        // On the main thread, building the list is handed to ChatCacheManager's queue instead of
        // running inline. Off the main thread it runs directly, and displayItems switches to the
        // UI thread either way.
        if (ThreadUtils.isMainThread()) {
            ChatCacheManager.getInstance().postImmediately(new Runnable() {
                @Override
                public void run() {
                    List<ConversationInfo> sessions = buildSessionList();
                    displayItems(sessions);
                }
            });
        } else {
            List<ConversationInfo> sessions = buildSessionList();
            displayItems(sessions);
        }
    }

    /**
     * A null list means the session source had no messages, so only the loading dialog is
     * dismissed. An empty list goes on to applyItems, which shows the no-cache layout.
     */
    private void displayItems(final List<ConversationInfo> recentChatList) {
        if (recentChatList != null) {
            if (ThreadUtils.isMainThread()) {
                applyItems(recentChatList);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyItems(recentChatList);
                    }
                });
            }
        } else {
            ThreadUtils.runOnUiThread(() -> LoadingDialog.dismiss());
        }
    }

    /**
     * Returns null when the source has no messages. Otherwise it returns one ConversationInfo per
     * TimelineItem in source order, which may be an empty list.
     */
    private List<ConversationInfo> buildSessionList() {
        ChatListSource listSource = PresenceManager.getInstance().getSessionInfo();
        List<ConversationInfo> recentChatList = null;
        if (listSource.getMessages() != null) {
            recentChatList = new ArrayList<>();
            for (TimelineItem session : listSource.getMessages()) {
                recentChatList.add(new ConversationInfo(session));
            }
        }

        return recentChatList;
    }

    /**
     * This is posted at the front of ChatCacheManager's queue so the scan runs ahead of work
     * already waiting there. Rows are refreshed only once every conversation has been scanned. It
     * is called after applyItems and again after a clear, so it must rebuild every map entry
     * rather than add to it.
     */
    private void calculateCacheSizes() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cacheItems.size(); i++) {
                    ConversationInfo info = cacheItems.get(i);
                    // The same key rule is used in getView and onRightButtonClick, so all three
                    // must stay identical or lookups miss. For example, room 0 with user 42 gives
                    // key 42, and room 7 gives key 7.
                    long conversationId = info.getRoomId() == 0 ? info.getUserId() : info.getRoomId();
                    //群聊 单聊 保密聊天
                    boolean securedChat = info.securedChat;
                    // scanChatCache checks the group flag first, so the secured flag has no effect
                    // on a group conversation.
                    boolean isGroup = info.getConversationType() == TimelineItem.ItemType.GROUP_CHAT;
                    scanChatCache(conversationId, isGroup, securedChat);
                }
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialog.dismiss();
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Must run on the UI thread because it touches views and the adapter. cacheItems is cleared
     * before refilling so repeated resumes don't duplicate rows; for example, five sessions with
     * one stranger archive give four rows.
     */
    private void applyItems(List<ConversationInfo> recentChatList) {
        if (recentChatList != null && recentChatList.size() != 0) {
            noCacheLayout.setVisibility(View.GONE);
            cacheItems.clear();
            for (int i = 0; i < recentChatList.size(); i++) {
                if (!recentChatList.get(i).getConversationType().equals(TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE)) {
                    cacheItems.add(recentChatList.get(i));
                }
            }
            adapter.notifyDataSetChanged();
            // Sizes are computed only after the rows exist, because calculateCacheSizes iterates
            // cacheItems.
            calculateCacheSizes();
        } else {
            noCacheLayout.setVisibility(View.VISIBLE);
            LoadingDialog.dismiss();
        }
    }

    // type flags: 0 file, 1 photo, 2 voice, 3 video
    private void scanChatCache(long conversationId, boolean isGroup, boolean securedChat) {
        // All four media kinds must be loaded before calcCacheSize runs, because it totals the map
        // entries these calls just replaced.
        if (isGroup) {
            //GROUP
            loadCacheFiles(GROUP_CHAT, 0, conversationId);
            loadCacheFiles(GROUP_CHAT, 1, conversationId);
            loadCacheFiles(GROUP_CHAT, 2, conversationId);
            loadCacheFiles(GROUP_CHAT, 3, conversationId);
        } else {
            if (securedChat) {
                //SECURED
                loadCacheFiles(SECURED_CHAT, 0, conversationId);
                loadCacheFiles(SECURED_CHAT, 1, conversationId);
                loadCacheFiles(SECURED_CHAT, 2, conversationId);
                loadCacheFiles(SECURED_CHAT, 3, conversationId);
            } else {
                //PERSONAL
                loadCacheFiles(PERSONAL_CHAT, 0, conversationId);
                loadCacheFiles(PERSONAL_CHAT, 1, conversationId);
                loadCacheFiles(PERSONAL_CHAT, 2, conversationId);
                loadCacheFiles(PERSONAL_CHAT, 3, conversationId);
            }
        }

        long pairs = calcCacheSize(conversationId);
        // getView reads this total and formats it; a conversation with no entry shows 0.
        cacheData.appletSortTimes.put(conversationId, pairs);
    }

    /**
     * A missing map entry gives null, which sumSizes treats as 0. Photo and video paths are
     * measured with isRecursion true, voice with neither flag, and file paths with isApplet true.
     * For example, 3 MB of photos, 10 MB of video, no voice and 1 MB of files total 14 MB.
     */
    private long calcCacheSize(long conversationId) {
        long pairValue1 = sumSizes(cacheData.myAppletIds.get(conversationId), false, true);
        long pairValue2 = sumSizes(cacheData.recommendAppletIds.get(conversationId), false, true);
        long pairValue3 = sumSizes(cacheData.recentAppletIds.get(conversationId), false, false);
        long pairValue4 = sumSizes(cacheData.searchAppletIds.get(conversationId), true, false);
        return pairValue1 + pairValue2 + pairValue3 + pairValue4;
    }

    /**
     * typeFlag picks both the content types to query and the map to fill: 1 selects IMAGE and GIF
     * for myAppletIds, 3 selects VIDEO for recommendAppletIds, 2 selects SOUND for
     * recentAppletIds, and 0 or any other value selects AUDIO_FILE and FILE for searchAppletIds.
     */
    private void loadCacheFiles(String type, int typeFlag, long roomId) {
        List<String> messageIds = new ArrayList<>();
        Set<Integer> typeSet = new HashSet<>();
        Map<Long, List<String>> itemMap;
        switch (typeFlag) {
            case 1:
                //add the photo、Expression URL
                typeSet.add(MessageContent.ContentType.IMAGE.getValue());
                typeSet.add(MessageContent.ContentType.GIF.getValue());
                itemMap = cacheData.myAppletIds;
                break;
            case 3:
                //add the video URL
                typeSet.add(MessageContent.ContentType.VIDEO.getValue());
                itemMap = cacheData.recommendAppletIds;
                break;
            case 2:
                //add the voice URL
                typeSet.add(MessageContent.ContentType.SOUND.getValue());
                itemMap = cacheData.recentAppletIds;
                break;
            case 0:
            default:
                //add the File URL
                typeSet.add(MessageContent.ContentType.AUDIO_FILE.getValue());
                typeSet.add(MessageContent.ContentType.FILE.getValue());
                itemMap = cacheData.searchAppletIds;
                break;
        }

        // An unmatched type leaves the empty list created above, so the map still gets a non-null
        // entry for this room.
        switch (type) {
            case GROUP_CHAT:
                messageIds = ChatFacade.getInstance().listMediaUrls(roomId, typeSet);
                break;
            case SECURED_CHAT:
                messageIds = SecuredChatFacade.getInstance().listMessageTexts(roomId, typeSet);
                break;
            case PERSONAL_CHAT:
                messageIds = ChatMessageFacade.getInstance().listMessageIds(roomId, typeSet);
                break;
        }
        // put replaces the room's previous list, so a rescan after clearing does not pile up old
        // paths.
        itemMap.put(roomId, messageIds);
        typeSet.clear();
    }

    /**
     * Cached in each row view's tag so a recycled row skips the findViewById lookups; bindAvatar
     * reads it back from the tag.
     */
    static final class ClearCacheViewHolder {
        RelativeLayout contentLayout;
        CustomRoundImage portrait;
        ImageView leftFlagView;
        ImageView certificationView;
        TextView titleView;
        TextView cacheSizeView;
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.clear_cache);
    }

    /**
     * Merges every row's four path lists into four combined lists and opens a single dialog over
     * them. Missing or empty entries are skipped, so conversations not yet scanned add nothing.
     */
    @Override
    protected void onRightButtonClick() {
        List<String> myAppletIds = new ArrayList<>();
        List<String> recentAppletIds = new ArrayList<>();
        List<String> recommendAppletIds = new ArrayList<>();
        List<String> searchAppletIds = new ArrayList<>();
        for (int i = 0; i < cacheItems.size(); i++) {
            long conversationIdLong = cacheItems.get(i).getRoomId() == 0 ? cacheItems.get(i).getUserId() : cacheItems.get(i).getRoomId();
            if (cacheData.myAppletIds.containsKey(conversationIdLong)) {
                if (cacheData.myAppletIds.get(conversationIdLong).size() > 0) {
                    myAppletIds.addAll(cacheData.myAppletIds.get(conversationIdLong));
                }
            }

            if (cacheData.recentAppletIds.containsKey(conversationIdLong)) {
                if (cacheData.recentAppletIds.get(conversationIdLong).size() > 0) {
                    recentAppletIds.addAll(cacheData.recentAppletIds.get(conversationIdLong));
                }
            }

            if (cacheData.recommendAppletIds.containsKey(conversationIdLong)) {
                if (cacheData.recommendAppletIds.get(conversationIdLong).size() > 0) {
                    recommendAppletIds.addAll(cacheData.recommendAppletIds.get(conversationIdLong));
                }
            }

            if (cacheData.searchAppletIds.containsKey(conversationIdLong)) {
                if (cacheData.searchAppletIds.get(conversationIdLong).size() > 0) {
                    searchAppletIds.addAll(cacheData.searchAppletIds.get(conversationIdLong));
                }
            }
        }
        // Replacing cacheDialog means a later itemOnClick clears from this combined selection
        // rather than from a single row's.
        cacheDialog = new CacheClearDialog(ClearCacheActivity.this, ClearCacheActivity.this, myAppletIds, recentAppletIds, recommendAppletIds, searchAppletIds);
        cacheDialog.startCalculate();
    }

    class ClearCacheAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cacheItems.size();
        }

        @Override
        public Object getItem(int i) {
            return cacheItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return cacheItems.get(i).getRoomId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ConversationInfo conversationInfo = cacheItems.get(position);
            ClearCacheViewHolder holder;
            // setTag must happen before bindAvatar, which takes the holder from the view's tag
            // rather than as a parameter.
            if (convertView == null) {
                holder = new ClearCacheViewHolder();
                convertView = LayoutInflater.from(ClearCacheActivity.this).inflate(R.layout.item_list_chat_clear, viewGroup, false);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.portrait = convertView.findViewById(R.id.ivPortrait);
                holder.titleView = convertView.findViewById(R.id.tvGroupTitle);
                holder.leftFlagView = convertView.findViewById(R.id.ivTitleLeftFlag);
                holder.certificationView = convertView.findViewById(R.id.ivCertification);
                holder.cacheSizeView = convertView.findViewById(R.id.tvCacheSize);

                convertView.setTag(holder);
            } else {
                holder = (ClearCacheActivity.ClearCacheViewHolder) convertView.getTag();
            }
            boolean secure = conversationInfo.securedChat;
            boolean bot = conversationInfo.bot;
            boolean stranger = conversationInfo.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE;
            Drawable leftIcon;
            final boolean isGroup = conversationInfo.getConversationType() == TimelineItem.ItemType.GROUP_CHAT;
            // Group rows take their badge from GroupInfo's type and public flag; all other rows
            // use pickBadgeIcon.
            if (isGroup) {
                final GroupInfo groupSession = GroupInfoFacade.getInstance().getSessionOrDefault(conversationInfo.getRoomId());
                leftIcon = ContactUtils.getGroupIcon(groupSession.getGroupType(), groupSession.isPublicFlag());
            } else {
                leftIcon = pickBadgeIcon(secure, bot, stranger);
            }
            if (leftIcon != null) {
                holder.leftFlagView.setVisibility(View.VISIBLE);
                holder.leftFlagView.setImageDrawable(leftIcon);
            } else {
                holder.leftFlagView.setVisibility(View.GONE);
            }

            // This step only makes the view visible. bindTitle, called just below, sets its
            // visibility again from its own lookup, which uses the room id for groups.
            if (holder.certificationView != null) {
                CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(conversationInfo.getUserId());
                if (certificationInfo != null && certificationInfo.hasCertType()) {
                    final int iconResId = CertificationIcons.getCertificateIcon(certificationInfo.getDetail().getIcon());
                    if (iconResId != 0) {
                        holder.certificationView.setImageResource(iconResId);
                        holder.certificationView.setVisibility(View.VISIBLE);
                    }
                }
            }

            bindAvatar(conversationInfo, convertView);
            bindTitle(position, convertView, holder);
            long conversationId = conversationInfo.getRoomId() == 0 ? conversationInfo.getUserId() : conversationInfo.getRoomId();
            long size = 0;
            // Until calculateCacheSizes fills appletSortTimes and notifies the adapter, every row
            // shows a size of 0.
            if (cacheData.appletSortTimes.containsKey(conversationId)) {
                size = cacheData.appletSortTimes.get(conversationId);
            }
            holder.cacheSizeView.setText(FileUtils.formatFileSize(size));
            final long finalConversationId = conversationId;
            // Opens a dialog over just this row's four lists; any list whose conversation has not
            // been scanned yet is null.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheDialog = new CacheClearDialog(ClearCacheActivity.this, ClearCacheActivity.this, cacheData.myAppletIds.get(finalConversationId), cacheData.recentAppletIds.get(finalConversationId), cacheData.recommendAppletIds.get(finalConversationId), cacheData.searchAppletIds.get(finalConversationId));
                    cacheDialog.startCalculate();
                }
            });
            return convertView;
        }

        /**
         * Precedence is stranger first (no badge), then bot (robot icon), then secured (safe
         * icon). For example, a row that is both bot and secured gets the robot icon.
         */
        private Drawable pickBadgeIcon(boolean secure, boolean bot, boolean stranger) {
            if (stranger) {
                return null;
            }
            if (bot) {
                return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_robot);
            }
            if (secure) {
                return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_safe);
            }
            return null;
        }

        /**
         * Private, secured private and group rows load the logo URL with the room name; stranger
         * archives get a fixed icon.
         */
        private void bindAvatar(final ConversationInfo info, final View convertView) {
            final ClearCacheActivity.ClearCacheViewHolder holder = (ClearCacheActivity.ClearCacheViewHolder) convertView.getTag();
            final CustomRoundImage portraitView = holder.portrait;
            if (info == null) {
                return;
            }

            switch (info.getConversationType()) {
                case PRIVATE_CHAT:
                case SECURED_PRIVATE_CHAT:
                case GROUP_CHAT:
                    portraitView.loadUrlWithName(AvatarUrls.getAvatarUrl(info.getRoomLogo()), info.getRoomName());
                    break;
                case STRANGER_CHAT_ARCHIVE:
                    portraitView.setImageResId(R.drawable.ml_stranger_chat_row_icon);
                    break;
                default:
                    break;
            }
        }

        /**
         * For a non-group row with an empty room name, the title falls back to the user's display
         * name from UserCache. Any exception is logged through UploadManager instead of
         * propagating, so one bad row does not stop getView.
         */
        private void bindTitle(final int position, final View convertView, final ClearCacheActivity.ClearCacheViewHolder holder) {
            try {
                final ConversationInfo info = cacheItems.get(position);
                String roomName = info.getRoomName();
                if (StringUtils.isEmpty(roomName) && (info.getConversationType() != (TimelineItem.ItemType.GROUP_CHAT))) {
                    roomName = UserCache.getInstance().getEntity(info.getUserId()).getDisplayName();
                }

                if (info.getConversationType() != TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
                    holder.titleView.setText(roomName);
                } else {
                    holder.titleView.setText(roomName);
                }

                CertificationInfo certificationInfo;
                // Groups are looked up by room id through loadEntry, and everything else by user
                // id through loadConversation.
                if (info.getConversationType() == TimelineItem.ItemType.GROUP_CHAT) {
                    certificationInfo = ConversationSyncManager.getInstance().loadEntry(info.getRoomId());
                } else {
                    certificationInfo = ConversationSyncManager.getInstance().loadConversation(info.getUserId());
                }
                if (certificationInfo != null && certificationInfo.hasCertType()) {
                    holder.certificationView.setVisibility(View.VISIBLE);
                    final int iconResId = CertificationIcons.getCertificateIcon(certificationInfo.getDetail().getIcon());
                    holder.certificationView.setImageResource(iconResId);
                } else {
                    holder.certificationView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                UploadManager.getInstance().storeLog("MessageHomeListAdapter" + ExceptionUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * A null list adds 0. Otherwise it adds CacheCleaner's size for each path, passing both flags
     * through unchanged.
     */
    private long sumSizes(List<String> cacheRoutePaths, boolean isApplet, boolean isRecursion) {
        long sumSize = 0;
        if (cacheRoutePaths != null) {
            for (int i = 0; i < cacheRoutePaths.size(); i++) {
                sumSize += CacheCleaner.getCacheSize(cacheRoutePaths.get(i), isApplet, isRecursion);
            }
        }
        return sumSize;
    }

    /**
     * Returns early when no dialog has been opened or nothing in it is checked. Otherwise it asks
     * for confirmation before deleting anything.
     */
    @Override
    public void itemOnClick(SettingRow item, View v) {
        if (cacheDialog == null || cacheDialog.isNothingChecked()) {
            return;
        }

        CommonDialog commonDialog = new CommonDialog(ClearCacheActivity.this);
        Window window = commonDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.setTitle(getActivityContext().getString(R.string.clear_cache));
        commonDialog.setMessage(getString(R.string.clear_dec));
        commonDialog.setPositiveButton(getString(R.string.ok), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                LoadingDialogHelper.showDialog(ClearCacheActivity.this, getString(R.string.setting_clear_cache), false);
                // Clearing happens before recalculating, so the rescan measures what is left on
                // disk.
                cacheDialog.clearCheckedCache();
                // calculateCacheSizes also refreshes the adapter when done; the delayed refresh
                // below is an extra pass 500 ms after the confirmation.
                calculateCacheSizes();
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        });

        commonDialog.setNegativeButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }


}

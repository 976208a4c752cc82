/*
 * Lists the user's favorite emotion packs and lets each row's button download, add or remove a
 * pack. Favorites are read from FavoriteFacade off the UI thread, sorted, and swapped into
 * emotions on the UI thread; onResume also reloads queued download tasks from SendboxManager and
 * asks the server for the list, whose success triggers another cache load. getView picks each
 * row's button status from, in order, the favorite flag, an active send-box task, and a status
 * remembered in emotionStatuses. The button listener advances that status and, at 257, creates a
 * send-box task, after which SendboxManager reports progress and state through onProgress and
 * onUpdate.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.lanvevo.bot.entry.BotEntry;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.setting.myself.aboutme.AboutMeActivity;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.NavigationBarButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionShopActivity extends ShanLiaoActivityWithBack implements VibrateStore.VibrateListener {
    private EmotionAdapter adapter;
    /**
     * Keyed as "type/targetId", for example "1800/42", matching the keys built in
     * loadDownloadTasks and getView.
     */
    private Map<String, SendBoxModel> emotionMessages = new HashMap();
    /**
     * Replaced as a whole on the UI thread; getCount, getView, the item click and the button
     * listener all index it by row position.
     */
    private List<BotEntry> emotions = new ArrayList();
    /**
     * Last button status per pack so a recycled or redrawn row can restore it; getView and the
     * button listener key it by the pack's resolved icon string, while onUpdate's reset to 257
     * keys it by the task's JSON string.
     */
    private Map<String, Integer> emotionStatuses = new HashMap();
    /**
     * One listener shared by every row; it finds its row through the WeakReference to the
     * ViewHolder that getView puts in the button's tag.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            final BotEntry botEntry;
            WeakReference weakReference = (WeakReference) view.getTag();
            // Nothing happens unless CacheUtils.ReferenceUtil.isValid accepts the reference.
            if (CacheUtils.ReferenceUtil.isValid(weakReference)) {
                ViewHolder viewHolder = (ViewHolder) weakReference.get();
                String downloadUrl;
                // Only row type 1800 yields an entry and a download URL; any other type leaves
                // botEntry null and the click does nothing.
                switch (viewHolder.type) {
                    case 1800:
                        botEntry = EmotionShopActivity.this.emotions.get(viewHolder.position);
                        downloadUrl = FileUploadService.getDownloadHosts().getDefaultDownloadUrl();
                        break;
                    default:
                        downloadUrl = null;
                        botEntry = null;
                        break;
                }
                if (botEntry != null) {
                    // The label changes to downloading only when it currently reads download and
                    // the pack is not a favorite.
                    if (viewHolder.button.getText().equals(EmotionShopActivity.this.getString(R.string.download)) && !botEntry.isFavorite()) {
                        viewHolder.button.setText(R.string.downloading);
                    }
                    // Removing a favorite runs as a cache task: the removal, then a toast posted
                    // to the UI thread, then a broadcast of the emotion change.
                    if (botEntry.isFavorite()) {
                        ChatCacheManager.getInstance().runTask(new Cancelable() {
                            @Override
                            public void execute() {
                                FavoriteFacade.getInstance().removeFavorite(botEntry.getBotInfo().getId());
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        ToastUtil.showToastResource(EmotionShopActivity.this.getActivityContext(), R.string.remove_success);
                                    }
                                });
                                SendboxManager.getInstance().broadcastEmotionChange();
                            }
                        });
                        // Runs on the UI thread right after the removal task is queued, reloading
                        // the list from the favorites cache.
                        EmotionShopActivity.this.getEmotionListFromCache();
                    } else if (viewHolder.button.getStatus() != 259) {
                        // Status 153 opens the about-me screen instead of changing any status.
                        if (viewHolder.button.getStatus() == 153) {
                            EmotionShopActivity.this.openAboutMe();
                        } else if (viewHolder.button.getStatus() != 257) {
                            EmotionShopActivity.this.emotionStatuses.put(botEntry.getBotInfo().getResolvedIcon(), Integer.valueOf(viewHolder.button.advanceStatus()));
                        } else {
                            // At 257 the status advances to 259 and a send-box task is created
                            // with a one-element list holding the default download URL.
                            EmotionShopActivity.this.emotionStatuses.put(botEntry.getBotInfo().getResolvedIcon(), Integer.valueOf(viewHolder.button.advanceStatus()));
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(downloadUrl);
                            SendBoxModel createAndSaveMessage = SendboxManager.getInstance().createAndSaveMessage(viewHolder.type, botEntry.getBotInfo().getId(), botEntry.getBotInfo().getBotName(), botEntry.getBotInfo().getResolvedIcon(), arrayList, null);
                            // Only a created task is recorded under "1800/<id>" and triggers a
                            // redraw, letting getView bind the row to it; a null result leaves 259
                            // remembered with no task.
                            if (createAndSaveMessage != null) {
                                switch (viewHolder.type) {
                                    case 1800:
                                        EmotionShopActivity.this.emotionMessages.put("1800/" + botEntry.getBotInfo().getId(), createAndSaveMessage);
                                        break;
                                }
                                EmotionShopActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    };

    private void openAboutMe() {
        startActivity(AboutMeActivity.getIntent(this));
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setDefaultDataListenerMode(false);
        setContentView(R.layout.activity_myself_mymotionlist);
        setShanliaoTitle(getString(R.string.emoji));
        // The title bar's right button opens the user's own packs (the manage screen).
        NavigationBarButton manage = new NavigationBarButton(this);
        manage.getBgImageView().setVisibility(View.GONE);
        manage.getTextView().setText(R.string.emotion_manager);
        manage.setOnClickListener(v -> gotoActivity(new Intent(this, EmotionShopManageActivity.class)));
        setRightMenu(manage);
        // Must run before getEmotionListFromCache, because the adapter it creates is what that
        // method's UI callback notifies.
        initListView();
        getEmotionListFromCache();
    }

    @Override
    protected void onResume() {
        // Both run on every resume, so returning from the detail or manage screens shows current
        // tasks and favorites.
        loadDownloadTasks();
        requestEmotionListFromServer();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void loadDownloadTasks() {
        // The map is built fresh and swapped in whole, so tasks no longer in the send box drop out
        // of emotionMessages.
        List<SendBoxModel> queryMessagesByTypes = SendboxManager.getInstance().queryMessagesByTypes(new int[]{1800});
        HashMap hashMap = new HashMap();
        for (SendBoxModel sendBoxModel : queryMessagesByTypes) {
            hashMap.put(sendBoxModel.getTaskType() + "/" + sendBoxModel.getId(), sendBoxModel);
        }
        this.emotionMessages = hashMap;
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.lvEmotion);
        this.adapter = new EmotionAdapter();
        // The adapter is created even without a list view, so later notifyDataSetChanged calls
        // still have a target.
        if (listView != null) {
            listView.setAdapter(this.adapter);
            // Rows also get their own click listener in getView; both paths open the detail screen
            // for the same pack.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override // android.widget.AdapterView.OnItemClickListener
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BotEntry botEntry = EmotionShopActivity.this.emotions.get(position);
                    if (botEntry != null) {
                        EmotionShopActivity.this.openDetail(botEntry.getBotInfo().getId());
                    }
                }
            });
        }
    }

    private void openDetail(long emotionId) {
        Intent intent = new Intent(this, EmotionShopDetailActivity.class);
        intent.putExtra("INTENT_KEY_LONG", emotionId);
        // Request code 2 is the one onActivityResult matches to refresh from the server.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        gotoActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the detail screen, request 2, triggers a server refresh;
        // other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    requestEmotionListFromServer();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Keeps the button and emotionStatuses in step, so the status survives the row being redrawn.
     */
    private void setButtonStatus(EmotionButton emotionButton, int status, String key) {
        emotionButton.setStatus(status);
        this.emotionStatuses.put(key, Integer.valueOf(status));
    }

    @Override
    public void onProgress(SendBoxModel sendBoxModel, int partProgress, View view, int index) {
        if (view != null) {
            // The row view's tag holds the ViewHolder set in getView, unlike the button's tag,
            // which holds a WeakReference.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.button.setText(R.string.downloading);
            // Percent over all parts with integer division: 1 of 2 parts uploaded and partProgress
            // 50 gives (100 + 50) / 2 = 75; a photo count of 0 throws ArithmeticException.
            viewHolder.progressBar.setProgress((sendBoxModel.getUploadedCount() * 100 + partProgress) / sendBoxModel.getPhotoCount());
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onUpdate(SendBoxModel sendBoxModel, View view, int index) {
        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Counts whole parts only, so 1 of 4 uploaded gives 25.
            viewHolder.progressBar.setProgress((sendBoxModel.getUploadedCount() * 100) / sendBoxModel.getPhotoCount());
            // Status 97 restores the normal button style, 98 shows downloaded, 99 returns the
            // button to download at status 257, and 100 switches to the remove style and reloads
            // favorites; other codes only update the bar.
            switch (sendBoxModel.getStatus()) {
                case 97:
                    viewHolder.button.setBackgroundResource(R.drawable.shape_emotion_button);
                    viewHolder.button.setTextColor(getResources().getColor(R.color.white));
                    return;
                case 98:
                    viewHolder.button.setText(R.string.downloaded);
                    return;
                case 99:
                    viewHolder.button.setText(R.string.download);
                    viewHolder.button.setBackgroundResource(R.drawable.shape_emotion_button);
                    viewHolder.button.setTextColor(getResources().getColor(R.color.white));
                    setButtonStatus(viewHolder.button, 257, sendBoxModel.getJson());
                    return;
                case 100:
                    viewHolder.progressBar.setProgress(0);
                    viewHolder.button.setBackgroundResource(R.drawable.shape_emotion_button_remove);
                    viewHolder.button.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.button.setText(R.string.remove);
                    // Reloads so the pack's favorite flag is refreshed and getView can redraw the
                    // row in its favorite state.
                    getEmotionListFromCache();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onDelete(SendBoxModel sendBoxModel, int index) {
    }

    /**
     * Loads and sorts the favorites off the UI thread, then refreshes the adapter on the UI
     * thread. The list field is reassigned on the UI thread.
     */
    public void getEmotionListFromCache() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                final List<BotEntry> loaded = FavoriteFacade.getInstance().listAllFavorites();
                EmotionShopActivity emotionShopActivity = EmotionShopActivity.this;
                // Sorting happens on the worker thread on the freshly loaded list, before the UI
                // thread ever sees it.
                emotionShopActivity.sortEmotions(loaded);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Publishing on the UI thread means getCount and getView never see the
                        // list change mid-layout.
                        EmotionShopActivity.this.emotions = loaded;
                        EmotionShopActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void requestEmotionListFromServer() {
        FavoriteFacade.getInstance().requestFavoriteList(new MessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                // A successful reply reloads the cache only when it is a ParticipantList; a failed
                // reply shows its error as a toast.
                if (baseMessage.isSuccess()) {
                    if (baseMessage instanceof ParticipantList) {
                        EmotionShopActivity.this.getEmotionListFromCache();
                    }
                } else {
                    EmotionShopActivity.this.showToast(ResponseErrors.getErrorMessage(EmotionShopActivity.this, baseMessage));
                }
            }
        });
    }

    private void sortEmotions(List<BotEntry> list) {
        // An empty list is left untouched.
        if (!list.isEmpty()) {
            // Entries without a sort order first, then by descending sort order
            Collections.sort(list, new Comparator<BotEntry>() {
                public int compareEntries(BotEntry entry, BotEntry entry2) {
                    int i = -1;
                    if (entry == null || entry.getBotInfo().getSortOrder() == null) {
                        return -1;
                    }
                    if (entry2 == null || entry2.getBotInfo().getSortOrder() == null) {
                        return 1;
                    }
                    // A non-numeric sort order throws NumberFormatException out of
                    // Collections.sort; for orders "5" and "3", 5 is not less than 3 so -1 is
                    // returned and 5 sorts first.
                    int parseInt = Integer.parseInt(entry.getBotInfo().getSortOrder());
                    int parseInt2 = Integer.parseInt(entry2.getBotInfo().getSortOrder());
                    if (parseInt == parseInt2) {
                        return 0;
                    }
                    if (parseInt < parseInt2) {
                        i = 1;
                    }
                    return i;
                }

                @Override // java.util.Comparator
                public int compare(BotEntry entry, BotEntry entry2) {
                    return compareEntries(entry, entry2);
                }
            });
        }
    }

    /**
     * position and type are rewritten on every getView, so the shared button listener reads the
     * row's current entry.
     */
    private class ViewHolder {
        EmotionButton button;
        RecyclingImageView icon;
        int position;
        ProgressBar progressBar;
        TextView title;
        int type;
        TextView desc;
    }

    private class EmotionAdapter extends BaseAdapter {
        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null; callers read entries from emotions by position instead.
         */
        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return null;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return EmotionShopActivity.this.emotions.size();
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated and its views cached in the row's tag; a recycled row reuses
            // that holder.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = EmotionShopActivity.this.getLayoutInflater().inflate(R.layout.item_emotionshop, null);
                viewHolder.icon = (RecyclingImageView) view.findViewById(R.id.ivEmotion);
                viewHolder.title = (TextView) view.findViewById(R.id.tvTitle);
                viewHolder.desc = (TextView) view.findViewById(R.id.tvDesc);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.item_pbDownload);
                viewHolder.progressBar.setIndeterminate(false);
                viewHolder.button = (EmotionButton) view.findViewById(R.id.viewButton);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Set on every bind, so the button of a reused row still has the listener.
            viewHolder.button.setOnClickListener(EmotionShopActivity.this.buttonClickListener);
            final BotEntry botEntry = EmotionShopActivity.this.emotions.get(position);
            viewHolder.type = 1800;
            boolean isFavorite = botEntry.isFavorite();
            SendBoxModel sendBoxModel = EmotionShopActivity.this.emotionMessages.get("1800/" + botEntry.getBotInfo().getId());
            viewHolder.position = position;
            viewHolder.title.setText(botEntry.getBotInfo().getBotName());
            // The whole row opens the detail screen for the pack bound at this position.
            view.setOnClickListener(clickedView -> EmotionShopActivity.this.openDetail(botEntry.getBotInfo().getId()));
            viewHolder.desc.setText(botEntry.getBotInfo().getDescription());
            viewHolder.icon.setTag(R.id.downloader_view_skiptransition_key, true);
            viewHolder.icon.loadImage(botEntry.getBotInfo().getResolvedIcon(), true);
            // Lets the shared button listener reach this holder without the button holding it
            // strongly.
            viewHolder.button.setTag(new WeakReference(viewHolder));
            if (viewHolder.button.getStatus() == 259) {
                viewHolder.button.setText(R.string.downloading);
            }
            // Favorite rows get the remove style and status 260, and are unbound from any send-box
            // task so progress callbacks stop updating them.
            if (isFavorite) {
                viewHolder.button.setBackgroundResource(R.drawable.shape_emotion_button_remove);
                viewHolder.button.setTextColor(EmotionShopActivity.this.getResources().getColor(R.color.white));
                viewHolder.button.setText(R.string.remove);
                SendboxManager.getInstance().unbindView(view);
                EmotionShopActivity.this.setButtonStatus(viewHolder.button, 260, botEntry.getBotInfo().getResolvedIcon());
            } else {
                viewHolder.button.setBackgroundResource(R.drawable.shape_emotion_button);
                viewHolder.button.setTextColor(EmotionShopActivity.this.getResources().getColor(R.color.white));
                viewHolder.button.setText(R.string.download);
                // Priority is an active task (259), then a remembered status other than 260, then
                // 257; a pack remembered at 260 after removal therefore shows 257.
                Integer num = EmotionShopActivity.this.emotionStatuses.get(botEntry.getBotInfo().getResolvedIcon());
                if (sendBoxModel != null && sendBoxModel.isActive()) {
                    EmotionShopActivity.this.setButtonStatus(viewHolder.button, 259, botEntry.getBotInfo().getResolvedIcon());
                } else if (num != null && num.intValue() != 260) {
                    EmotionShopActivity.this.setButtonStatus(viewHolder.button, num.intValue(), botEntry.getBotInfo().getResolvedIcon());
                } else {
                    EmotionShopActivity.this.setButtonStatus(viewHolder.button, 257, botEntry.getBotInfo().getResolvedIcon());
                }
                // Binding routes this task's onProgress and onUpdate to this row; unbinding keeps
                // a recycled row from receiving another pack's updates.
                if (sendBoxModel != null) {
                    SendboxManager.getInstance().bindViewToMessage(EmotionShopActivity.this, sendBoxModel, sendBoxModel.getUuid(), view, 0);
                } else {
                    SendboxManager.getInstance().unbindView(view);
                }
            }
            return view;
        }
    }
}

package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.media.MediaItem;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.ItemPreviewGridView;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.setting.myself.aboutme.AboutMeActivity;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionShopDetailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener,
        VibrateStore.VibrateListener {

    /**
     * Values stored in status and switched on by updateStatus; status starts at
     * STATUS_DOWNLOAD_CONFIRM.
     */
    public static final int STATUS_DOWNLOAD_CONFIRM = 257;
    public static final int STATUS_DOWNLOADING = 259;
    public static final int STATUS_DOWNLOAD_SUCCESS = 260;

    private RecyclingImageView logoImage;
    private View lineView;
    private RelativeLayout buttonGroup;
    private RelativeLayout previewLayout;
    private TextView nameText;
    private TextView descriptionText;
    private ItemPreviewGridView previewGrid;
    private ProgressBar progressBar;
    private EmotionShopScrollView scrollView;
    private TextView buttonText;
    private TextView copyrightText;
    private RelativeLayout button;

    /**
     * Pack details; null until a local or server load finishes, and refreshUi and onClick do
     * nothing while it is null.
     */
    private UserProfile emotionDetail;
    /**
     * Media of the pack, replaced wholesale by each load; PreviewAdapter reads it for thumbnails
     * and buildPreviewPaths for full-size paths.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private PreviewAdapter previewAdapter;

    private long emotionId;

    /**
     * Sendbox entry for this pack's download, found at start or created by onClick; null when none
     * exists.
     */
    private SendBoxModel downloadTask;

    /**
     * Current button state; onClick ignores taps while it is downloading or downloaded.
     */
    private Integer status = STATUS_DOWNLOAD_CONFIRM;
    /**
     * Full-size paths handed to the preview grid through its proxy; rebuilt in place so the proxy
     * keeps returning the same list object.
     */
    private List<String> previewPaths = new ArrayList<String>();
    /**
     * Makes the button group slide in only on the first refreshUi that has data.
     */
    private boolean animationShown;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setShanliaoTitle(getString(R.string.emotionshopdetail_title));
        setDefaultDataListenerMode(false);
        setContentView(R.layout.activity_myself_emotion_detail);

        // The id must be read before the server request, and the views must exist before any load
        // reaches refreshUi.
        readIntentExtras();
        initViews();
        requestDataFromServer();
        onStartInit();
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
        previewLayout.setBackgroundColor(SkinManager.getInstance().getTheme().getLightBackgroundColor());
        previewGrid.setBackgroundColor(SkinManager.getInstance().getTheme().getLightBackgroundColor());

        EmotionShopScrollView scrollView = (EmotionShopScrollView) findViewById(R.id.svDetail);
        // The null check skips the theme color when the layout has no svDetail.
        if (scrollView != null) {
            scrollView.setBackgroundColor(SkinManager.getInstance().getTheme().getLightBackgroundColor());
        }
    }


    @Override
    protected void onResume() {
        // Reloads local data on every resume, before the base onResume runs, so changes to local
        // favorites since the last visit show up.
        loadEmotionData();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are forwarded to the base class; other result codes stop here.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void readIntentExtras() {
        // Defaults to 0 when the extra is missing; EmotionShopManageActivity puts the pack id
        // under this key.
        emotionId = getIntent().getLongExtra("INTENT_KEY_LONG", 0);
        // Reuses an existing sendbox entry for this id so refreshUi can show and rebind its
        // progress.
        downloadTask = SendboxManager.getInstance().findItem(1800, emotionId);
    }

    private void initViews() {
        final View logoView = findViewById(R.id.rlLogo);
        if (logoView != null) {
            logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The height is set once from the measured width, and then the listener
                    // removes itself so later layouts don't repeat it; a width of 360 px gives 360
                    // / 1.7475728 = 206 px.
                    int w = logoView.getWidth();
                    ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                    // keep the logo at a fixed aspect ratio
                    layoutParams.height = (int) (w / 1.7475728f);
                    logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        logoImage = (RecyclingImageView) findViewById(R.id.ivLogo);
        lineView = findViewById(R.id.lineButton);
        buttonGroup = (RelativeLayout) findViewById(R.id.rlButtonGroup);
        previewLayout = (RelativeLayout) findViewById(R.id.rlPreview);
        button = (RelativeLayout) findViewById(R.id.rlButton);
        nameText = (TextView) findViewById(R.id.tvName);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        previewGrid = (ItemPreviewGridView) findViewById(R.id.gvPreview);
        progressBar = (ProgressBar) findViewById(R.id.pbButton);
        buttonText = (TextView) findViewById(R.id.tvButton);
        scrollView = (EmotionShopScrollView) findViewById(R.id.svDetail);
        copyrightText = (TextView) findViewById(R.id.tvCopyright);

        previewAdapter = new PreviewAdapter();

        previewGrid.setSelector(R.drawable.bg_transparent);
        previewGrid.setAdapter(previewAdapter);
        // The grid reads the preview paths and scroll view through this proxy, so later rebuilds
        // of previewPaths are seen without resetting it.
        previewGrid.setProxy(new ItemPreviewGridView.GridPreviewProxy() {

            @Override
            public List<String> getItems() {
                return previewPaths;
            }

            @Override
            public ScrollView getScrollView() {
                return scrollView;
            }
        });
        previewGrid.setCurrentType(ImageFormat.GIF);

        // Taps anywhere in the group reach onClick.
        buttonGroup.setOnClickListener(this);
    }

    /**
     * Joins base directory and file name with no separator, e.g. "/a/" and "b.gif" give
     * "/a/b.gif"; a null items list leaves the paths empty.
     */
    private void buildPreviewPaths() {
        previewPaths.clear();
        if (items != null) {
            for (MediaItem item : items) {
                previewPaths.add(item.getBaseDir() + item.getFileName());
            }
        }
    }

    private void refreshUi() {
        if (emotionDetail != null) {
            String url = emotionDetail.getCoverUrl();

            logoImage.loadImageRes(url, R.drawable.bg_cdcdcd);

            nameText.setText(emotionDetail.getBotName());
            descriptionText.setText(emotionDetail.getDescription());
            copyrightText.setText(emotionDetail.getCopyright());

            buildPreviewPaths();
            previewAdapter.notifyDataSetChanged();

            // A pack already in favorites counts as downloaded, whatever the task state, and its
            // button group is unbound from any sendbox entry.
            if (FavoriteFacade.getInstance().isFavorite(emotionId)) {
                SendboxManager.getInstance().unbindView(buttonGroup);
                updateStatus(STATUS_DOWNLOAD_SUCCESS);
            } else {
                // Otherwise an active task means downloading, else the last stored status is
                // reapplied.
                if (downloadTask != null && downloadTask.isActive()) {
                    updateStatus(STATUS_DOWNLOADING);
                } else if (this.status != null) {
                    updateStatus(this.status);
                } else {
                    updateStatus(STATUS_DOWNLOAD_CONFIRM);
                }

                // Binding passes this activity, which implements the VibrateListener callbacks
                // below, with buttonGroup as the bound view.
                if (downloadTask != null) {
                    SendboxManager.getInstance().bindViewToMessage(EmotionShopDetailActivity.this, downloadTask, downloadTask.getUuid(), buttonGroup, 0);
                } else {
                    SendboxManager.getInstance().unbindView(buttonGroup);
                }
            }

            if (!animationShown) {
                animationShown = true;
                buttonGroup.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                buttonGroup.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_in_pullup));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while downloading, after download, or before details have loaded.
        if (status != STATUS_DOWNLOAD_SUCCESS && status != STATUS_DOWNLOADING && emotionDetail != null) {
            if (status == 153) {

                openAboutMe();

            } else {
                // The state switches before the task is created, so the button already shows the
                // progress bar.
                updateStatus(STATUS_DOWNLOADING);

                // The download gets the default download host from FileUploadService as its only
                // host.
                List<String> hosts = new ArrayList<String>();
                String fileSvrHost = FileUploadService.getInstance().getDefaultDownloadUrl();
                hosts.add(fileSvrHost);

                downloadTask = SendboxManager.getInstance().createAndSaveMessage(1800, emotionId, emotionDetail.getBotName(), null, hosts, null);

                // refreshUi then binds the new task to the button group.
                refreshUi();
            }
        }
    }

    private void openAboutMe() {
        Intent intent = AboutMeActivity.getIntent(EmotionShopDetailActivity.this);
        startActivity(intent);
    }

    /**
     * Stores the state and restyles the button; an unknown value is stored but changes no views.
     */
    private void updateStatus(int status) {
        this.status = status;
        switch (status) {
            case STATUS_DOWNLOAD_CONFIRM:
                button.setBackgroundResource(R.drawable.bg_download_emotion);
                buttonText.setText(getString(R.string.download));
                buttonText.setTextColor(this.getResources().getColor(R.color.white));
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATUS_DOWNLOADING:
                // Hides the text button and shows a determinate bar that onProgress and onUpdate
                // fill.
                button.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);
                break;
            case STATUS_DOWNLOAD_SUCCESS:
                setButtonBackground(button, SkinManager.getInstance().getTheme().getLightBackgroundColor());
                buttonText.setTextColor(Color.GRAY);
                buttonText.setText(getString(R.string.downloaded));
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 153:
                buttonText.setText(getString(R.string.about_update));
                buttonText.setTextColor(0xffffffff);
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setButtonBackground(View view, int gradient) {
        GradientDrawable gd = new GradientDrawable();
        // A 45 dp corner radius rounds the ends of the button.
        gd.setCornerRadius(ViewMediaUtils.dpToPx(45f));
        gd.setStroke(0, Color.parseColor("#b2b3ad"));
        gd.setColor(gradient);
        view.setBackgroundDrawable(gd);
    }

    /**
     * Grid adapter over items; getItem and getItemId return fixed values, so rows are built from
     * the position alone.
     */
    private class PreviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_emotionshop_detail_recyclingimageview, null);
                holder.image = (RecyclingImageView) convertView.findViewById(R.id.ivRecyclingImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Thumbnails use getThumbName, while the full-size preview paths come from
            // getFileName.
            MediaItem item = items.get(position);
            holder.image.setTag(R.id.downloader_view_skiptransition_key, Boolean.TRUE);
            holder.image.loadImageRes(item.getBaseDir() + item.getThumbName(),
                    R.drawable.ic_emotionshop_thumbnail_default);

            return convertView;
        }

    }

    private class ViewHolder {
        RecyclingImageView image;
    }

    @Override
    public void onProgress(SendBoxModel message, int progress, View view, int requestCode) {
        if (view != null) {
            // Combines finished files with the current file's percent: 3 of 10 done and the
            // current at 40 gives (300 + 40) / 10 = 34.
            int allProgress = (message.getUploadedCount() * 100 + progress) / message.getPhotoCount();
            button.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(allProgress);
        }
    }

    @Override
    public void onUpdate(SendBoxModel message, View view, int requestCode) {
        if (view != null) {
            // Counts only finished files: 3 of 10 gives 30.
            int allProgress = message.getUploadedCount() * 100 / message.getPhotoCount();
            progressBar.setProgress(allProgress);
            // Status 99 returns the button to confirm and 100 marks it downloaded; other statuses
            // leave the button as is.
            switch (message.getStatus()) {
                case 99:
                    updateStatus(STATUS_DOWNLOAD_CONFIRM);
                    break;
                case 100:
                    updateStatus(STATUS_DOWNLOAD_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDelete(SendBoxModel message, int requestCode) {

    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    // ------------------------------------数据部分------------------------------------------

    private void loadEmotionData() {
        // Reads off the main thread on the ChatCacheManager worker, then posts refreshUi to the
        // main thread because it touches views.
        ChatCacheManager.getInstance().runTask(new Cancelable() {

            @Override
            public void execute() {
                emotionDetail = FavoriteFacade.getInstance().getFavorite(emotionId);
                items = FavoriteFacade.getInstance().listFavoritesFor(emotionId);
                ThreadUtils.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        refreshUi();
                    }
                });
            }
        });
    }

    public void requestDataFromServer() {
        TargetId roomId = new TargetId(emotionId);
        FavoriteFacade.getInstance().requestFavorite(new MessageListener() {

            @Override
            public void onMessage(final BaseMessage message) {
                if (message.isSuccess()) {

                    if (message instanceof RoomDetailModel) {
                        final RoomDetailModel roomDetail = (RoomDetailModel) message;
                        // Copies the room members into a new list so items does not share the
                        // response's list.
                        items = new ArrayList<MediaItem>(roomDetail.getMembers());
                        // The response owner becomes the pack details.
                        emotionDetail = roomDetail.getOwner();
                        refreshUi();
                    }
                }
            }
        }, roomId);
    }

}

/*
 * Lets the user pick a chat background from a grid, or crop one from the album, and passes the
 * choice to subclass hooks. onCreate binds views, then loadChosenPath reads the current path and,
 * once that completes, merges two ImageUrls sources into rows. Rows live in backgroundItems in the
 * order local, default, network, and updateSelection marks each row whose prefix is contained in
 * chosenPath. Album crops and results for request code 12 change chosenPath, call applyBackground
 * and redraw the grid through refreshAdapter. Subclasses supply where the current path comes from,
 * how a path is applied and what a tap does.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.base.Optional;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatEntryList;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;
import com.dorlavo.im.widget.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class ChatRoomBackgroundSettingActivity extends ShanLiaoActivityWithBack {

    /**
     * Intent extra key under which a result for request code 12 carries the new path that
     * onActivityResult reads.
     */
    public static final String CHOSEN_BACKGROUND_PATH = "CHOSEN_BACKGROUND_PATH";

    /**
     * Id for the built-in row; LOCAL_ID marks the cropped row, while network rows keep the
     * ImageUrls they were fetched with.
     */
    public static final int DEFAULT_ID = -100;

    public static final int LOCAL_ID = -50;

    /**
     * Sentinel path for the built-in background: loadChosenPath stores it when the subclass
     * reports an empty path, and shouldAddLocal never adds a local row for it.
     */
    public static final String DEFAULT_BACKGROUND_PATH = "default_bg";

    /**
     * Intent extra key holding the serialized BackgroundItem returned with request code 12.
     */
    public static final String BACKGROUND_ITEM = "BACKGROUND_ITEM";

    private static final ImageUrls defaultItem = new ImageUrls(DEFAULT_ID, DEFAULT_BACKGROUND_PATH,
            DEFAULT_BACKGROUND_PATH);

    /**
     * Static and reused by prependDefault on every load; updateSelection sets its selected flag
     * like any other row's.
     */
    private static final BackgroundItem defaultBackground = new BackgroundItem(defaultItem, BackgroundType.DEFAULT);

    private RelativeLayout albumLayout;

    private GridView gridView;

    private BackgroundAdapter adapter;

    /**
     * Rows shown by the grid, indexed the same as grid positions; index 0 holds the local row
     * whenever one exists.
     */
    private List<BackgroundItem> backgroundItems = new ArrayList<>();

    /**
     * Background path in use; empty until loadChosenPath replaces it, and matched by substring
     * against each row's prefix.
     */
    private String chosenPath = "";

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_setting_chat_background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Result of the album-and-crop flow started with request code 402 in onViewsReady.
        case 402:
            if (resultCode == RESULT_OK && data != null) {
                Uri resultUri = ImageCropHelper.getInstance(ChatRoomBackgroundSettingActivity.this).getCropResultUri(data);
                // A crop equal to the current path does nothing, so picking the same crop twice
                // neither re-applies it nor duplicates the row.
                if (!StringUtils.equalsCaseSensitiveNullSafe(resultUri.toString(), chosenPath)) {
                    chosenPath = resultUri.toString();
                    // After applying, the decoded bitmap is cached under the same URI string so
                    // that bindItem's LOCAL case can find it when the grid redraws.
                    applyBackground(chosenPath);
                    //insert into cache
                    ImageCache.getInstance().addBitmapToCache(chosenPath,
                            ChatImageUtils.decodeSampledBitmap(getActivityContext(), resultUri));
                    //insert into list
                    ImageUrls imageUrls = new ImageUrls(LOCAL_ID, chosenPath, "");
                    BackgroundItem item = new BackgroundItem(imageUrls, BackgroundType.LOCAL);
                    // Keeps at most one local row: a new crop replaces the local row at the head
                    // instead of stacking, e.g. [LOCAL a, DEFAULT, ...] becomes [LOCAL b, DEFAULT,
                    // ...].
                    if (!backgroundItems.isEmpty() && backgroundItems.get(0).getType() == BackgroundType.LOCAL) {
                        backgroundItems.set(0, item);
                    } else {
                        backgroundItems.add(0, item);
                    }
                    // Selection is recomputed before refreshAdapter so the tick follows the new
                    // chosenPath.
                    updateSelection();
                    refreshAdapter();
                }
            }
            break;
        // The result carries the chosen row and its path in two extras.
        case 12:
            if (resultCode == RESULT_OK && data != null) {
                BackgroundItem backgroundItem = (BackgroundItem) data.getSerializableExtra(BACKGROUND_ITEM);
                // Skips the update when chosenPath already contains the returned row's prefix.
                if (!chosenPath.contains(backgroundItem.getData().getPrefix())) {
                    chosenPath = data.getStringExtra(CHOSEN_BACKGROUND_PATH);
                    applyBackground(chosenPath);
                    // A non-local choice drops the local row at the head, so the cropped image
                    // leaves the grid once something else is chosen.
                    if (!backgroundItems.isEmpty() && backgroundItems.get(0).getType() == BackgroundType.LOCAL) {
                        backgroundItems.remove(0);
                    }
                    updateSelection();
                    refreshAdapter();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_background_setting);
        // Order matters: extras are parsed before views, views are bound before listeners attach,
        // and loadChosenPath runs last because its callbacks reach gridView through
        // refreshAdapter.
        parseIntentExtras();
        onViewBound();
        onViewsReady();
        loadChosenPath();
    }

    @Override
    protected void onResume() {
        // Clears the flag that onViewsReady sets before opening the album, both on returning to
        // this screen and on destroy.
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        super.onDestroy();
    }

    /**
     * Mutates and returns the given list, putting the shared default row at index 0.
     */
    private List<BackgroundItem> prependDefault(List<BackgroundItem> backgroundItems) {
        backgroundItems.add(0, defaultBackground);
        return backgroundItems;
    }

    @Override
    protected void onViewsReady() {
        albumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag names this class for MultiSelectAlbumActivity before the album opens;
                // 402 must match the case in onActivityResult.
                MultiSelectAlbumActivity.mFlagFromActivity = ChatRoomBackgroundSettingActivity.class.getName();
                ImageCropHelper.getInstance(getActivityContext()).pickFromAlbum(402);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly to backgroundItems indices; the subclass decides
                // what a tap does.
                BackgroundItem item = backgroundItems.get(position);
                onBackgroundChosen(item);
            }
        });
    }

    /**
     * Puts a local row for chosenPath ahead of everything, so after withChosenPath the order is
     * local, default, network.
     */
    private List<BackgroundItem> prependLocal(String chosenPath, List<BackgroundItem> backgroundItems) {
        if (shouldAddLocal(chosenPath, backgroundItems)) {
            ImageUrls imageUrls = new ImageUrls(LOCAL_ID, chosenPath, "");
            backgroundItems.add(0, new BackgroundItem(imageUrls, BackgroundType.LOCAL));
        }
        return backgroundItems;
    }

    private List<BackgroundItem> withChosenPath(String chosenPath, List<BackgroundItem> items) {
        // Default is prepended first and local second, leaving the local row at index 0, where
        // onActivityResult looks for it.
        return prependLocal(chosenPath, prependDefault(items));
    }

    /**
     * Wraps each fetched ImageUrls as a NETWORK row; an empty input gives an empty list.
     */
    private List<BackgroundItem> toItems(List<ImageUrls> imageUrls) {
        List<BackgroundItem> items = new ArrayList<BackgroundItem>();
        for (ImageUrls data : imageUrls) {
            items.add(new BackgroundItem(data, BackgroundType.NETWORK));
        }
        return items;
    }

    @Override
    protected void onViewBound() {
        albumLayout = (RelativeLayout) findViewById(R.id.ll_album);
        gridView = (GridView) findViewById(R.id.gv_image_list);
    }

    /**
     * Emits getRecentItems once on the io scheduler, then completes.
     */
    protected Observable<List<ImageUrls>> loadDefaultBackgrounds() {
        return Observable.create(new Observable.OnSubscribe<List<ImageUrls>>() {
            @Override
            public void call(Subscriber<? super List<ImageUrls>> subscriber) {
                subscriber.onNext(AccountFacade.getService().getRecentItems());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the fetched entries and completes only when the reply reports success; on any other
     * reply nothing is emitted and the stream does not complete.
     */
    protected Observable<List<ImageUrls>> loadNetworkBackgrounds() {
        return Observable.create(new Observable.OnSubscribe<List<ImageUrls>>() {
            @Override
            public void call(Subscriber<? super List<ImageUrls>> subscriber) {
                AccountFacade.getService().startFetchProfile(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        if (message.isSuccess()) {
                            ChatEntryList entries = (ChatEntryList) message;
                            List<ImageUrls> backgroundList = entries.getEntries();
                            subscriber.onNext(backgroundList);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns false for the default sentinel, for an empty path, or when chosenPath contains some
     * row's prefix; e.g. with chosenPath equal to default_bg the first check already returns
     * false.
     */
    private boolean shouldAddLocal(String chosenPath, List<BackgroundItem> backgroundItems) {
        if (StringUtils.equalsCaseSensitiveNullSafe(chosenPath, DEFAULT_BACKGROUND_PATH)
                || StringUtils.isEmpty(chosenPath)) {
            return false;
        }
        for (BackgroundItem item : backgroundItems) {
            if (this.chosenPath.contains(item.getData().getPrefix())) {
                return false;
            }
        }
        return true;
    }

    private void updateSelection() {
        for (BackgroundItem backgroundItem : this.backgroundItems) {
            // Substring match: a row is selected when chosenPath contains its prefix, so more than
            // one row can be selected if several prefixes appear in chosenPath.
            if (this.chosenPath.contains(backgroundItem.getData().getPrefix())) {
                backgroundItem.setSelected(true);
            } else {
                backgroundItem.setSelected(false);
            }
        }
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight with separate x and y factors, so
     * aspect ratio is not kept; e.g. 1000x1500 to 340x300 uses factors 0.34 and 0.2.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / (float) bitmapWidth, (float) newHeight / (float) bitmapHeight);//计算缩放比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Runs the subclass request and shows the success toast on the main thread only after it
     * completes; emitted values are ignored.
     */
    private void applyBackground(String chosenPath) {
        requestBackground(chosenPath).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                ToastUtil.showToast(getActivityContext(), getString(R.string.bg_set_success));
            }
        }).subscribe();
    }

    /**
     * The adapter is created once, on the first data, and later calls swap in the current list and
     * redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BackgroundAdapter(ChatRoomBackgroundSettingActivity.this, backgroundItems);
            gridView.setAdapter(adapter);
        } else {
            adapter.setItems(backgroundItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call rebuilds the whole row list from the given ImageUrls alone, plus the default and
     * local rows, replacing the previous list.
     */
    private void onBackgroundsLoaded(List<ImageUrls> imageUrlData) {
        List<BackgroundItem> backgroundItems = toItems(imageUrlData);
        this.backgroundItems = withChosenPath(chosenPath, backgroundItems);
        updateSelection();
        refreshAdapter();
    }

    private void loadBackgrounds() {
        // merge subscribes to both sources at once and delivers each list as it arrives, so
        // onBackgroundsLoaded can run once per source, in whichever order they finish.
        Observable.merge(loadDefaultBackgrounds(), loadNetworkBackgrounds())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageUrls>>() {
                    @Override
                    public void call(List<ImageUrls> imageUrlData) {
                        onBackgroundsLoaded(imageUrlData);
                    }
                });
    }

    /**
     * Background loading waits for this stream to complete, so the local row and selection are
     * computed against the stored path; an empty value becomes the default sentinel.
     */
    private void loadChosenPath() {
        getChosenPathObservable().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                if (StringUtils.isEmpty(s)) {
                    chosenPath = DEFAULT_BACKGROUND_PATH;
                } else {
                    chosenPath = s;
                }
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                loadBackgrounds();
            }
        }).subscribe();
    }

    /**
     * Supplies the stored background path; loading of the grid starts only when this completes.
     */
    protected abstract Observable<String> getChosenPathObservable();

    /**
     * Applies a path; completion of the returned stream triggers the success toast.
     */
    protected abstract Observable<Object> requestBackground(String backgroundPath);

    /**
     * Called with the tapped row; what follows is up to the subclass.
     */
    protected abstract void onBackgroundChosen(BackgroundItem item);

    @Override
    protected abstract void parseIntentExtras();

    /**
     * Ordinal doubles as the adapter's view type, so adding or reordering constants changes the
     * recycling groups and getViewTypeCount.
     */
    public enum BackgroundType {
        LOCAL, DEFAULT, NETWORK
    }

    /**
     * Serializable so it can travel as the BACKGROUND_ITEM extra; the selected flag is mutable and
     * driven by updateSelection.
     */
    public static class BackgroundItem implements Serializable {

        private final ImageUrls data;

        private BackgroundType type;

        private boolean selected = false;

        public BackgroundItem(ImageUrls data, BackgroundType type) {
            this.data = data;
            this.type = type;
        }

        public ImageUrls getData() {
            return data;
        }

        public BackgroundType getType() {
            return type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Holds a reference to a row list rather than a copy, so setItems must follow whenever
     * backgroundItems is reassigned.
     */
    private class BackgroundAdapter extends BaseAdapter {

        private Context context;

        private List<BackgroundItem> items;

        public BackgroundAdapter(Context context, List<BackgroundItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each type gets its own pool of recycled views, so a DEFAULT cell is never reused for a
         * NETWORK row.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType().ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return BackgroundType.values().length;
        }

        /**
         * Reuses the tagged holder when a recycled view is passed in, then binds the image and
         * tick state on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BackgroundItem item = items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_bg, null);
                RoundedImageView riv = (RoundedImageView) convertView.findViewById(R.id.ivImage);
                ImageView chooseState = (ImageView) convertView.findViewById(R.id.ivChooseState);
                RoundProgressBar loadingBar = (RoundProgressBar) convertView.findViewById(R.id.imageLoading);
                holder = new ViewHolder(riv, chooseState, loadingBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(item, holder);
            updateChooseState(position, holder);
            return convertView;
        }

        public void setItems(List<BackgroundItem> items) {
            this.items = items;
        }

        /**
         * Cell width is a third of the screen after subtracting the spacing dimension; e.g. a 1080
         * px screen with 60 px spacing gives (1080-60)/3 = 340 px.
         */
        private void bindItem(BackgroundItem item, ViewHolder holder) {
            int gridItemWidth = (SystemUtils.getScreenWidth() - (int) getActivityContext().getResources().getDimension(
                    R.dimen.chat_bg_item_space)) / 3;
            int gridItemHeight = (int) getActivityContext().getResources()
                    .getDimension(R.dimen.chat_bg_item_height);
            RoundedImageView riv = holder.getImageView();
            RoundProgressBar loadingBar = holder.getLoadingBar();
            switch (item.getType()) {
            case DEFAULT:
                ViewMediaUtils.hideViews(loadingBar);
                riv.layoutForSize(gridItemWidth, gridItemHeight);
                riv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ml_default_bg));
                break;
            case NETWORK:
                // Network rows load the 200x300 image with a placeholder and the loading bar,
                // sized to the cell.
                riv.loadImage(item.getData().get200x300Url(), R.drawable.ml_received_image_holder, "",
                        loadingBar, true, gridItemWidth, gridItemHeight, Optional.absent());
                break;
            // Local rows show only a bitmap already in ImageCache under the row's prefix; on a
            // cache miss the cell keeps its previous content and the loading bar is not hidden.
            case LOCAL:
                riv.layoutForSize(gridItemWidth, gridItemHeight);
                String imagePath = item.getData().getPrefix();
                Bitmap bitmap = ImageCache.getInstance().getBitmapFromCache(imagePath);
                if (bitmap != null) {
                    bitmap = scaleBitmap(bitmap, gridItemWidth, gridItemHeight);
                    riv.setImageBitmap(bitmap);
                    ViewMediaUtils.hideViews(loadingBar);
                }
                break;
            default:
                break;
            }
        }

        /**
         * Shows the tick for selected rows and hides it with GONE otherwise, so recycled cells
         * keep no stale tick.
         */
        private void updateChooseState(int position, ViewHolder holder) {
            BackgroundItem item = items.get(position);
            ImageView chosenStateView = holder.getChooseStateView();
            if (item != null) {
                if (item.isSelected()) {
                    chosenStateView.setVisibility(View.VISIBLE);
                } else {
                    chosenStateView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the three child views per cell so getView skips findViewById on recycled views.
     */
    private class ViewHolder {

        final ImageView chooseState;

        final RoundProgressBar loading;

        final RoundedImageView image;

        public ViewHolder(RoundedImageView image, ImageView chooseState, RoundProgressBar loading) {
            this.image = image;
            this.chooseState = chooseState;
            this.loading = loading;
        }

        public ImageView getChooseStateView() {
            return chooseState;
        }

        public RoundProgressBar getLoadingBar() {
            return loading;
        }

        public RoundedImageView getImageView() {
            return image;
        }
    }
}

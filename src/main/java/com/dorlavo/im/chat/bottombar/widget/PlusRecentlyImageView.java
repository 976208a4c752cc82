/*
 * Horizontal strip of recent gallery images, built and filled as soon as the view is constructed.
 * initViews inflates a RecyclerView with an ImageAdapter built on imageItems. loadImagesAsync then
 * posts a MediaStore query to ChatCacheManager; the query records each existing image's metadata
 * in the PhotoSelector singleton and hands the rows to the UI thread to append. Adapter events
 * come back through ImagePickerListener and are relayed to the LoadCallback set with setListener.
 * Before an image click is relayed, the screen bounds of the visible items are stored in
 * RectCache.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.TextBounds;
import com.dorlavo.im.chat.bottombar.KeyValue;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlusRecentlyImageView extends RelativeLayout implements ImageAdapter.ImagePickerListener {

    public interface LoadCallback {
        void onRefresh();

        /**
         * 图片被点击时回调
         *
         * @param pos    原始图片所在的位置
         * @param bitmap 原始图
         */
        void onImageLoaded(int pos, Bitmap bitmap, List<KeyValue> imageItems);

        /**
         * 已选择图片数量发生变化回调
         *
         * @param list 已选择图片集合
         */
        void onImagesChanged(List<KeyValue> list);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private RecyclerView imageList;
    private LoadCallback callback;
    private ImageAdapter imageAdapter;
    /**
     * The same list is given to the adapter's constructor and to updateImages; after the query,
     * rows are appended to it only inside a UI-thread runnable.
     */
    private List<KeyValue> imageItems = new ArrayList<>();
    /**
     * Columns read for each row in getImageWithCursor, where every one is looked up by name.
     */
    private String[] projection = {
            MediaStore.Images.Media._ID,                     //资源ID
            MediaStore.Images.Media.DATA,                    //图片地址
            MediaStore.Images.Media.BUCKET_ID,               //所属相册ID
            MediaStore.Images.Media.DATE_ADDED,              //添加时间
            MediaStore.Images.Media.SIZE,                    //图片大小
    };
    private LinearLayoutManager layoutManager;

    public PlusRecentlyImageView(Context context) {
        this(context, null);
    }

    public PlusRecentlyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        initViews();
        // Loading reports to the adapter and not to the LoadCallback, so it can start here, before
        // setListener is called.
        loadImagesAsync();
    }


    /**
     * Pairs each visible item's on-screen bounds with the adapter's id for that position and
     * replaces RectCache's contents with the result. Position 0 is skipped when it is visible:
     * with positions 0 to 4 on screen, only items 1 to 4 are stored.
     */
    public void getVisibleImageData(){
        if(layoutManager != null) {
            int start;

            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                start = layoutManager.findFirstVisibleItemPosition() + 1;
            } else {
                start = layoutManager.findFirstVisibleItemPosition();
            }
            int end = layoutManager.findLastVisibleItemPosition();
            List<TextBounds> list = new ArrayList<>();

            for (int i = start; i <= end; i++) {
                Rect rect = ViewMediaUtils.getScreenRect(getVisibleChildView(i, layoutManager, imageList));
                String path = imageAdapter.getImageIdAt(i);

                list.add(new TextBounds(path, rect));
            }
            RectCache.getInstance().replaceItems(list);
        }
    }
    /**
     * 设置回调
     *
     * @param callback
     */
    public void setListener(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionChanged(List<KeyValue> list) {
        if (null != callback) {
            callback.onImagesChanged(list);
        }
    }

    @Override
    public void onImageClicked(int pos, Bitmap bitmap) {
        // getVisibleImageData runs only when a callback is set, right before onImageLoaded, so
        // RectCache matches what is on screen at the moment of the click.
        if (null != callback) {
            getVisibleImageData();
            callback.onImageLoaded(pos, bitmap, imageItems);
        }
    }

    @Override
    public void onTakePhotoClicked() {
        callback.onRefresh();
    }

    /**
     * Maps an adapter position to its child view. Positions from the first visible one up to first
     * plus child count index the RecyclerView's children by offset; for example, first visible 3
     * and pos 5 give child 2. Any other position falls back to the layout manager's child at pos
     * itself.
     */
    private View getVisibleChildView(int pos, RecyclerView.LayoutManager layoutManager,
                                     RecyclerView list) {
        int firstViewPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int lastViewPos = firstViewPos + list.getChildCount();
        if (pos >= firstViewPos && pos <= lastViewPos) {
            return list.getChildAt(pos - firstViewPos);
        }
        return layoutManager.getChildAt(pos);
    }

    private void loadImagesAsync() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                getImageWithCursor();
            }
        });
    }

    /**
     * Runs off the UI thread. The rows are appended to imageItems, which is the same list the
     * adapter was built with, on the UI thread, which is then asked to refresh.
     */
    private void getImageWithCursor() {
        // 按添加时间倒序，只取最近 80 张
        Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor is skipped silently: the list stays empty and no toast is shown.
        if (mCursor != null) {
            try {
                PhotoSelector selectRecord = PhotoSelector.getInstance();
                final List<KeyValue> loaded = new ArrayList<>();
                // Rows come newest first. getPosition() < 80 stops after the first 80 rows, which
                // are counted before the file check, so fewer than 80 items are added when some
                // files are missing.
                while (mCursor.moveToNext() && mCursor.getPosition() < 80) {
                    int imageId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int albumID = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    long addTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    File file = new File(path);
                    // Rows whose file no longer exists are dropped, and nothing is recorded for
                    // them in PhotoSelector.
                    if (file.exists()) {
                        loaded.add(new KeyValue(imageId, path));
                        selectRecord.putPosition(imageId, albumID, addTime);
                        // The file size in bytes is stored through putFileSize.
                        selectRecord.putFileSize(imageId, size);
                        selectRecord.putPath(imageId, path);
                        selectRecord.updateTypeByPosition(imageId, MediaKind.IMAGE);
                    }
                }
                // Rows are gathered in a local list and only appended on the UI thread, so the
                // adapter's list is not changed from the loading thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageItems.addAll(loaded);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
                // A second UI-thread task passes the same imageItems list to updateImages.
                refreshAdapter();
            } catch (Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, context.getString(R.string.toast_getimageinfo_fail));
                    }
                });
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
    }

    private void refreshAdapter() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageAdapter.updateImages(imageItems);
            }
        });
    }

    private void initViews() {
        // Inflating with this view as the root attaches recycle_list_view inside it, so
        // findViewById on the result finds the RecyclerView.
        View view = inflater.inflate(R.layout.recycle_list_view, this);
        imageList = (RecyclerView) view.findViewById(R.id.imageList);
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageList.setLayoutManager(layoutManager);
        imageList.setHasFixedSize(true);
        // Orientation 0 draws a vertical band after each item; the null drawable makes the divider
        // a ColorDrawable of the given color, and its width is then set to 2 dp.
        RecyclerViewDivider recyclerViewDividerVertical = new RecyclerViewDivider(null, 0x0fffffff, 0);
        recyclerViewDividerVertical.setDividerWidth(ViewMediaUtils.dpToPx(2));
        imageList.addItemDecoration(recyclerViewDividerVertical);
        // The adapter is built on imageItems with this view as its listener, so later appends
        // become visible after notifyDataSetChanged.
        imageAdapter = new ImageAdapter(context, imageItems, this);
        imageList.setAdapter(imageAdapter);
        imageAdapter.updateImages(imageItems);

    }
}

/*
 * Shows how much disk space four kinds of cached chat media take under external storage, and
 * deletes the kinds the user checks. onCreate loads the relative folder lists from string-array
 * resources. calculateCacheSize then gives ChatCacheManager a Runnable that sums each kind and
 * posts a what=1 message with a size map to mHandler. The handler rebuilds the whole list: one
 * SettingCacheItem per kind, a divider, and a clear row whose label carries a running total.
 * Confirming a clear deletes each checked kind, and each deletion starts a new count that replaces
 * every row again.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.FileSizeUtils;
import com.dorlavo.im.setting.row.SettingRow;
import com.dorlavo.im.setting.row.listener.RowClickListener;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.SettingCacheItem;
import com.dorlavo.im.widget.SettingSingleItem;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ChatSettingCacheActivity extends ShanLiaoActivityWithBack implements RowClickListener {
    /**
     * Root that each relative cache path is appended to with no separator added, so every resource
     * entry must start with one; for example root /storage/emulated/0 plus entry /x/img gives
     * /storage/emulated/0/x/img.
     */
    private final String externalStorageDir = Environment.getExternalStorageDirectory() + "";
    /**
     * Keys of the size map passed from the counting Runnable to the handler; both sides must use
     * these same constants.
     */
    private final String imageType = "image";
    private final String soundType = "sound";
    private final String audioType = "audio";
    private final String fileType = "file";

    private SettingSingleItem clearItem;
    private LinearLayout cacheContainer;
    private List<String> imageCachePaths = new ArrayList<>();          //图片缓存路径,相对sd卡路径
    private List<String> videoCachePaths = new ArrayList<>();         //视频缓存路径
    private List<String> soundCachePaths = new ArrayList<>();       //语音缓存路径
    private List<String> fileCachePaths = new ArrayList<>();          //文件路径
    private List<SettingCacheItem> cacheItems = new ArrayList<>();   //缓存项
    /**
     * Reset and refilled from all four sizes on each handler rebuild, then shifted by
     * updateTotalSize as rows are toggled.
     */
    private long totalCacheSize = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_cathe);
        cacheContainer = findViewById(R.id.container);

        // Must come before the count, since computeDirSize reads these lists.
        loadCachePaths();

        // true shows a loading dialog, which the handler dismisses when the sizes arrive.
        calculateCacheSize(true);
    }

    /**
     * Appends rather than replaces, so a second call would list every folder twice and double each
     * counted size.
     */
    private void loadCachePaths() {
        String[] imageStr = getResources().getStringArray(R.array.imageCache);
        Collections.addAll(imageCachePaths, imageStr);

        String[] fileStr = getResources().getStringArray(R.array.fileCache);
        Collections.addAll(fileCachePaths, fileStr);

        String[] videoStr = getResources().getStringArray(R.array.videoCache);
        Collections.addAll(videoCachePaths, videoStr);

        String[] soundStr = getResources().getStringArray(R.array.soundCache);
        Collections.addAll(soundCachePaths, soundStr);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.chat_setting_clear_cache);
    }

    //计算缓存大小
    private void calculateCacheSize(boolean showDailog) {
        // Recounts after a clear pass false, because the clear step has already shown its own
        // dialog, which the same handler dismiss closes.
        if (showDailog) {
            LoadingDialogHelper.showDialog(this, getString(R.string.setting_calculate_cache), false);
        }
        // The Runnable only computes sizes and touches no views; results reach the UI through
        // mHandler.
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                long imageSize = computeDirSize(imageCachePaths);
                long videoSize = computeDirSize(videoCachePaths);
                long soundSize = computeDirSize(soundCachePaths);
                long file = computeDirSize(fileCachePaths);
                Map<String, Long> map = new HashMap();
                map.put(imageType, imageSize);
                map.put(soundType, soundSize);
                // The video folders' total goes under audioType, and the handler reads it back
                // with that key and shows it under the video label.
                map.put(audioType, videoSize);
                map.put(fileType, file);
                Message getSize = new Message();
                getSize.what = 1;
                getSize.obj = map;
                mHandler.sendMessage(getSize);
            }
        });
    }

    /**
     * Sums FileSizeUtils.getFolderSize over each listed folder under the root; an empty list gives
     * 0.
     */
    private long computeDirSize(List<String> cachePath) {
        long size = 0L;
        for (int i = 0; i < cachePath.size(); ++i) {
            String path = externalStorageDir + cachePath.get(i);
            size += FileSizeUtils.getFolderSize(new File(path));
        }
        return size;
    }

    //删除指定缓存
    private void deleteCacheFiles(List<String> cachePaths) {
        // The displayed size is not changed here but by the recount that onCacheCleared starts.
        for (int i = 0; i < cachePaths.size(); ++i) {
            String path = externalStorageDir + cachePaths.get(i);
            FileSizeUtils.deleteFolderFile(path, true);
        }
    }

    /**
     * Adds whatever the toggled row's getCheckSize returned to the total, clamps a negative result
     * to 0 and relabels the clear row; clearItem exists once the handler has run, which is also
     * when the row listeners calling this are attached.
     */
    private void updateTotalSize(long size) {
        totalCacheSize += size;
        if (totalCacheSize < 0L) {
            totalCacheSize = 0;
        }
        clearItem.setTextView(getResources().getString(R.string.clear) + "" + FileUtils.formatFileSize(totalCacheSize) + ")");
    }

    /**
     * Chooses the folder list by matching the row name against the same string resources the
     * handler used as labels, so the row labelled video maps to videoCachePaths; a name matching
     * none deletes nothing but still reaches onCacheCleared.
     */
    private void clearCacheItem(SettingCacheItem item) {
        String name = item.getName();
        if (name.equals(getResources().getString(R.string.image))) {
            deleteCacheFiles(imageCachePaths);
        } else if (name.equals(getResources().getString(R.string.file))) {
            deleteCacheFiles(fileCachePaths);
        } else if (name.equals(getResources().getString(R.string.sound))) {
            deleteCacheFiles(soundCachePaths);
        } else if (name.equals(getResources().getString(R.string.video))) {
            deleteCacheFiles(videoCachePaths);
        }
        onCacheCleared();
    }

    /**
     * Runs once per cleared kind, so clearing three checked rows starts three recounts and shows
     * three toasts.
     */
    private void onCacheCleared() {
        calculateCacheSize(false);
        ToastUtil.showToast(ChatSettingCacheActivity.this, getResources().getString(R.string.clear_suc));
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may
     * change views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting from an empty container, zero total and no items makes each recount
                    // replace the previous rows instead of adding to them.
                    cacheContainer.removeAllViews();
                    totalCacheSize = 0L;
                    cacheItems.clear();
                    LoadingDialogHelper.dismissDialog();
                    Map<String, Long> map = (Map) (msg.obj);
                    //image
                    long imageLength = map.get(imageType);
                    totalCacheSize += imageLength;
                    SettingCacheItem imageItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.image), imageLength);
                    cacheContainer.addView(imageItem);

                    //audio
                    long audioLength = map.get(audioType);
                    totalCacheSize += audioLength;
                    SettingCacheItem audioItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.video), audioLength);
                    cacheContainer.addView(audioItem);

                    //sound
                    long soundLength = map.get(soundType);
                    totalCacheSize += soundLength;
                    SettingCacheItem soundItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.sound), soundLength);
                    cacheContainer.addView(soundItem);

                    //file
                    long fileLength = map.get(fileType);
                    totalCacheSize += fileLength;
                    SettingCacheItem fileItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.file), fileLength);
                    cacheContainer.addView(fileItem);

                    // Order is image, video, sound, file; noneChecked and the clear loop walk this
                    // list.
                    cacheItems.add(imageItem);
                    cacheItems.add(audioItem);
                    cacheItems.add(soundItem);
                    cacheItems.add(fileItem);
                    for (int i = 0; i < cacheItems.size(); ++i) {
                        final SettingCacheItem cacheItem = cacheItems.get(i);
                        // A click anywhere on the row flips its checked state and then moves the
                        // total by getCheckSize.
                        cacheItem.getRootLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cacheItem.toggleChecked();
                                long size = cacheItem.getCheckSize();
                                updateTotalSize(size);
                            }
                        });
                    }
                    // A grey RelativeLayout one pixel high with vertical margins serves as a
                    // divider above the clear row.
                    RelativeLayout rl = new RelativeLayout(ChatSettingCacheActivity.this);
                    RelativeLayout.LayoutParams rlParas = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParas.height = 1;
                    rlParas.setMargins(0, (int) getResources().getDimension(R.dimen.top_row_space), 0,
                            (int) getResources().getDimension(R.dimen.bottom_row_space));
                    rl.setBackgroundColor(ContextCompat.getColor(ChatSettingCacheActivity.this, R.color.color_dedede));
                    cacheContainer.addView(rl);

                    String totalCache = "" + FileUtils.formatFileSize(totalCacheSize) + ")";
                    SettingSingleItem.Builder clearBuilder = new SettingSingleItem.Builder();
                    clearBuilder.setTitle(getResources().getString(R.string.clear) + totalCache)
                            .setRightAligned(true)
                            .setItem(SettingRow.CLEAR_CACHE)
                            .setItemListener(ChatSettingCacheActivity.this);
                    clearItem = clearBuilder.build(ChatSettingCacheActivity.this);
                    cacheContainer.addView(clearItem);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Also true before the first result arrives, when the list is empty.
     */
    private boolean noneChecked() {
        boolean res = true;
        for (int i = 0; i < cacheItems.size(); ++i) {
            if (cacheItems.get(i).isChecked()) {
                res = false;
                break;
            }
        }
        return res;
    }

    @Override
    public void itemOnClick(SettingRow settingRow, View view) {

        // With nothing checked the clear row does nothing; otherwise deletion waits for the
        // dialog's positive button.
        if (!noneChecked()) {
            SendConfirmDialog dialog = new SendConfirmDialog(this);
            dialog.setTitle(getActivityContext().getString(R.string.clear_cache));
            dialog.setMessageRes(R.string.clear_dec);
            dialog.getPositiveButton().setText(R.string.clear);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed by the handler when the recount started after the deletions finishes.
                    LoadingDialogHelper.showDialog(ChatSettingCacheActivity.this, getString(R.string.setting_clear_cache), false);
                    for (int i = 0; i < cacheItems.size(); ++i) {
                        if (cacheItems.get(i).isChecked()) {
                            clearCacheItem(cacheItems.get(i));
                        }
                    }
                }
            });
            dialog.show();
        }
    }
}

/*
 * Shows a bottom-sheet dialog for choosing cache groups (images, video, sound, files) and clearing
 * them. startCalculate puts up a loading dialog and posts the size work to ChatCacheManager. The
 * handler then builds one SettingCacheItem row per group, plus a clear row whose title shows the
 * running total, and shows the dialog. Tapping a row toggles it and moves that total through
 * addClearedSize. The clear row's listener is the RowClickListener passed in; isNothingChecked and
 * clearCheckedCache are called from outside and need the dialog built first.
 */
package com.dorlavo.im.widget.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CustomDialog;
import com.dorlavo.im.setting.row.SettingRow;
import com.dorlavo.im.setting.row.listener.RowClickListener;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.CacheCleaner;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.SettingCacheItem;
import com.dorlavo.im.widget.SettingSingleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheClearDialog {

    /**
     * Map keys linking the worker's sums to the handler's rows; the audio sum is shown as the
     * video row.
     */
    private final String imageKey = "image";
    private final String soundKey = "sound";
    private final String audioKey = "audio";
    private final String fileKey = "file";

    private Context context;
    private CustomDialog dialog;
    private RowClickListener settingRow;
    /**
     * These defaults are replaced by whatever the constructor receives; sumPathsSize treats null
     * as empty, but deletePaths expects a non-null list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> soundPaths = new ArrayList<>();
    private List<String> filePaths = new ArrayList<>();
    private List<SettingCacheItem> cacheItems = new ArrayList<>();
    /**
     * Sum shown on the clear row: set from the four group sizes, then moved by each row toggle and
     * never allowed below zero.
     */
    private long totalSize;
    private LinearLayout contentLayout;
    private SettingSingleItem clearItem;

    public CacheClearDialog(final Context context, final RowClickListener settingRow, List<String> imagePaths, List<String> soundPaths, List<String> audioPaths, List<String> filePaths) {
        this.context = context;
        this.settingRow = settingRow;
        this.imagePaths = imagePaths;
        this.soundPaths = soundPaths;
        this.audioPaths = audioPaths;
        this.filePaths = filePaths;
    }

    public void startCalculate() {
        calculateCacheSize(true);
    }

    /**
     * Sizing runs on the ChatCacheManager worker, and the result returns through handler as
     * message 1. Views are built only in handleMessage, so the loading dialog stays up until then.
     */
    private void calculateCacheSize(boolean isShowDialog) {
        if (isShowDialog) {
            LoadingDialogHelper.showDialog(context, context.getResources().getString(R.string.setting_calculate_cache), false);
        }

        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                // The external and file flags differ per group, and clearCacheItem must pass the
                // same pair. Images and videos use (false, true), files (true, false).
                long imagesSize = sumPathsSize(imagePaths, false, true);
                long audiosSize = sumPathsSize(audioPaths, false, true);
                // Sounds pass (false, false), and clearCacheItem repeats that pair for the sound
                // row.
                long soundssSize = sumPathsSize(soundPaths, false, false);
                long filessSize = sumPathsSize(filePaths, true, false);
                Map<String, Long> cacheSize = new HashMap<>();
                cacheSize.put(imageKey, imagesSize);
                cacheSize.put(soundKey, soundssSize);
                cacheSize.put(audioKey, audiosSize);
                cacheSize.put(fileKey, filessSize);
                Message message = new Message();
                message.what = 1;
                message.obj = cacheSize;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Adds CacheCleaner's size for each path using the given flags; a null or empty list sums to
     * 0.
     */
    private long sumPathsSize(List<String> paths, boolean external, boolean file) {
        long size = 0l;
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                size += CacheCleaner.getCacheSize(paths.get(i), external, file);
            }
        }
        return size;
    }

    /**
     * Picks the group by comparing the row title with the same string resources the handler used
     * to name the rows; a title that matches none deletes nothing.
     */
    private void clearCacheItem(SettingCacheItem item) {
        String name = item.getName();
        if (name.equals(context.getResources().getString(R.string.image))) {
            deletePaths(imagePaths, false, true);
        } else if (name.equals(context.getResources().getString(R.string.file))) {
            deletePaths(filePaths, true, false);
        } else if (name.equals(context.getResources().getString(R.string.sound))) {
            deletePaths(soundPaths, false, false);
        } else if (name.equals(context.getResources().getString(R.string.video))) {
            deletePaths(audioPaths, false, true);
        }
    }

    private void deletePaths(List<String> paths, boolean external, boolean file) {
        for (int i = 0; i < paths.size(); i++) {
            CacheCleaner.clearCache(paths.get(i), external, file);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds this object, so the dialog must
     * be created on the main thread for handleMessage to touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    View rootView = LayoutInflater.from(context).inflate(R.layout.alert_list_dialog_with_bottom, null);
                    contentLayout = (LinearLayout) rootView.findViewById(R.id.container);
                    contentLayout.removeAllViews();
                    // Each result starts from a fresh layout and a zero total before the rows are
                    // added.
                    totalSize = 0;

                    LoadingDialogHelper.dismissDialog();
                    Map<String, Long> resultMap = (Map<String, Long>) msg.obj;

                    // The worker always puts all four keys, so unboxing these values never meets a
                    // null.
                    long imageSize = resultMap.get(imageKey);
                    totalSize += imageSize;
                    SettingCacheItem imageCacheItem = new SettingCacheItem(context, context.getResources().getString(R.string.image), imageSize);
                    contentLayout.addView(imageCacheItem);

                    long videoSize = resultMap.get(audioKey);
                    totalSize += videoSize;
                    SettingCacheItem videoCacheItem = new SettingCacheItem(context, context.getResources().getString(R.string.video), videoSize);
                    contentLayout.addView(videoCacheItem);

                    long soundSize = resultMap.get(soundKey);
                    totalSize += soundSize;
                    SettingCacheItem soundCacheItem = new SettingCacheItem(context, context.getResources().getString(R.string.sound), soundSize);
                    contentLayout.addView(soundCacheItem);

                    long fileSize = resultMap.get(fileKey);
                    totalSize += fileSize;
                    SettingCacheItem fileCacheItem = new SettingCacheItem(context, context.getResources().getString(R.string.file), fileSize);
                    contentLayout.addView(fileCacheItem);

                    cacheItems.add(imageCacheItem);
                    cacheItems.add(videoCacheItem);
                    cacheItems.add(soundCacheItem);
                    cacheItems.add(fileCacheItem);
                    // Each row's click toggles it and passes getCheckSize to addClearedSize, which
                    // moves the total shown on the clear row.
                    for (int i = 0; i < cacheItems.size(); i++) {
                        final SettingCacheItem item = cacheItems.get(i);
                        item.getRootLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.toggleChecked();
                                long size = item.getCheckSize();
                                addClearedSize(size);
                            }
                        });
                    }


                    String sizeString = "（" + FileUtils.formatFileSize(totalSize) + ")";
                    SettingSingleItem.Builder clearCacheItemBuilder = new SettingSingleItem.Builder();
                    clearCacheItemBuilder.setTitle(context.getResources().getString(R.string.clear) + sizeString)
                            .setRightAligned(true)
                            .setItem(SettingRow.CLEAR_CACHE)
                            .setItemListener(settingRow);

                    clearItem = clearCacheItemBuilder.build(context);
                    // With a total of 0 the clear row starts disabled.
                    clearItem.setTextViewEnabled(totalSize > 0);
                    contentLayout.addView(clearItem);

                    dialog = new CustomDialog(context, rootView, R.style.MDStyleDialogRoundBg);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    showDialog(dialog);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Places the dialog at the bottom, full width and content height, with a 0.35 dim behind it;
     * the edited attributes are written back with setAttributes before show.
     */
    private void showDialog(CustomDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        setLayoutPosition(lp, Gravity.BOTTOM, 0, 0);
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.35f;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_show_to_bottom);
        window.setAttributes(lp);
        dialog.show();
    }

    private void setLayoutPosition(WindowManager.LayoutParams lp, int gravity, int x,
                                   int y) {
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
    }


    /**
     * Adds whatever getCheckSize returned and clamps at zero: a total of 500 plus -700 becomes 0,
     * which leaves the clear row disabled. Needs clearItem, so it works only after the handler has
     * built the rows.
     */
    private void addClearedSize(long size) {
        totalSize += size;
        if (totalSize < 0) {
            totalSize = 0;
        }
        clearItem.setTextView(context.getResources().getString(R.string.clear) + "（" + FileUtils.formatFileSize(totalSize) + ")");
        boolean enable = false;
        if (totalSize > 0) {
            enable = true;
        }
        clearItem.setTextViewEnabled(enable);
    }


    /**
     * Also true before the rows exist, when cacheItems is still empty.
     */
    public boolean isNothingChecked() {
        for (int i = 0; i < cacheItems.size(); i++) {
            if (cacheItems.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes group by group on the calling thread, then dismisses any loading dialog, shows the
     * success toast and closes this dialog, which must already exist.
     */
    public void clearCheckedCache() {
        for (int i = 0; i < cacheItems.size(); i++) {
            if (cacheItems.get(i).isChecked()) {
                clearCacheItem(cacheItems.get(i));
            }
        }

        LoadingDialogHelper.dismissDialog();
        ToastUtil.showToast(context, context.getResources().getString(R.string.clear_suc));
        dialog.dismiss();

    }

}

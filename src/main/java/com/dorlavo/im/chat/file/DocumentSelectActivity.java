/*
 * Lets the user browse storage, app folders, audio and the album picker, choose files, and return
 * them to the caller. Entering a folder pushes a PathState onto a stack, and the back cell, back
 * key or a file-less row pops it and redraws a directory, the app folders or the storage roots. A
 * tap sends one file, while a long press starts a selection mode in which taps toggle entries in
 * selectedFiles, keyed by path. Zips are measured and built in tasks posted to ChatCacheManager,
 * and a confirmed send ends in sendFilesAndFinish, which stores the map in TimedCache and finishes
 * with RESULT_OK.
 */
package com.dorlavo.im.chat.file;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.DialogHelper;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnDismissListener;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drives the navigation bar, left and right buttons and contentContainer it gets from
 * ShanLiaoActivityWithCreate; getTitleText supplies the first title.
 */
public class DocumentSelectActivity extends ShanLiaoActivityWithCreate {

    /**
     * Key under which sendFilesAndFinish puts the selected map into TimedCache; the paths travel
     * through that cache rather than through the result Intent.
     */
    public static final String SEND_FILES_PATH = "SEND_FILES_PATH";

    private DocumentAdapter adapter;

    private DocumentCellView parentFolderCell;
    private ListView listView;
    private TextView statusText;

    /**
     * Rows of the current listing; click and long-click positions index straight into this list,
     * so it has to match what was last passed to adapter.setItems.
     */
    private ArrayList<DocumentItem> items = new ArrayList<DocumentItem>();
    /**
     * Back stack of listings: the last entry is where one back step returns, and an entry with a
     * null directory stands for a synthetic listing chosen by its title.
     */
    private ArrayList<PathState> pathStack = new ArrayList<PathState>();
    /**
     * Current selection keyed by file.toString(), or by the raw path for album picks, so selecting
     * the same file twice keeps one entry; posted tasks only see copies of it.
     */
    private HashMap<String, DocumentItem> selectedFiles = new HashMap<String, DocumentItem>();
    /**
     * True from a long press until exitSelectionMode; while true, navigation leaves the title
     * showing the selection count instead of the folder name.
     */
    private boolean selectedMode = false;
    /**
     * Latest send sheet; ZipSendTask writes its measured sizes into item 1 of whatever sheet this
     * field holds when it finishes.
     */
    private AlertListDialog sendSheet;
    private String currentTitle = "";
    private File currentDir;
    /**
     * Byte sizes of the selection after and before zipping, written by the measuring tasks and
     * read by the sheets; a compressedSize of 0 makes the sheet show the lossless-compression
     * label instead of the size pair.
     */
    private long compressedSize = 0;
    private long totalSize = 0;

    private MusicLoader musicLoader;

    /**
     * Names of zip files whose loading dialog was cancelled; concurrent because the dialog's
     * cancel listener writes it while the posted zip task reads and removes entries.
     */
    private Map<String, Boolean> cancelledTasks = new ConcurrentHashMap<String, Boolean>();

    /**
     * True when path, in File.toString() form, is a key of the current selection.
     */
    public boolean isSelected(String path) {
        return selectedFiles.containsKey(path);
    }

    public boolean isSelectedMode() {
        return selectedMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parentFolderCell = new DocumentCellView(this);
        parentFolderCell.setShowBottomLine(false);
        parentFolderCell.bind("...", getString(R.string.select_file_go_back_folder), null, null, R.drawable.ml_file_select_back_icon);
        // The back row is a fixed cell above the list, not a list item, so list positions stay
        // aligned with items.
        container.addView(parentFolderCell, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewMediaUtils.dpToPx(72f)));
        parentFolderCell.setVisibility(View.GONE);
        parentFolderCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops one level, restores the saved title, reloads the saved directory or
                // synthetic listing, then scrolls to the saved spot; remove(size - 1) throws if
                // the stack is empty.
                PathState p = pathStack.remove(pathStack.size() - 1);
                currentTitle = p.title;
                if (!selectedMode) {
                    setShanliaoTitle(p.title);
                }
                if (p.directory != null) {
                    listFiles(p.directory);
                } else {
                    // A saved entry without a directory names its listing by title: the app-name
                    // title rebuilds the app folders, anything else the storage roots. For
                    // example, opening a folder from the app folders saves a null directory with
                    // the app-name title, so going back redraws showDefaultFolders.
                    if (StringUtils.equalsIgnoreCaseNullSafe(p.title, getString(R.string.app_name))) {
                        showDefaultFolders();
                    } else {
                        showStorageRoots();
                    }
                }
                // Scroll is restored after the reload so the saved position indexes the freshly
                // set rows.
                listView.setSelectionFromTop(p.scrollPosition, p.scrollOffset);
            }
        });
        listView = new ListView(this);
        listView.setSelector(R.color.common_transparent_color);
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);
        container.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new DocumentAdapter(this);
        listView.setAdapter(adapter);

        // Empty footer; its position equals items.size(), so the bounds checks in both click
        // listeners skip it.
        listView.addFooterView(new View(getActivityContext()));
        // A long press on a readable, non-empty file starts or extends selection mode and checks
        // its cell; unreadable or zero-length files return false with nothing changed, and any
        // other in-range row, folders included, is consumed with true.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean result = false;
                if (i >= 0 && i < items.size()) {
                    DocumentItem item = items.get(i);
                    File file = item.file;
                    if (file != null && !file.isDirectory()) {
                        if (!file.canRead()) {
                            ToastUtil.showToastResource(DocumentSelectActivity.this, R.string.select_file_access_error);
                            return false;
                        }
                        if (file.length() == 0) {
                            return false;
                        }
                        // Bars switch first, then the file is added before computeSelectedSize
                        // copies the map and updateSelectedTitle shows the count; long-pressing an
                        // already selected file keeps it selected, since put replaces the same
                        // key.
                        selectedMode = true;
                        showSendButton();
                        updateLeftBar();
                        selectedFiles.put(file.toString(), item);
                        computeSelectedSize();
                        updateSelectedTitle();
                        // The pressed cell is checked directly so it shows the change without
                        // waiting for a rebind.
                        if (view instanceof DocumentCellView) {
                            DocumentCellView cell = (DocumentCellView) view;
                            cell.setChecked(true);
                        }
                    }

                    result = true;
                }
                return result;
            }
        });
        // Routes a tap by row kind: synthetic rows are told apart by icon resource and a null
        // file, folders push a PathState and list, and files are toggled in selection mode or sent
        // at once.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0 && i < items.size()) {
                    DocumentItem item = items.get(i);
                    File file = item.file;
                    // The launcher icon marks the app-folders row; the music row is the audio icon
                    // with no file, which keeps it apart from audio rows that do carry a file.
                    if (item.iconRes == R.drawable.metoo_launcher) {
                        showDefaultFolders();
                    } else if (item.iconRes == R.drawable.ml_file_icon_mp3 && item.file == null) {
                        showMusicFolder();
                    } else if (file == null) {
                        // The album row opens the picker, whose result arrives in
                        // onActivityResult; any other row without a file acts like the back cell.
                        if (item.iconRes == R.drawable.ml_select_file_image_storage) {
                            // Open the album picker.
                            openAlbum();
                        } else {
                            PathState p = pathStack.remove(pathStack.size() - 1);
                            currentTitle = p.title;
                            if (!selectedMode) {
                                setShanliaoTitle(p.title);
                            }
                            if (p.directory != null) {
                                listFiles(p.directory);
                            } else {
                                if (StringUtils.equalsIgnoreCaseNullSafe(p.title, getString(R.string.app_name))) {
                                    showDefaultFolders();
                                } else {
                                    showStorageRoots();
                                }
                            }
                            listView.setSelectionFromTop(p.scrollPosition, p.scrollOffset);
                        }
                    } else if (file.isDirectory()) {
                        PathState p = new PathState();
                        p.scrollPosition = listView.getFirstVisiblePosition();
                        // Saves the first visible position and its pixel top so
                        // setSelectionFromTop can restore the exact scroll; row 12 scrolled 30 px
                        // under the top is saved as (12, -30). A row was just tapped, so
                        // getChildAt(0) has a view.
                        p.scrollOffset = listView.getChildAt(0).getTop();
                        p.directory = currentDir;
                        // The title is read off the navigation bar, e.g. the app-name title when
                        // leaving the app folders, which is the value the back path tests for.
                        p.title = getNavigationBar().getTitleView().getText().toString();
                        pathStack.add(p);
                        // If the folder cannot be listed, the entry just pushed is removed so the
                        // stack still matches the screen, and title and scroll stay as they were.
                        if (!listFiles(file)) {
                            pathStack.remove(p);
                        } else {
                            currentTitle = item.title;
                            if (!selectedMode) {
                                setShanliaoTitle(item.title);
                            }
                            listView.setSelection(0);
                        }
                    } else {
                        // The limit check runs before the toggle, so with nine files selected any
                        // tap on a file, even an already selected one, shows the toast.
                        if (selectedFiles.size() >= MAX_SELECTED_SIZE) {
                            ToastUtil.showToastResource(DocumentSelectActivity.this, R.string.cannot_choose_image_than_more);
                            return;
                        }
                        if (!file.canRead()) {
                            ToastUtil.showToastResource(DocumentSelectActivity.this, R.string.select_file_access_error);
                            return;
                        }

                        // Unreadable and zero-length files are refused before selection, so every
                        // entry added by a tap has content to send.
                        if (file.length() == 0) {
                            ToastUtil.showToastResource(DocumentSelectActivity.this, R.string.select_file_access_error_zero_size);
                            return;
                        }

                        // In selection mode a tap toggles membership; removing the last entry
                        // leaves selection mode, otherwise the count in the title is refreshed.
                        if (selectedMode) {
                            if (selectedFiles.containsKey(file.toString())) {
                                selectedFiles.remove(file.toString());
                                computeSelectedSize();
                            } else {
                                selectedFiles.put(file.toString(), item);
                                computeSelectedSize();
                            }
                            if (selectedFiles.isEmpty()) {
                                exitSelectionMode();
                            } else {
                                updateSelectedTitle();
                            }
                            if (view instanceof DocumentCellView) {
                                DocumentCellView cell = (DocumentCellView) view;
                                // The check state is read back from the map rather than flipped,
                                // so it matches the selection even after exitSelectionMode emptied
                                // it.
                                cell.setChecked(selectedFiles.size() > 0 && selectedFiles.containsKey(item.file.toString()));
                            }
                        } else {
                            // Outside selection mode the map is cut to this one file; the sheet's
                            // dismiss listener clears it again if the user backs out.
                            selectedFiles.clear();
                            selectedFiles.put(file.toString(), item);
                            // Documents get the sheet with a zip option; other types get a sheet
                            // with only Send, with both sizes reset to 0.
                            if (isDocumentFile(item.extension)) {
                                try {
                                    sendSingleFile(file, true);
                                } catch (IOException e) {
                                    Logger.logError(e);
                                    // If building the zip sheet throws, the plain sheet is shown
                                    // instead with sizes cleared.
                                    compressedSize = totalSize = 0;
                                    showSendSheet(false);
                                }
                            } else {
                                compressedSize = totalSize = 0;
                                showSendSheet(false);
                            }
                        }
                    }
                }
            }
        });

        // Status line that listFiles fills to report unmounted or USB-shared storage; it is
        // created hidden.
        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(0xff222222);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        statusText.setLines(1);
        statusText.setMaxLines(1);
        statusText.setSingleLine(true);
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        statusText.setVisibility(View.GONE);
        // Over the list (a second setContentView would replace it).
        contentContainer.addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Starts at the storage roots with an empty path stack, so the back key falls through to
        // super.onBackPressed from here.
        showStorageRoots();

        getRightButton().setVisibility(View.GONE);

        // Audio is queried once up front; showMusicFolder later registers a callback that fires
        // when the query is done, or at once if it already is.
        loadMusicList();
    }

    /**
     * Builds the sheet for one tapped document: item 0 sends as is, item 1 zips and sends.
     * compressedSize is zeroed just before the check, so item 1 starts with the
     * lossless-compression subtitle until ZipSendTask replaces it; with needShow false the sheet
     * has only Send.
     */
    private void sendSingleFile(final File file, boolean needShow) throws IOException {
        totalSize = file.length();
        sendSheet = new AlertListDialog(this);
        sendSheet.clear();
        sendSheet.addItemWithValue(SettingItemType.NORMAL, getString(R.string.send), 0);
        compressedSize = 0;
        if (needShow) {
            if (compressedSize > 0) {
                if (selectedFiles.size() > 1) {
                    sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_merge_zip_title), String.format(getString(R.string.select_file_send_zip_compression), FileUtils.formatFileSize(compressedSize), FileUtils.formatFileSize(totalSize)), 1);
                } else {
                    sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_zip_title), String.format(getString(R.string.select_file_send_zip_compression), FileUtils.formatFileSize(compressedSize), FileUtils.formatFileSize(totalSize)), 1);
                }
            } else {
                sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_zip_title), getString(R.string.select_file_send_zip_lossless_compression), 1);
            }
        }
        final ZipSendTask zipTask = new ZipSendTask(file);
        // The measuring task is posted before the sheet is shown; its result reaches item 1
        // through setItem on the main thread.
        ChatCacheManager.getInstance().postAtFront(zipTask);
        // Index 0 sends the selection as is and index 1 zips it first; any other index clears the
        // selection when not in selection mode.
        sendSheet.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onPopListItemClick(int index, ListItem title, int type) {
                switch (index) {
                    case 0:
                        sendSelected(selectedFiles);
                        break;
                    case 1:
                        zipAndSend();
                        break;
                    default:
                        if (!isSelectedMode()) {
                            selectedFiles.clear();
                        }
                        break;
                }
            }
        });

        // Backing out of the sheet outside selection mode drops the single-file selection and
        // hands the measuring task to ChatCacheManager.postIdle.
        sendSheet.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!isSelectedMode()) {
                    selectedFiles.clear();
                    ChatCacheManager.getInstance().postIdle(zipTask);
                }
            }
        });
        sendSheet.show();
    }

    public static final int IMAGE_RESULT = 0x781;
    /**
     * Tap selection stops at this many files; the album picker result in onActivityResult does not
     * consult it.
     */
    public static final int MAX_SELECTED_SIZE = 9;

    /**
     * Opens the multi-select album picker; chosen paths come back through onActivityResult.
     */
    private void openAlbum() {
        PhotoPickerLauncher pickerUI = PhotoPickerLauncher.obtain(this);
        pickerUI.openMultiSelectAlbum(true, true, true, true);
    }

    /**
     * Replaces the selection with the picker's paths and sends them at once. The path list extra
     * is used when present, otherwise the single data URI is resolved to a path; a cancelled
     * result or null data changes nothing, and an empty or unresolvable result leaves the
     * selection cleared with nothing sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            selectedFiles.clear();
            List<String> result = data.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
            if (result == null || result.isEmpty()) {
                if (data.getData() != null) {
                    String path = FileUtils.getPathFromUri(data.getData());
                    if (!StringUtils.isEmpty(path)) {
                        selectedFiles.clear();
                        DocumentItem item = new DocumentItem();
                        item.file = new File(path);
                        selectedFiles.put(path, item);
                    }
                }
            } else {
                for (String path : result) {
                    DocumentItem item = new DocumentItem();
                    item.file = new File(path);
                    selectedFiles.put(path, item);
                }
            }
            if (!selectedFiles.isEmpty()) {
                sendSelected(selectedFiles);
            }
        }
    }

    /**
     * Leaves selection mode: zeroes sizes, empties the map, hides the send button, restores the
     * left bar and the listing title, and notifies the adapter so visible cells are redrawn.
     */
    private void exitSelectionMode() {
        compressedSize = totalSize = 0;
        selectedFiles.clear();
        selectedMode = false;
        getRightButton().setVisibility(View.GONE);
        updateLeftBar();
        setShanliaoTitle(currentTitle);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates and starts the loader that showMusicFolder reads; showMusicFolder dereferences
     * musicLoader, so this has to run before a music row can be tapped.
     */
    private void loadMusicList() {
        musicLoader = new MusicLoader().start();
    }

    /**
     * One audio row from MediaStore; toFileItem reads back only its path.
     */
    private static class AudioItem {
        private final String name;
        private final int size;
        private final String path;

        public AudioItem(String name, int size, String path) {
            this.name = name;
            this.size = size;
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Queries external audio ordered by lower-cased display name, keeping rows whose name does not
     * end in .ogg, whose path is non-empty and exists, and whose size is above 0. A failing query
     * gives an empty list; a failing row is logged and skipped, so one bad row does not drop the
     * rest.
     */
    private List<AudioItem> queryAudioFiles() {
        final String[] AUDIO_KEYS = new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE
        };

        Cursor cursor;
        try {
            cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_KEYS, null, null, "LOWER(" + MediaStore.Images.Media.DISPLAY_NAME + ") ASC");
        } catch (Exception e) {
            Logger.logError(e);
            return Collections.emptyList();
        }
        int count = cursor.getCount();

        final List<AudioItem> audios = new ArrayList<AudioItem>(count);
        // moveToFirst is false on an empty result, which returns the empty list.
        if (cursor.moveToFirst()) {
            do {
                try {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    // continue inside a do-while still evaluates moveToNext, so a skipped row
                    // advances the cursor.
                    if (!StringUtils.isEmpty(name) && name.endsWith(".ogg")) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    AudioItem image = new AudioItem(name, size, path);
                    if (!StringUtils.isEmpty(path)) {
                        if ((new File(path)).exists()) {
                            if (size > 0)
                                audios.add(image);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            } while (cursor.moveToNext());
        }
        return audios;
    }

    public interface MusicListCallback {
        void onMusicLoaded(List<AudioItem> audioFiles);
    }

    /**
     * Loads the audio list once per activity. Callbacks added before loading finishes run on the
     * main thread when it ends; callbacks added after run at once on the caller's thread.
     */
    private class MusicLoader {
        /**
         * Empty until the main-thread post replaces it with the query result.
         */
        private List<AudioItem> audioFiles = new ArrayList<>();
        private List<MusicListCallback> callbacks = new ArrayList<>();
        /**
         * done and audioFiles are written only inside the main-thread post, and showMusicFolder
         * registers callbacks from the click handler on that same thread, so a callback is either
         * queued before the post or served at once after it.
         */
        private boolean done = false;
        /**
         * Guards start so the query is posted at most once per loader.
         */
        private boolean loaded;

        public MusicLoader() {
        }

        public void addCallback(MusicListCallback cb) {
            if (done) {
                cb.onMusicLoaded(audioFiles);
            } else {
                callbacks.add(cb);
            }
        }

        /**
         * Posts the audio query to ChatCacheManager; the post back to the main thread stores the
         * result, sets done and runs queued callbacks in registration order. Queued callbacks stay
         * in the list after running.
         */
        private MusicLoader start() {
            if (!loaded) {
                loaded = true;
                ChatCacheManager.getInstance().postAtFront(new Runnable() {
                    @Override
                    public void run() {
                        final List<AudioItem> result = queryAudioFiles();
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                audioFiles = result;
                                done = true;
                                for (MusicListCallback callback : callbacks) {
                                    callback.onMusicLoaded(audioFiles);
                                }
                            }
                        });
                    }
                });
            }
            return this;
        }
    }

    /**
     * Maps audio rows to list rows one to one, keeping order.
     */
    private List<DocumentItem> toFileItems(List<AudioItem> items) {
        List<DocumentItem> documentItems = new ArrayList<DocumentItem>();
        for (AudioItem audio : items) {
            documentItems.add(toFileItem(audio));
        }
        return documentItems;
    }

    /**
     * If the file no longer exists the row gets no title, file or extension, and a tap on it takes
     * the click handler's generic file-less back path.
     */
    private DocumentItem toFileItem(AudioItem audio) {
        DocumentItem fileItem = new DocumentItem();
        File newFile = new File(audio.getPath());
        if (newFile.exists()) {
            fileItem.title = newFile.getName();
            fileItem.file = newFile;
            fileItem.extension = FileUtils.getFileExtension(newFile.getName());
            fileItem.subtitle = FileUtils.formatFileSize(newFile.length());
        }
        return fileItem;
    }

    /**
     * Shows the audio list once it is loaded, then resets the path stack to one entry with no
     * directory and the select-file title, so one back step rebuilds the storage roots. The music
     * title is shown unless selection mode is on.
     */
    private void showMusicFolder() {
        musicLoader.addCallback(new MusicListCallback() {
            @Override
            public void onMusicLoaded(List<AudioItem> audioFiles) {
                items.clear();
                items.addAll(toFileItems(audioFiles));
                currentTitle = getString(R.string.music);
                adapter.setItems(items);
                showBackCell();
                pathStack.clear();
                PathState p = new PathState();
                p.directory = null;
                p.title = getString(R.string.select_file);
                pathStack.add(p);
                currentDir = null;
                if (!selectedMode) {
                    setShanliaoTitle(currentTitle);
                }
            }
        });

    }

    /**
     * Shows two fixed folders: the cache manager's file directory and the pictures directory. The
     * stack is reset to one synthetic entry titled select-file, so back goes to the storage roots,
     * while folders opened from here save the app-name title and return here.
     */
    private void showDefaultFolders() {
        items.clear();
        DocumentItem i = new DocumentItem();
        File newFile = new File(CacheManager.getInstance().getFileDir());
        i.title = "file";
        i.subtitle = CacheManager.getInstance().getFileDir();
        i.iconRes = R.drawable.ml_storage_folder_icon;
        i.file = newFile;
        // A missing folder is created before it is listed; a failed mkdirs still leaves the row in
        // place.
        if (newFile != null && !newFile.exists()) {
            newFile.mkdirs();
        }
        items.add(i);

        DocumentItem i1 = new DocumentItem();
        i1.title = FileUtils.getPicturesDir().getName();
        i1.subtitle = FileUtils.getPicturesDir().getAbsolutePath();
        i1.iconRes = R.drawable.ml_storage_folder_icon;
        i1.file = FileUtils.getPicturesDir();
        if (FileUtils.getPicturesDir() != null && !FileUtils.getPicturesDir().exists()) {
            FileUtils.getPicturesDir().mkdirs();
        }
        items.add(i1);

        currentTitle = getString(R.string.app_name);
        adapter.setItems(items);
        showBackCell();
        pathStack.clear();
        PathState p = new PathState();
        p.directory = null;
        p.title = getString(R.string.select_file);
        pathStack.add(p);
        currentDir = null;
        if (!selectedMode) {
            setShanliaoTitle(currentTitle);
        }
        listView.setSelection(0);
    }

    /**
     * The title becomes the formatted count, e.g. 3 for three selected files; outside selection
     * mode the folder title is left alone.
     */
    private void updateSelectedTitle() {
        if (selectedMode) {
            setShanliaoTitle(String.format(getString(R.string.select_file_number), selectedFiles.size()));
        }
    }

    private void showSendButton() {
        setRightBarText(R.string.send);
        getRightButton().setVisibility(View.VISIBLE);
    }

    /**
     * In selection mode the left button reads Cancel in white, and onBackClick then exits
     * selection mode instead of leaving the screen.
     */
    private void updateLeftBar() {
        if (selectedMode) {
            setLeftBarText(R.string.cancel);
            getLeftBarButton().getTextView().setTextColor(getResources().getColor(R.color.white));
        } else {
            restoreLeftBar();
        }
    }

    /**
     * Sends from the right-bar button; the zip sheet uses the sizes last measured by
     * computeSelectedSize. For example, two .docx files get the merge-zip option, while a .docx
     * plus a .pdf is sent directly without a sheet.
     */
    @Override
    protected void onRightButtonClick() {
        if (selectedMode && selectedFiles.size() > 0) {
            // Only a selection made entirely of documents offers the zip option.
            boolean hasNonDocument = false;
            for (Map.Entry<String, DocumentItem> entry : selectedFiles.entrySet()) {
                if (!isDocumentFile(entry.getValue().extension)) {
                    hasNonDocument = true;
                    break;
                }
            }
            if (hasNonDocument) {
                sendSelected(selectedFiles);
            } else {
                showSendSheet(true);
            }
        }
    }


    /**
     * Null-safe, case-insensitive match on five extensions; a null extension, as on album picks,
     * is not a document.
     */
    private boolean isDocumentFile(String ext) {
        return StringUtils.equalsIgnoreCaseNullSafe(ext, "txt")
                || StringUtils.equalsIgnoreCaseNullSafe(ext, "doc")
                || StringUtils.equalsIgnoreCaseNullSafe(ext, "docx")
                || StringUtils.equalsIgnoreCaseNullSafe(ext, "xls")
                || StringUtils.equalsIgnoreCaseNullSafe(ext, "xlsx");
    }

    /**
     * Copies the map before anything asynchronous so a later clear of selectedFiles, such as the
     * sheet's dismiss listener, cannot empty what is sent. On Wi-Fi it sends at once; otherwise a
     * traffic dialog sends only on confirm, and cancel leaves the screen open with nothing sent.
     */
    private void sendSelected(final HashMap<String, DocumentItem> selectedFiles) {
        final HashMap<String, DocumentItem> papers = new HashMap<String, DocumentItem>();
        papers.putAll(selectedFiles);
        if (NetworkUtils.isWifi()) {
            sendFilesAndFinish(papers);
        } else {
            DialogHelper.getInstance().showDialog(new DialogHelper.SimpleResultCallback() {
                @Override
                public void onPositive(Object result) {
                    sendFilesAndFinish(papers);
                }

                @Override
                public void onNegative(Object result) {

                }
            }, this, getString(R.string.traffic_alert_message), getString(R.string.ok), getString(R.string.cancel), null);
        }
    }

    /**
     * Sets RESULT_OK with HAS_SEND_IMAGE true, stores a fresh copy of the map in TimedCache under
     * SEND_FILES_PATH, then finishes.
     */
    private void sendFilesAndFinish(HashMap<String, DocumentItem> selectedFiles) {
        Intent intent = new Intent();
        intent.putExtra("HAS_SEND_IMAGE", true);
        DocumentSelectActivity.this.setResult(RESULT_OK, intent);
        HashMap<String, DocumentItem> touppers = new HashMap<String, DocumentItem>();
        for (Map.Entry<String, DocumentItem> entry : selectedFiles.entrySet()) {
            touppers.put(entry.getKey(), entry.getValue());
        }
        TimedCache.getInstance().put(DocumentSelectActivity.SEND_FILES_PATH, touppers);
        DocumentSelectActivity.this.finish();
    }

    /**
     * Measures the selection's total and zipped size in a posted task, on a copy taken on the main
     * thread because taps keep changing selectedFiles while it runs. A non-document entry ends the
     * task early with compressedSize still 0. Tasks from successive taps all write the same two
     * fields.
     */
    private void computeSelectedSize() {
        final HashMap<String, DocumentItem> snapshot = new HashMap<String, DocumentItem>(selectedFiles);
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                Collection<File> filesToZip = new ArrayList<File>();
                StringBuffer hash = new StringBuffer("");
                totalSize = 0;
                compressedSize = 0;

                for (Map.Entry<String, DocumentItem> entry : snapshot.entrySet()) {
                    if (!isDocumentFile(entry.getValue().extension)) {
                        return;
                    }
                    filesToZip.add(entry.getValue().file);
                    hash.append(entry.getKey());
                    totalSize += entry.getValue().file.length();
                }

                try {
                    // The measured zip goes to a fixed temporary name in the file directory and is
                    // deleted right after its length is read.
                    File zipFile = new File(CacheManager.getInstance().getFileDir() + "metoo_tmp.zip");
                    ZipUtils.zipFiles(filesToZip, zipFile);

                    compressedSize = zipFile.length();
                    zipFile.delete();
                } catch (IOException e) {
                    Logger.logError(e);
                    compressedSize = 0;
                }
            }
        });
    }

    /**
     * Zips the current selection into one archive in the file directory behind a cancellable
     * loading dialog, then sends that archive alone through sendSelected. The file list is built
     * on the main thread so the posted task never reads selectedFiles.
     */
    private void zipAndSend() {
        final Collection<File> filesToZip = new ArrayList<File>();
        StringBuffer hash = new StringBuffer("");
        for (Map.Entry<String, DocumentItem> entry : selectedFiles.entrySet()) {
            filesToZip.add(entry.getValue().file);
            hash.append(entry.getKey());
        }

        // The name hashes the joined selection keys plus a random UUID, so repeated zips of the
        // same files feed the hash different input.
        final String path = CacheUtils.HashHelper.hash(hash.toString() + UUID.randomUUID().toString()) + ".zip";
        final File zipFile = new File(CacheManager.getInstance().getFileDir() + path);
        final CancellableZipTask zipTask = new CancellableZipTask();
        // Cancelling the dialog marks this zip's name in cancelledTasks and asks the zip task to
        // stop; the posted task checks the mark once zipping returns.
        LoadingDialogHelper.showDialog(getActivityContext(), R.string.compressing_please_wait, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (zipFile != null) {
                    cancelledTasks.put(zipFile.getName(), true);
                    zipTask.cancel();
                }
            }
        });
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                try {
                    zipTask.zipFiles(filesToZip, zipFile);
                } catch (IOException e) {
                    Logger.logError(e);
                    // On failure the dialog is dismissed only if it was not already cancelled;
                    // remove also clears any cancel mark. The partial archive is deleted either
                    // way.
                    if (cancelledTasks.remove(zipFile.getName()) == null) {
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogHelper.dismissDialog();
                            }
                        });
                    }
                    zipFile.delete();
                    return;
                }

                // A finished zip is sent only if its dialog was not cancelled; the send runs on
                // the main thread with a one-entry map keyed by the archive's absolute path.
                if (!cancelledTasks.containsKey(zipFile.getName())) {
                    final HashMap<String, DocumentItem> zipped = new HashMap<String, DocumentItem>();
                    ThreadUtils.postToMainThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialogHelper.dismissDialog();
                            DocumentItem item = new DocumentItem();
                            item.file = zipFile;
                            zipped.put(zipFile.getAbsolutePath(), item);
                            sendSelected(zipped);
                        }
                    });
                } else {
                    // Cancelled after zipping finished: the mark is cleared and the archive
                    // deleted.
                    cancelledTasks.remove(zipFile.getName());
                    zipFile.delete();
                }
            }
        });
    }

    /**
     * Shows the sheet for the current selection. With showZipOption, item 1 uses merge-zip wording
     * for more than one file and single-zip wording for one, with compressed and total sizes when
     * compressedSize is above 0; a measurement not yet finished leaves 0 and gives the lossless
     * label.
     */
    private void showSendSheet(boolean showZipOption) {
        sendSheet = new AlertListDialog(this);
        sendSheet.clear();
        sendSheet.addItemWithValue(SettingItemType.NORMAL, getString(R.string.send), 0);
        if (showZipOption) {
            if (compressedSize > 0) {
                if (selectedFiles.size() > 1) {
                    sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_merge_zip_title), String.format(getString(R.string.select_file_send_zip_compression), FileUtils.formatFileSize(compressedSize), FileUtils.formatFileSize(totalSize)), 1);
                } else {
                    sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_zip_title), String.format(getString(R.string.select_file_send_zip_compression), FileUtils.formatFileSize(compressedSize), FileUtils.formatFileSize(totalSize)), 1);
                }
            } else {
                sendSheet.addItemWithSubtitle(SettingItemType.DOUBLE, getString(R.string.select_file_send_zip_title), getString(R.string.select_file_send_zip_lossless_compression), 1);
            }
        }
        sendSheet.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onPopListItemClick(int index, ListItem title, int type) {
                switch (index) {
                    case 0:
                        sendSelected(selectedFiles);
                        break;
                    case 1:
                        zipAndSend();
                        break;
                    default:
                        if (!isSelectedMode()) {
                            selectedFiles.clear();
                        }
                        break;
                }
            }
        });

        // Dismissing outside selection mode drops the one-file selection; in selection mode the
        // selection survives so the user can keep editing it.
        sendSheet.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!isSelectedMode()) {
                    selectedFiles.clear();
                }
            }
        });
        sendSheet.show();
    }

    /**
     * Builds five root rows: external storage, the download folder, the app folders, the album and
     * music. The last three carry no file and are recognised by icon in the click handler. The
     * path stack is left as it is and the back cell hidden.
     */
    private void showStorageRoots() {
        currentDir = null;
        items.clear();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        DocumentItem i = new DocumentItem();
        // On API 9 and up, non-removable primary storage is labelled internal storage; anything
        // else is labelled SD card with its own icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment.isExternalStorageRemovable()) {
            i.title = getString(R.string.select_file_internal_storage);
            i.iconRes = R.drawable.ml_storage_folder_icon;
        } else {
            i.title = getString(R.string.select_file_sd_card);
            i.iconRes = R.drawable.ml_file_sdcard_icon;
        }
        i.subtitle = buildStorageInfo(rootPath);
        i.file = Environment.getExternalStorageDirectory();
        items.add(i);

        DocumentItem i1 = new DocumentItem();
        i1.title = getString(R.string.select_file_download_storage);
        i1.subtitle = FileUtils.getDownloadPath();
        i1.iconRes = R.drawable.ml_storage_folder_icon;
        i1.file = new File(FileUtils.getDownloadPath());
        items.add(i1);

        DocumentItem i2 = new DocumentItem();
        i2.title = getString(R.string.app_name);
        i2.subtitle = getString(R.string.metoo_app_download_file);
        i2.iconRes = R.drawable.metoo_launcher;
        i2.file = null;
        items.add(i2);

        DocumentItem i3 = new DocumentItem();
        i3.title = getString(R.string.album);
        i3.subtitle = getString(R.string.select_file_gallery_info);
        i3.iconRes = R.drawable.ml_select_file_image_storage;
        i3.file = null;
        items.add(i3);

        DocumentItem i4 = new DocumentItem();
        i4.title = getString(R.string.music);
        i4.subtitle = getString(R.string.music);
        i4.iconRes = R.drawable.ml_file_icon_mp3;
        i4.file = null;
        items.add(i4);

        currentTitle = getString(R.string.select_file);
        adapter.setItems(items);

        parentFolderCell.setVisibility(View.GONE);
    }

    /**
     * Formats free and total bytes of the file system at rootPath, or returns an empty string when
     * the total is 0. Block counts are widened to long before multiplying: 1,000,000 blocks of
     * 4096 bytes give 4,096,000,000, beyond the int range.
     */
    private String buildStorageInfo(String rootPath) {
        StatFs stat = new StatFs(rootPath);
        long total = ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
        String availableText = "";
        if (total == 0) {
            return availableText;
        }
        long availableBlocks = stat.getAvailableBlocks();
        long available = availableBlocks * ((long) stat.getBlockSize());

        String availableSize = FileUtils.formatFileSize(available);
        String totalSize = FileUtils.formatFileSize(total);
        availableText = String.format(getString(R.string.select_file_free_of_total), availableSize, totalSize);

        return availableText;
    }

    private void showBackCell() {
        parentFolderCell.setVisibility(View.VISIBLE);
    }

    /**
     * Lists rootDir into items, folders first, and shows the back cell. Returns false with the
     * list untouched when the folder is unreadable or listing throws or gives null; the
     * folder-click handler then pops the entry it pushed.
     */
    public boolean listFiles(File rootDir) {
        if (!rootDir.canRead()) {
            if (rootDir.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().toString()) ||
                    rootDir.getAbsolutePath().startsWith("/sdcard") ||
                    rootDir.getAbsolutePath().startsWith("/mnt/sdcard")) {
                // An unreadable folder under external storage while storage is neither mounted nor
                // mounted read-only still counts as shown: items are emptied, the status text says
                // whether storage is USB-shared or unmounted, and true keeps the caller's pushed
                // entry.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    currentDir = rootDir;
                    items.clear();
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_SHARED.equals(state)) {
                        statusText.setText(getString(R.string.select_file_usb_active));
                    } else {
                        statusText.setText(getString(R.string.select_file_not_mounted));
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        }
        File[] files;
        try {
            files = rootDir.listFiles();
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage());
            return false;
        }
        if (files == null) {
            Logger.log("UnknownError");
            return false;
        }
        currentDir = rootDir;
        items.clear();
        // Order example: folders Music and docs come before any file, and among files a.txt
        // precedes B.pdf because names compare ignoring case.
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() != f2.isDirectory()) {
                    return f1.isDirectory() ? -1 : 1;
                }
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        for (File file : files) {
            // Hidden files are skipped.
            if (file.getName().startsWith(".")) {
                continue;
            }
            DocumentItem item = new DocumentItem();
            item.title = file.getName();
            item.file = file;
            if (file.isDirectory()) {
                item.iconRes = R.drawable.ml_storage_folder_icon;
                item.subtitle = getString(R.string.select_file_folder);
            } else {
                String fileName = file.getName();
                item.extension = FileUtils.getFileExtension(fileName);
                item.subtitle = FileUtils.formatFileSize(file.length());
                fileName = fileName.toLowerCase();
                // Only these four image extensions get path set to the absolute path; other files
                // leave it unset.
                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif") || fileName.endsWith(".jpeg")) {
                    item.path = file.getAbsolutePath();
                }
            }
            items.add(item);
        }
        adapter.setItems(items);
        showBackCell();
        return true;
    }

    /**
     * The back key pops one saved level like the back cell; with an empty stack it falls through
     * to super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (pathStack.size() > 0) {
            PathState p = pathStack.remove(pathStack.size() - 1);
            if (!selectedMode) {
                setShanliaoTitle(p.title);
            }
            if (p.directory != null) {
                listFiles(p.directory);
            } else {
                if (StringUtils.equalsIgnoreCaseNullSafe(p.title, getString(R.string.app_name))) {
                    showDefaultFolders();
                } else {
                    showStorageRoots();
                }
            }
            listView.setSelectionFromTop(p.scrollPosition, p.scrollOffset);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The bar's back button cancels selection mode if it is on; otherwise it calls
     * super.onBackPressed directly, skipping the folder stack used by the back key.
     */
    @Override
    protected void onBackClick(View v) {
        if (isSelectedMode()) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One saved level: list position and pixel offset for setSelectionFromTop, the directory to
     * relist (null for a synthetic listing), and the title that also picks which synthetic listing
     * to rebuild.
     */
    private class PathState {
        int scrollPosition;
        int scrollOffset;
        File directory;
        String title;
    }

    // Measures the zipped size of a single file and updates the zip option of the send sheet.
    private class ZipSendTask implements Runnable {

        private final File file;

        public ZipSendTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Zips the one file to the fixed temporary name, reads its length and deletes it. A
            // zip failure is only printed, and the length read is whatever the temporary file
            // holds, 0 if it does not exist.
            File zipFile = new File(CacheManager.getInstance().getFileDir() + "metoo_tmp.zip");
            Collection<File> target = new ArrayList<File>();
            target.add(file);
            try {
                ZipUtils.zipFiles(target, zipFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            compressedSize = zipFile.length();
            zipFile.delete();
            // The sheet row is rewritten on the main thread with the measured size over totalSize,
            // which sendSingleFile set from the file length.
            ThreadUtils.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    sendSheet.setItem(1, SettingItemType.DOUBLE, getString(R.string.select_file_send_zip_title), String.format(getString(R.string.select_file_send_zip_compression), FileUtils.formatFileSize(compressedSize), FileUtils.formatFileSize(totalSize)), 1);
                }
            });
        }

    }

    /**
     * First title of the screen, the same select-file string that showStorageRoots stores in
     * currentTitle.
     */
    @Override
    protected String getTitleText() {
        return getString(R.string.select_file);
    }

}

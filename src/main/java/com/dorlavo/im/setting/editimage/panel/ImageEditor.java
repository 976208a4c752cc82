/*
 * Coordinates filter and text editing of one image, shown in a square GPUImageView as wide as the
 * screen. Filter choices from FilterPanel and text stickers, added by tapping the image or through
 * activateSticker, are recorded as EditState entries on an undo stack. undo pops one entry,
 * reverses it and switches back to that entry's mode. Style changes from TextPanel go to the
 * active sticker and become the defaults for new ones, and at most three stickers exist at a time.
 * saveImage captures the filtered image in a background task, paints stickers that hold real text
 * on top, writes the file and reports success or failure on the UI thread.
 */
package com.dorlavo.im.setting.editimage.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.setting.editimage.TextInputDialog;
import com.dorlavo.im.setting.editimage.transform.FilterUtils;
import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.setting.editimage.view.TextStickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageEditor {
    private TextInputDialog textInputDialog;
    private FilterPanel filterPanel;
    private GPUImageFilter filter;
    private int screenWidth;
    private Activity activity;
    private OnEditorChangeListener editorListener;
    private Bitmap sourceBitmap;
    private TextPanel textPanel;
    private GPUImageView gpuImageView;
    private int pendingIndex = 0;
    /**
     * Null until setMode is first called. Only TEXT allows new stickers to be created.
     */
    private EditMode mode;
    //text panel
    private float textSize;
    private int textColor;
    private FrameLayout.LayoutParams imageParams;
    private RelativeLayout.LayoutParams containerParams;
    private FrameLayout editorContainer;
    private TextStickerView activeSticker;
    /**
     * FILTER entries hold the filter that was in effect before the change. TEXT entries hold the
     * sticker that was added. The CROP entry from setSourceImage holds an empty string.
     */
    private Stack<EditState> editHistory;
    /**
     * Kept in creation order; when a sticker is removed, the last one left becomes active.
     */
    private List<TextStickerView> stickers;
    private View rootView;

    public ImageEditor(Activity activity, View rootView) {
        stickers = new ArrayList<>();
        editHistory = new Stack<>();
        this.activity = activity;
        this.rootView = rootView;
        initViews();
        bindListeners();
    }

    public void setEditorListener(OnEditorChangeListener editorListener) {
        this.editorListener = editorListener;
    }

    private void bindListeners() {
        // While the active sticker is in move state, a tap only ends that state. Otherwise, in
        // TEXT mode and with fewer than three stickers, a tap adds a sticker.
        gpuImageView.setOnClickListener(v -> {
            if (activeSticker != null && activeSticker.isCanMoveable()) {
                activeSticker.setCanMoveable(false);
            } else {
                if (mode == EditMode.TEXT && stickers.size() < 3) {
                    addTextSticker();
                }
            }
        });
        textPanel.setListener(new TextPanel.TextStyleListener() {
            @Override
            public void onTextColorChanged(int color) {
                textColor = color;
                if (activeSticker != null) {
                    activeSticker.setTextColor(textColor);
                }
            }

            @Override
            public void onTextSizeChanged(float size) {
                textSize = size;
                if (activeSticker != null) {
                    activeSticker.setTextSize(textSize);
                }
            }
        });

        // Each filter tap from the strip goes through applyFilterByIndex, so it is recorded for
        // undo.
        filterPanel.setFilterListener(index -> applyFilterByIndex(index));
    }

    public void setSourceImage(Bitmap bitmap) {
        // The CROP entry sits at the bottom of the stack, so undoing past every edit resets the
        // editor and notifies editorListener. The entry is pushed even when the bitmap is null.
        editHistory.push(new EditState(EditMode.CROP, ""));
        sourceBitmap = bitmap;
        if (sourceBitmap != null) {
            gpuImageView.setImage(sourceBitmap);
        }
    }

    private void initViews() {
        textPanel = new TextPanel(activity, rootView.findViewById(R.id.editImageTextRoot));
        filterPanel = new FilterPanel(activity, rootView.findViewById(R.id.editFilterRoot));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Container and image use the same square size, so stickers laid over the container line
        // up with the image.
        containerParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        gpuImageView = (GPUImageView) rootView.findViewById(R.id.image_edit_image);
        editorContainer = rootView.findViewById(R.id.image_edit_root);
        editorContainer.setLayoutParams(containerParams);
        gpuImageView.setLayoutParams(imageParams);
        // A default of 14 dp converted to pixels, which matches the size TextPanel reports for
        // slider progress 0.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity
                .getResources().getDisplayMetrics());
        // Default sticker text color as a fully opaque ARGB value. TextPanel's color picker
        // replaces it.
        textColor = 0xff00ff00;
        // Index 0 matches the item the filter strip selects at start.
        filter = FilterUtils.create(0, activity);
    }

    private void addTextSticker() {
        // The new sticker fills the container and stays hidden until text is typed. editSticker
        // makes it active and opens the input dialog.
        TextStickerView textSticker = new TextStickerView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        editorContainer.addView(textSticker, params);
        // On delete, the sticker leaves both the list and the container, and the last remaining
        // sticker becomes active.
        textSticker.setOnDeleteListener((TextStickerView core) -> {
            editHistory.remove(core);
            removeSticker(core);
        });
        // Tapping a sticker's text puts it in move state, reopens the dialog with its text and
        // takes move state away from all the others.
        textSticker.setOnTextClickListener(view -> {
            TextStickerView core = (TextStickerView) view;
            core.setCanMoveable(true);
            editSticker(core);
            deactivateOtherStickers(core);
        });
        stickers.add(textSticker);
        textSticker.setVisibility(View.GONE);
        textSticker.setTextColor(textColor);
        textSticker.setTextSize(textSize);
        deactivateOtherStickers(textSticker);
        editHistory.push(new EditState(EditMode.TEXT, textSticker));
        editSticker(textSticker);
    }

    private void deactivateOtherStickers(TextStickerView curr) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) != curr) {
                stickers.get(i).setCanMoveable(false);
            }
        }
    }

    /**
     * A null sticker is ignored. Otherwise activity passes to the most recently added remaining
     * sticker, or to none.
     */
    private void removeSticker(TextStickerView sticker) {
        if (sticker != null) {
            stickers.remove(sticker);
            editorContainer.removeView(sticker);
            if (stickers.isEmpty()) {
                activeSticker = null;
            } else {
                activeSticker = stickers.get(stickers.size() - 1);
            }
        }
    }

    /**
     * CROP clears filter, stickers and history, and leaves the visibility of both panels
     * unchanged.
     */
    public void setMode(EditMode mode) {
        this.mode = mode;
        switch (mode) {
            case TEXT:
                textPanel.setRootVisibility(View.VISIBLE);
                filterPanel.setRootVisibility(View.GONE);
                break;
            case FILTER:
                textPanel.setRootVisibility(View.GONE);
                filterPanel.setRootVisibility(View.VISIBLE);
                break;
            case CROP:
                reset();
                break;
            default:
                break;
        }
    }

    public void undo() {
        if (!editHistory.empty()) {
            undoState(editHistory.pop());
        }
    }

    /**
     * Example: choosing filter 1 and then filter 2 pushes filter 0 and then filter 1. The first
     * undo re-applies filter 1 and marks it in the strip. Afterwards the editor switches to the
     * popped entry's mode when it differs from the current one.
     */
    private void undoState(EditState state) {
        switch (state.mode) {
            case TEXT:
                removeSticker((TextStickerView) state.data);
                break;
            case FILTER:
                applyFilter((GPUImageFilter) state.data);
                break;
            case CROP:
                reset();
                if (editorListener != null) {
                    editorListener.onEditorChanged();
                }
                break;
        }
        restoreState(state);
    }

    /**
     * Builds a new filter of the same index through FilterUtils instead of reusing the stored
     * object. The strip selection moves through selectFilter, which does not call the listener, so
     * no new history entry is pushed.
     */
    private void applyFilter(GPUImageFilter filter) {
        GPUImageFilter filterCopied = copyFilter(filter);
        setFilter(filterCopied);
        filterPanel.selectFilter(filterCopied);
    }

    private GPUImageFilter copyFilter(GPUImageFilter filter) {
        return FilterUtils.create(FilterUtils.indexOf(filter), activity);
    }

    private void restoreState(EditState state) {
        if (state.mode != mode) {
            setMode(state.mode);
        }
    }

    /**
     * The dialog instance is reused, but its listener is set again on each call. The callbacks
     * read activeSticker when they run, not when they are created.
     */
    private void editSticker(TextStickerView core) {
        activeSticker = core;
        if (textInputDialog == null) {
            textInputDialog = new TextInputDialog(activity);
        }
        textInputDialog.setListener(new TextInputDialog.TextInputListener() {
            @Override
            public void onTextChanged(Editable e) {
                if (activeSticker != null) {
                    if (e.length() > 0) {
                        activeSticker.setVisibility(View.VISIBLE);
                        activeSticker.setText(e.toString());
                    } else {
                        activeSticker.setVisibility(View.GONE);
                        activeSticker.setText("");
                    }
                }
            }

            @Override
            public void onDismissed() {
                if (activeSticker != null) {
                    if (TextUtils.isEmpty(activeSticker.getText())) {
                        // A sticker left empty when the dialog closes shows the placeholder text
                        // so that it can still be seen and tapped.
                        activeSticker.setVisibility(View.VISIBLE);
                        activeSticker.setText(activity.getString(R.string.please_input));
                    }
                }
            }
        });
        String text = activeSticker.getText();
        // A sticker that shows only the placeholder, or no text, opens the dialog with an empty
        // field.
        if (TextUtils.equals(text, activity.getString(R.string.please_input)) || TextUtils.isEmpty(text)) {
            textInputDialog.setInitialText("");
        } else {
            textInputDialog.setInitialText(text);
        }
        textInputDialog.show();
    }

    /**
     * Also clears the CROP entry pushed by setSourceImage, so undo has nothing left until a new
     * edit is made.
     */
    public void reset() {
        filterPanel.resetSelection();
        setFilter(FilterUtils.create(0, activity));
        removeAllStickers();
        editHistory.clear();
    }

    private void removeAllStickers() {
        if (!stickers.isEmpty()) {
            activeSticker = null;
            // The views are removed while the list still holds them, because removeStickerViews
            // walks that list.
            removeStickerViews();
            stickers.clear();
        }
    }

    private void removeStickerViews() {
        for (int i = 0; i < stickers.size(); i++) {
            editorContainer.removeView(stickers.get(i));
        }
    }

    public void setRootVisibility(int visibility) {
        this.rootView.setVisibility(visibility);
    }

    private void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        gpuImageView.setFilter(this.filter);
    }

    private void applyFilterByIndex(int index) {
        // Pushes the filter being replaced before switching. Going from index 0 to 3 records the
        // index-0 filter.
        editHistory.push(new EditState(EditMode.FILTER, filter));
        setFilter(FilterUtils.create(index, activity));
    }

    public void saveImage(OnSaveListener listener, String outputDirPath) {
        if (gpuImageView != null) {
            // Stickers leave move state before capture so that they are drawn in their normal
            // look.
            deactivateStickers();
            LoadingDialog.show(activity, false);
            ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                Bitmap bitmap = null;
                try {
                    if (hasStickerText()) {
                        // capture blocks the worker thread and can throw InterruptedException.
                        // That path releases any bitmap and reports false instead of saving.
                        bitmap = gpuImageView.capture();
                        Canvas canvas = new Canvas(bitmap);
                        drawStickers(canvas);
                        canvas.save();
                    } else {
                        bitmap = gpuImageView.capture();
                    }
                } catch (InterruptedException e) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    ThreadUtils.runOnUiThread(() -> {
                        LoadingDialog.dismiss();
                        if (listener != null) {
                            listener.onSaved(outputDirPath, false);
                        }
                    });
                    return;
                }

                CacheUtils.BitmapHelper.saveBitmap(bitmap, outputDirPath);
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialog.dismiss();
                    if (listener != null) {
                        listener.onSaved(outputDirPath, true);
                    }
                });
            });
        }

    }

    private void drawStickers(Canvas c) {
        // Draws in list order onto the captured bitmap, so later stickers paint over earlier ones.
        if (!stickers.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                TextStickerView textSticker = stickers.get(i);
                // Stickers with empty text are skipped; they are GONE and would draw nothing.
                // Stickers that only show the placeholder are skipped as well.
                if (!TextUtils.isEmpty(textSticker.getText())
                        && !TextUtils.equals(textSticker.getText(), activity.getString(R.string.please_input))) {
                    textSticker.draw(c);
                }
            }
        }
    }

    private void deactivateStickers() {
        if (!stickers.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                TextStickerView textSticker = stickers.get(i);
                textSticker.setCanMoveable(false);
            }
        }
    }

    /**
     * True as soon as one sticker holds text other than the placeholder. It decides whether
     * stickers must be drawn onto the capture.
     */
    private boolean hasStickerText() {
        boolean hasText = false;
        if (!stickers.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                TextStickerView textSticker = stickers.get(i);
                if (!TextUtils.isEmpty(textSticker.getText())
                        && !TextUtils.equals(textSticker.getText(), activity.getString(R.string.please_input))) {
                    return true;
                }
            }
        }
        return hasText;
    }

    /**
     * Reopens the active sticker for editing when there is one. Otherwise it adds a sticker under
     * the same mode and count limit as a tap on the image.
     */
    public void activateSticker() {
        if (activeSticker != null) {
            activeSticker.setCanMoveable(true);
            editSticker(activeSticker);
        } else {
            if (mode == EditMode.TEXT && stickers.size() < 3) {
                addTextSticker();
            }
        }
    }

    public void deactivateSticker() {
        if (activeSticker != null) {
            activeSticker.setCanMoveable(false);
        }
    }

    public enum EditMode {
        CROP, FILTER, TEXT
    }

    public interface OnSaveListener {
        void onSaved(String path, boolean result);
    }


    /**
     * data is a TextStickerView for TEXT, a GPUImageFilter for FILTER and a String for CROP, and
     * undoState casts it on that basis.
     */
    public class EditState {
        public EditMode mode;
        public Object data;

        public EditState(EditMode mode, Object data) {
            this.mode = mode;
            this.data = data;
        }
    }

    public interface OnEditorChangeListener {
        void onEditorChanged();
    }
}

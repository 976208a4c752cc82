/*
 * Hosts an image editing screen with crop, text-sticker and filter tools, all driven by the shared
 * currentTool. It starts in crop mode with the crop panel shown. Switching to text or filter first
 * turns the current crop into a bitmap for the image editor, then swaps the visible panel and the
 * toolbar icons. The right button saves through whichever editor is active; on success it sets the
 * activity result, posts the intent on the event bus and finishes.
 */
package com.dorlavo.im.setting.editimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvevo.android.cache.CacheManager;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.setting.editimage.panel.CropPanel;
import com.dorlavo.im.setting.editimage.panel.ImageEditor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 图像编辑
 */
public class EditImageActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {
    private ImageView backIcon, textIcon, filterIcon;
    private View backButton, textButton, filterButton, resetButton;
    private ImageEditor imageEditor;
    private CropPanel cropEditor;

    private String imagePath;
    private RelativeLayout controlLayout;

    /**
     * initImageEditor() must run before resetEdit(), because resetEdit() uses both editors.
     * loadImage() reads imagePath, which parseIntentExtras() fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        setRightButtonType(R.drawable.icon_next_light_default);
        initImageEditor();
        setSwipeBackEnable(false);
        resetEdit();
        cropEditor.loadImage(imagePath);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.image_edit);
    }

    private void initImageEditor() {
        // 贴图编辑器
        imageEditor = new ImageEditor(this, findViewById(R.id.llEditImageRoot));
        // Any editor change returns to crop mode and refreshes the panels and icons, but it does
        // not pass the mode to imageEditor.setMode the way refreshTool() does.
        imageEditor.setEditorListener(new ImageEditor.OnEditorChangeListener() {
            @Override
            public void onEditorChanged() {
                currentTool = ImageEditor.EditMode.CROP;
                updateEditorVisibility();
                updateToolIcons();
            }
        });

        // 裁剪编辑器
        cropEditor = new CropPanel(this, findViewById(R.id.rlEditCropRoot));
    }

    @Override
    protected void onRightButtonClick() {
        saveEdit();
    }

    @Override
    protected void parseIntentExtras() {
        // The path comes from a string extra and is null when the extra is absent.
        imagePath = getIntent().getStringExtra("iamge_uri");
    }

    @Override
    protected void onViewBound() {
        // resetEdit() in onCreate reaches updateToolIcons(), which needs the icons found here.
        resetButton = findViewById(R.id.rlEditReset);
        filterButton = findViewById(R.id.rlEditFilter);
        filterIcon = (ImageView) findViewById(R.id.ivEditFilter);
        backButton = findViewById(R.id.rlEditBack);
        backIcon = (ImageView) findViewById(R.id.ivEditBack);
        textButton = findViewById(R.id.rlEditText);
        textIcon = (ImageView) findViewById(R.id.ivEditText);
        controlLayout = (RelativeLayout) findViewById(R.id.rlEditCtrl);
    }

    @Override
    protected void onViewsReady() {
        backButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Returns to crop mode with the crop cleared, and refreshes the panels, icons and editor mode.
     */
    private void resetEdit() {
        currentTool = ImageEditor.EditMode.CROP;
        cropEditor.resetCrop();
        refreshTool();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlEditBack:
                cancelEdit();
                break;
            case R.id.rlEditFilter:
                switchToFilter();
                break;
            case R.id.rlEditText:
                switchToText();
                break;
            case R.id.rlEditReset:
                resetEdit();
                break;
        }
    }

    /**
     * Null until resetEdit() runs in onCreate; switching on a null enum in updateToolIcons() would
     * throw.
     */
    private ImageEditor.EditMode currentTool;

    private void saveEdit() {
        // Saving goes ahead only when the throttle helper reports the 1000 ms interval has passed,
        // so rapid taps do not start parallel saves. In crop mode the crop panel writes its result
        // directly; otherwise the image editor saves.
        if(AppUtils.isThrottleIntervalPassed(1000L)) {
            // It is in cutting mode
            if (currentTool == ImageEditor.EditMode.CROP) {
                cropEditor.saveCroppedImage(
                        (s, aBoolean) -> onSaveResult(s, aBoolean),
                        createOutputPath()
                );
            } else {
                imageEditor.saveImage(
                        (s, aBoolean) -> onSaveResult(s, aBoolean),
                        createOutputPath()
                );
            }
        }
    }

    private void onSaveResult(String pathStr, boolean result) {
        // On success, the file URI and a one-item list of the path are put on an "inline-data"
        // intent, which becomes the activity result and is also posted on the event bus. On
        // failure, a toast is shown and the screen stays open.
        if (result) {
            Uri uri = Uri.fromFile(new File(pathStr));
            Intent intent = new Intent("inline-data");
            intent.putExtra("crop_image_uri", uri);

            setResult(RESULT_OK, intent);
            intent.putExtra(EditImageActivity.class.getSimpleName(), 0);
            ArrayList<String> list = new ArrayList<>();
            list.add(pathStr);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", list);
            EventUtils.getInstance().post(intent);
            finish();
        } else {
            ToastUtil.showToastResource(activityContext, R.string.fail_save_image);
        }
    }

    /**
     * Create file address
     */
    private String createOutputPath() {
        // Appends a .jpg extension to a new path from the cache manager.
        return CacheManager.getInstance().createThumbPath() + ".jpg";
    }

    /**
     * Switch to text
     */
    private void switchToText() {
        // Must run before currentTool changes, because commitCrop() only acts while the tool is
        // still CROP.
        commitCrop();
        currentTool = ImageEditor.EditMode.TEXT;
        refreshTool();
        imageEditor.activateSticker();
    }

    /**
     * 切换到滤镜
     */
    private void switchToFilter() {
        commitCrop();
        currentTool = ImageEditor.EditMode.FILTER;
        refreshTool();
        imageEditor.deactivateSticker();
    }

    /**
     * Crop
     */
    private void commitCrop() {
        //点击之前是在裁剪状态
        if (currentTool == ImageEditor.EditMode.CROP) {
            Bitmap bit = cropEditor.cropBitmap();
            imageEditor.setSourceImage(bit);
        }
    }

    /**
     * refresh
     */
    private void refreshTool() {
        updateEditorVisibility();
        updateToolIcons();
        imageEditor.setMode(currentTool);
    }

    /**
     * Switch
     */
    private void updateEditorVisibility() {
        // Exactly one of the two panels is visible at a time.
        if (currentTool == ImageEditor.EditMode.CROP) {
            imageEditor.setRootVisibility(View.GONE);
            cropEditor.setRootVisibility(View.VISIBLE);
        } else {
            imageEditor.setRootVisibility(View.VISIBLE);
            cropEditor.setRootVisibility(View.GONE);
        }
    }

    /**
     * Change the display state of bottom buttons
     */
    private void updateToolIcons() {
        // In crop mode neither icon shows as selected.
        switch (currentTool) {
            case CROP:
                filterIcon.setImageResource(R.drawable.icon_editavatar_filter_default);
                textIcon.setImageResource(R.drawable.icon_editavatar_text_default);
                break;
            case TEXT:
                filterIcon.setImageResource(R.drawable.icon_editavatar_filter_default);
                textIcon.setImageResource(R.drawable.icon_editavatar_text_selected);
                break;
            case FILTER:
                filterIcon.setImageResource(R.drawable.icon_editavatar_filter_selected);
                textIcon.setImageResource(R.drawable.icon_editavatar_text_default);
                break;
        }
    }

    private void cancelEdit() {
        // The back control calls undo on the image editor and does not close the screen.
        imageEditor.undo();
    }

}

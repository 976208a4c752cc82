/*
 * Base for list screens with an Edit/Delete action bar: it builds a back button and a right text
 * button and keeps the editMode flag. setEditMode rebuilds the right button, showing Delete in
 * edit mode when canDelete allows it and Edit otherwise when canEdit allows it.
 * EmotionShopManageActivity overrides setEditMode to change its own views and then calls up.
 * Clicks go through one listener keyed by view id: back leaves edit mode before closing, and the
 * right button forwards its tag to onRightMenuClick, which enters edit mode or calls the
 * subclass's onDeleteClick.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.widget.NavigationBarButton;

public abstract class EmotionShopManageActivityWithEdit extends ShanLiaoActivityWithCreate {

    protected boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTextButton(true);
        super.onCreate(savedInstanceState);
        initBars();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    protected void initBars() {
        initBackButton();
        initRightButton(false);
    }

    /**
     * 初始化回退按钮
     */
    private void initBackButton() {
        NavigationBarButton back = new NavigationBarButton(this);
        back.setBackgroundResource(R.drawable.selector_actionbar_back);
        back.setOnClickListener(clickListener);
        setLeftMenu(back);
        back.setId(R.id.btn_actionbar_back);
    }

    private void initRightButton(boolean isDeleteMode) {
        NavigationBarButton right = new NavigationBarButton(this);

        right.setOnClickListener(clickListener);
        right.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        if (isDeleteMode) {
            // The tag carries the action id that onRightMenuClick switches on.
            right.setTag(R.id.btn_actionbar_delete);
            right.getTextView().setText(getString(R.string.delete));
            right.getTextView().setPadding(0, 0, (int) (density * 10), 0);
            right.getTextView().setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
            // Subclasses return true from canDelete to allow the delete button;
            // otherwise no right button is shown in edit mode.
            right = canDelete() ? right : null;
        } else {
            right.setTag(R.id.btn_actionbar_edit);
            right.getTextView().setText(getString(R.string.edit));
            right.getTextView().setPadding(0, 0, (int) (density * 10), 0);
            try {
                right.getTextView().setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
            } catch (Exception e) {
                Logger.log(e.toString());
            }
            // canEdit returns true here, so the Edit button appears unless a subclass turns it
            // off.
            right = canEdit() ? right : null;
        }
        // Shows text instead of the background image; a null button is passed as is to
        // setRightMenu.
        if (right != null) {
            right.getBgImageView().setVisibility(View.GONE);
            right.getTextView().setVisibility(View.VISIBLE);
        }
        setRightMenu(right);
    }

    protected boolean isEditMode() {
        return editMode;
    }

    protected boolean canDelete() {
        return false;
    }

    protected boolean canEdit() {
        return true;
    }

    protected void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebuilding the right button is what swaps Edit and Delete.
        initRightButton(this.editMode);
    }

    /**
     * Goes through setEditMode so subclass overrides run too.
     */
    protected void exitEditMode() {
        this.editMode = false;
        setEditMode(false);
    }

    @Override
    protected abstract String getTitleText();

    protected void onRightMenuClick(Object obj) {

        // A missing tag maps to 0 and matches no case; a present tag must be an Integer.
        int id = obj != null ? ((Integer) obj).intValue() : 0;
        switch (id) {
            case R.id.btn_actionbar_edit: {
                setEditMode(true);
            }
            break;

            case R.id.btn_actionbar_delete: {
                onDeleteClick();
            }
            break;
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_actionbar_back: {
                    // In edit mode back only leaves edit mode, and the screen stays open.
                    if (isEditMode()) {
                        editMode = false;
                        setEditMode(false);
                    } else {
                        onBackPressed();
                    }
                }
                break;
                case R.id.btn_actionbar_done:
                    exitEditMode();
                    break;
                case R.id.btn_actionbar_edit:
                    setEditMode(true);
                    break;

                case R.id.navigationBar_rightButton: {
                    Object obj = v.getTag();
                    onRightMenuClick(obj);
                }
                break;

            }
        }
    };

    protected abstract void onDeleteClick();

}

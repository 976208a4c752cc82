/*
 * Dialog offering four photo actions: review the image, pick from the album, take a photo and
 * clear the portrait. Each row forwards its click to the OnPhotoActionListener when one is set.
 * Row visibility can be set before the dialog is shown: setReviewVisible stores its flag and
 * initViews reapplies it once the views exist, while setCleanPortraitVisible keeps no flag, so
 * calling it before onCreate has no effect.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;

public class    PhotoPickDialog extends Dialog {

    private RelativeLayout reviewImageLayout;
    private RelativeLayout albumLayout;
    private RelativeLayout takePhotoLayout;
    private RelativeLayout cleanPortraitLayout;

    private OnPhotoActionListener actionListener;

    /**
     * Defaults to false, so the review row stays hidden unless a caller asks for it.
     */
    private boolean reviewVisible = false;

    public PhotoPickDialog(Context context) {
        super(context, R.style.ActivityDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    public void setReviewVisible(boolean reviewVisible) {
        this.reviewVisible = reviewVisible;
        // The null check allows a call before onCreate; the stored flag is applied later by
        // initViews.
        if(this.reviewImageLayout != null){
            this.reviewImageLayout.setVisibility(reviewVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        reviewImageLayout = (RelativeLayout) findViewById(R.id.rl_review_image);
        albumLayout = (RelativeLayout) findViewById(R.id.rl_album);
        takePhotoLayout = (RelativeLayout) findViewById(R.id.rl_take_photo);
        cleanPortraitLayout = (RelativeLayout) findViewById(R.id.rl_clean_portrait);

        setReviewVisible(reviewVisible);

        reviewImageLayout.setOnClickListener((view -> {
            // With no listener set, clicks on any row do nothing.
            if (actionListener != null) {
                actionListener.onReviewImage();
            }
        }));
        albumLayout.setOnClickListener((view -> {
            if (actionListener != null) {
                actionListener.onAlbum();
            }
        }));
        takePhotoLayout.setOnClickListener((view -> {
            if (actionListener != null) {
                actionListener.onTakePhoto();
            }
        }));
        cleanPortraitLayout.setOnClickListener((view -> {
            if (actionListener != null) {
                actionListener.onCleanPortrait();
            }
        }));
    }

    public void setCleanPortraitVisible(boolean cleanPortraitVisible){
        // Nothing is stored, so this only works after onCreate has bound the row.
        if(cleanPortraitLayout != null){
            cleanPortraitLayout.setVisibility(cleanPortraitVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionListener(OnPhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One callback per row; the dialog itself does not dismiss on any of these clicks.
     */
    public interface OnPhotoActionListener{

        void onReviewImage();

        void onAlbum();

        void onTakePhoto();

        void onCleanPortrait();
    }
}

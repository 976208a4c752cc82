/*
 * Shows one image full screen over a black background in a focusable PopupWindow. Callers fill the
 * image view from getImageView, call show, then close it with dismiss. Both dismiss and the
 * window's dismiss listener clear the image and reset the visible flag.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ImagePreviewPopup {

    public LayoutInflater inflater;
    public Activity activity;
    public PopupWindow popupWindow;
    private RecyclingImageView imageView;
    /**
     * True between show and any dismissal; reset by dismiss and by the dismiss listener.
     */
    private boolean visible;

    /**
     * Only stored and returned here; loading the image into the view is up to the caller.
     */
    private String imagePath;

    /**
     * The view passed to the last show call.
     */
    public View previewView;

    public boolean isVisible() {
        return visible;
    }

    public ImagePreviewPopup(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    /**
     * Clears the image view and resets the flag.
     */
    public void dismiss() {
        popupWindow.dismiss();
        imageView.setImageBitmap(null);
        imageView.setImageResource(0);
        visible = false;
    }

    public void initView() {
        View view = ViewMediaUtils.inflateView(inflater, R.layout.popup_image_preview);
        imageView = (RecyclingImageView) view.findViewById(R.id.ivPhoto);

        RelativeLayout layoutRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);

        popupWindow = new PopupWindow(layoutRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Covers dismissals made without this class's dismiss(), so the image and flag are cleared
        // either way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageBitmap(null);
                imageView.setImageResource(0);
                visible = false;
            }
        });
    }

    /**
     * A null listener is ignored, so an existing click listener cannot be removed through this
     * method.
     */
    public void setClickListener(View.OnClickListener listener) {
        if (listener != null && imageView != null) {
            imageView.setOnClickListener(listener);
        }
    }

    public RecyclingImageView getImageView() {
        return imageView;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void show(View view) {
        previewView = view;

        // Opaque black background; with MATCH_PARENT on both sides the window covers the screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff000000")));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ViewMediaUtils.updatePopup(popupWindow);
        visible = true;
    }
}

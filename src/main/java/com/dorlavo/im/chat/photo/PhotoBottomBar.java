/*
 * Drives the bottom bar of the media picker from the shared PhotoSelector state. The constructor
 * finds the preview, edit, send and original-size views inside the given root and wires their
 * clicks to this object. It then builds the slide animations and calls updateVisibility once, so
 * the bar starts out matching the current selection. Taps are forwarded to a BottomBarListener,
 * while the original-size toggle writes straight back to PhotoSelector. Callers must call
 * updateVisibility again after the selection or the force-hidden flag changes, because neither
 * change triggers it on its own.
 */
package com.dorlavo.im.chat.photo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorlavo.im.R;

/**
 * 文件夹选择底部栏UI管理
 */
public class PhotoBottomBar implements View.OnClickListener {
    /**
     * Receives the three button taps; it is set through setListener, and taps that arrive before a
     * listener is set are dropped.
     */
    public interface BottomBarListener {
        public void onPreviewClick();

        public void onEditClick();

        public void onSendClick();
    }

    private BottomBarListener listener;
    private View rootView;

    private TextView previewView;
    private TextView editView;
    private TextView senderView;
    private ImageOriginalSelector originalSelector;

    /**
     * When true, updateVisibility hides the bar even while items are selected; the flag only takes
     * effect on the next updateVisibility call.
     */
    private boolean forceHidden;

    /**
     * Both animations are created once and reused; hide slides the bar down by its own height and
     * show slides it back up from that offset, each over 100 ms.
     */
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    public PhotoBottomBar(View parent) {

        this.rootView = parent;

        // Views must be found before bindListeners runs, because it attaches listeners to the
        // fields set here.
        findViews();
        bindListeners();

        this.initAnimations();

        this.updateVisibility();
    }

    private void findViews() {

        if (rootView != null) {
            this.previewView = (TextView) rootView.findViewById(R.id.tvPreviewSelected);
            this.editView = (TextView) rootView.findViewById(R.id.tvEditSelected);
            this.senderView = (TextView) rootView.findViewById(R.id.tvSender);
            this.originalSelector = (ImageOriginalSelector)rootView.findViewById(R.id.ImageOriginalSelector);
        }
    }

    private void bindListeners() {

        if (rootView != null) {
            this.previewView.setOnClickListener(this);
            this.editView.setOnClickListener(this);
            this.senderView.setOnClickListener(this);
            // Checking shows the combined size of all selected files, and unchecking resets the
            // label. The choice is stored in PhotoSelector last, so a later updateVisibility
            // restores the box from that stored value.
            this.originalSelector.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
                    originalSelector.updateSizeText();
                }else{
                    originalSelector.resetSizeText();
                }
                PhotoSelector.getInstance().setOriginal(isChecked);
            });
        }
    }

    private void initAnimations() {
        if (this.hideAnimation == null) {
            // Y moves from 0 to 1.0 of the bar's own height, so the bar ends just below its
            // resting place.
            this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            this.hideAnimation.setDuration(100L);
        }
        if (this.showAnimation == null) {
            this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            this.showAnimation.setDuration(100L);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through without effect.
        switch (v.getId()) {
            case R.id.tvPreviewSelected: {
                if (listener != null) {
                    listener.onPreviewClick();
                }
                break;
            }
            case R.id.tvSender: {
                if (listener != null) {
                    listener.onSendClick();
                }
                break;
            }
            case R.id.tvEditSelected: {
                if (listener != null) {
                    listener.onEditClick();
                }
                break;
            }
        }
    }

    /**
     * Sets visibility directly, with no animation and without touching forceHidden, so the next
     * updateVisibility call can override it.
     */
    public void setBarVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void setForceHidden(boolean hidden) {
        forceHidden = hidden;
    }

    public void updateVisibility() {
        if (rootView != null) {
            int selectCount = PhotoSelector.getInstance().getSelectedCount();
            boolean isAllImage = PhotoSelector.getInstance().containsOnlyImages();
            // Zero selected items or the force flag both hide the bar. The animation runs only if
            // the bar is not already GONE, so repeated calls do not replay it.
            if (selectCount == 0 || forceHidden) {
                if (rootView.getVisibility() != View.GONE) {
                    if (this.hideAnimation == null) {
                        this.initAnimations();
                    }
                    // GONE is applied only when the slide ends, so the bar stays on screen while
                    // it moves out; the listener is replaced on every hide.
                    this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            rootView.setVisibility(View.GONE);
                        }
                    });
                    rootView.startAnimation(this.hideAnimation);
                }

            } else {
                if (previewView != null) {
                    // Preview shows for exactly one selected item, so two selected items hide it.
                    // Edit also needs the selection to hold only images, so a single selected
                    // video leaves edit hidden.
                    if (selectCount == 1) {
                        previewView.setVisibility(View.VISIBLE);
                    } else {
                        previewView.setVisibility(View.GONE);
                    }
                }
                if (editView != null) {
                    editView.setVisibility(selectCount == 1 && isAllImage ? View.VISIBLE : View.GONE);
                }
                if(originalSelector != null){
                    originalSelector.setVisibility(View.VISIBLE);
                    boolean original = PhotoSelector.getInstance().isOriginal();
                    originalSelector.setChecked(original);
                    if(originalSelector.isOriginalChecked()){
                        originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
                        originalSelector.updateSizeText();
                    }

                }

                PhotoSelectHelper.setSendButtonText(senderView);
                // The show animation runs only when the bar was not already VISIBLE, starting one
                // bar-height below and sliding into place.
                if (rootView.getVisibility() != View.VISIBLE) {
                    if (this.showAnimation == null) {
                        this.initAnimations();
                    }
                    rootView.startAnimation(this.showAnimation);
                    rootView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public void setListener(BottomBarListener listener) {
        this.listener = listener;
    }
}

/*
 * A framed thumbnail that inflates a layout holding an image, a check box inside its own root
 * frame, a GIF badge, a video-duration strip and a background mask, and turns taps into either
 * item clicks or selection toggles. Every constructor ends up in one that finds the child views
 * and then calls setup, which builds the gesture detector and applies crop scaling, selector
 * gravity and the mask flag. Touches go from onTouchEvent to the gesture detector, and
 * onSingleTapUp chooses between SelectorListener.onItemClick and a box toggle that onSelectChange
 * may confirm or undo. The choice depends on whether the box is visible and whether the tap's
 * screen point lies inside the selector root.
 */
package com.dorlavo.im.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ImageViewWithSelector extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Receives item clicks and selection changes; while it is null, taps on the selector still
     * flip the box.
     */
    private SelectorListener listener;
    /**
     * Created in setup, so onTouchEvent depends on every constructor reaching setup before any
     * touch arrives.
     */
    private GestureDetectorCompat gestureHelper;
    /**
     * Taken from entry 0 of the SelectorView styled attributes, false when unset, and applied once
     * by setup.
     */
    private boolean maskVisible;
    private CheckBox checkBox;
    private FrameLayout checkBoxRoot;
    private RecyclingImageView imageView;
    private ImageView gifIcon;
    private Context context;
    private FrameLayout videoInfoRoot;
    private TextView videoDurationText;
    private View backgroundMask;
    /**
     * Center is the gravity setup applies unless setSelectorPosition is called with another value.
     */
    private SelectorPosition selectorPosition = SelectorPosition.Center;

    public enum SelectorPosition {
        Left_Top, Left_Bottom, Right_Top, Right_Bottom, Center
    }

    public ImageViewWithSelector(Context context) {
        this(context, null);
    }

    public ImageViewWithSelector(Context context, boolean hideCheckBox) {
        this(context, null, 0, hideCheckBox);
    }

    public ImageViewWithSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithSelector(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        // Entry 0 of the SelectorView attribute array is the mask flag read below.
        TypedArray array = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.SelectorView);
        maskVisible = array.getBoolean(0, false);
        array.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The child lookups that follow search the view this call returns.
        View rootView = ViewMediaUtils.inflateViewInGroup(inflater, R.layout.imgview_with_check_box, this);
        this.context = context;
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        imageView = (RecyclingImageView) rootView.findViewById(R.id.imageView);
        checkBoxRoot = (FrameLayout) rootView.findViewById(R.id.flCheckBoxRoot);
        gifIcon = (ImageView) rootView.findViewById(R.id.ivGifIcon);
        videoInfoRoot = (FrameLayout) rootView.findViewById(R.id.flVideoInfoRoot);
        videoDurationText = (TextView) rootView.findViewById(R.id.tvVideoDuration);
        backgroundMask = rootView.findViewById(R.id.backgroundMask);
        // Must run after the lookups, because setup touches the image view, the selector root and
        // the mask view.
        setup();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public ImageViewWithSelector(Context context, AttributeSet attrs,
                                 int defStyle, boolean hideCheckBox) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.SelectorView);
        maskVisible = array.getBoolean(0, false);
        array.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = ViewMediaUtils.inflateViewInGroup(inflater, R.layout.imgview_with_check_box, this);
        this.context = context;
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        imageView = (RecyclingImageView) rootView.findViewById(R.id.imageView);
        checkBoxRoot = (FrameLayout) rootView.findViewById(R.id.flCheckBoxRoot);
        gifIcon = (ImageView) rootView.findViewById(R.id.ivGifIcon);
        videoInfoRoot = (FrameLayout) rootView.findViewById(R.id.flVideoInfoRoot);
        videoDurationText = (TextView) rootView.findViewById(R.id.tvVideoDuration);
        backgroundMask = rootView.findViewById(R.id.backgroundMask);

        // A GONE box makes isCheckBoxShown false, so every tap goes to onItemClick and isChecked
        // always reports false.
        if (hideCheckBox) {
            checkBox.setVisibility(View.GONE);
        }
        setup();
    }

    public void setListener(SelectorListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the position and maps it to a gravity on the selector root's layout params; Left_Top,
     * for example, becomes LEFT|TOP, while Center falls through to CENTER.
     */
    public void setSelectorPosition(SelectorPosition selectPosition) {
        this.selectorPosition = selectPosition;
        if (checkBoxRoot != null) {
            // The cast holds only while the selector root's params are FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) checkBoxRoot.getLayoutParams();
            int gravity = Gravity.CENTER;
            switch (selectPosition) {
                case Left_Top:
                    gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case Left_Bottom:
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case Right_Top:
                    gravity = Gravity.RIGHT | Gravity.TOP;
                    break;
                case Right_Bottom:
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            layoutParams.gravity = gravity;
            // Setting the params again makes the view lay out with the new gravity.
            checkBoxRoot.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置视图是否显示背景透明遮罩
     */
    public void setMaskVisible(boolean maskVisible) {
        // Only the mask view is toggled; the maskVisible field keeps the value read in the
        // constructor.
        ViewMediaUtils.setViewsVisible(maskVisible, backgroundMask);
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Zero or a negative duration hides the strip and leaves its old text; a positive one shows
     * the strip with the value formatted by FormatUtil.
     */
    public void setVideoDuration(int videoDuration) {
        ViewMediaUtils.setViewsVisible(videoDuration > 0, videoInfoRoot);
        if (videoDuration > 0) videoDurationText.setText(FormatUtil.formatDuration(videoDuration));
    }

    public void setIsGif(boolean isGif) {
        ViewMediaUtils.setViewsVisible(isGif, gifIcon);
    }


    /**
     * Zero or negative padding is ignored, so this method cannot reset the padding to zero.
     */
    public void setSelectorViewPadding(int padding) {
        if (padding > 0) {
            checkBoxRoot.setPadding(padding, padding, padding, padding);
        }
    }

    private void setup() {
        gestureHelper = new GestureDetectorCompat(context, this);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setSelectorPosition(selectorPosition);
        setMaskVisible(maskVisible);
    }

    public void setSelectedWithSelector(boolean selector) {
        // Changes the box only when it is visible and its state differs, so a hidden box keeps its
        // state.
        if (isCheckBoxShown() && checkBox.isChecked() != selector) {
            checkBox.setChecked(selector);
        }
    }

    public boolean isChecked() {
        // Reports false whenever the box is not VISIBLE, even if it was left checked.
        return isCheckBoxShown() && checkBox.isChecked();
    }

    private boolean isCheckBoxShown() {
        // INVISIBLE and GONE both count as hidden.
        return checkBox != null && checkBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector claims the down event, so this view keeps
        // receiving the rest of the gesture.
        return gestureHelper.onTouchEvent(event);
    }

    /**
     * Changes both the selector root and the box, so it can hide the box and bring it back.
     */
    public void animateCheckBoxVisible(final boolean visible) {
        // The visibility test runs on the caller's thread; the update to both the root and the box
        // is handed to ThreadUtils.runOnUiThread.
        if (isCheckBoxVisible() != visible) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkBox != null) {
                        ViewMediaUtils.setViewsVisible(visible,
                                checkBoxRoot, checkBox);
                    }
                }
            });
        }
    }

    /**
     * Sets the selector root and the box together, so a box hidden by animateCheckBoxVisible
     * shows again.
     */
    public void setCheckBoxVisible(final boolean visible) {
        if (isCheckBoxVisible() != visible) {
            if (checkBox == null) return;
            ViewMediaUtils.setViewsVisible(visible, checkBoxRoot, checkBox);
        }
    }

    private boolean isCheckBoxVisible() {
        // Only the box's own visibility is checked, not the selector root's.
        return isCheckBoxShown();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Taps that AppUtils.isNotRapidClick rejects do nothing.
        if (AppUtils.isNotRapidClick()) {
            // While the box is hidden, any tap counts as an item click.
            if (!isCheckBoxVisible()) {
                if (listener != null) {
                    listener.onItemClick(this);
                }
            } else if (ViewMediaUtils.getScreenRect(checkBoxRoot).contains(
                    (int) event.getRawX(), (int) event.getRawY())) {
                // The tap's raw screen point lies inside the selector root's screen rectangle; the
                // box flips first, so isChecked already returns the new state inside
                // onSelectChange.
                if (isCheckBoxShown()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
                // A false result undoes the flip, so a box goes from unchecked to checked and back
                // to unchecked; a null listener keeps the flip.
                if (listener != null
                        && !listener.onSelectChange(this)
                        && isCheckBoxShown()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            } else {
                // A tap outside the selector root while the box shows still opens the item.
                if (listener != null) {
                    listener.onItemClick(this);
                }
            }
        }
        return false;
    }

    /**
     * Asks the listener for a selection change without flipping the box, only while the selector
     * root isShown, and ignores the boolean it returns.
     */
    public void performSelect() {
        if (checkBoxRoot != null && checkBoxRoot.isShown()) {
            if (listener != null) {
                listener.onSelectChange(this);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * onSelectChange tells whether the toggle a tap has just applied should stay; onItemClick
     * fires for taps that do not toggle.
     */
    public interface SelectorListener {
        boolean onSelectChange(View v);

        void onItemClick(View v);
    }

}

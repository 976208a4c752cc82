/*
 * Shows a custom emotion image in the base popup, sized from the emotion's own dimensions, and can
 * cover it with an animated delete panel. bindEmoji scales the image size and reruns initDefaults,
 * which sets previewWidth/previewHeight for the image and adds iconSize to the popup height.
 * bindContent then sizes the image view to the preview and keeps the base spinner up until the
 * AutoLoadImageView reports onLoaded. setDeleteSelected needs createContentView to have run: it
 * inflates the delete stub on first use and starts a show or hide animation. Two static listeners
 * set the animatingShow/animatingHide flags and the delete layout's visibility, so only one
 * animation runs at a time.
 */
package com.dorlavo.im.chat.emoji.preview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.AutoLoadImageView;
import com.dorlavo.im.chat.emoji.media.ImageScaler;
import com.dorlavo.im.utils.AnimationHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.lang.ref.WeakReference;

public class CustomEmotionPreview extends EmotionPreview implements AutoLoadImageView.LoadCallback {

    /**
     * Extra pixel height added to the popup below the image in initDefaults, computed once when
     * the class is initialized.
     */
    private static final int iconSize = ViewMediaUtils.dpToPx(22f);

    /**
     * The explicit null initializers on fields run after the super constructor returns, so nothing
     * here is usable from the initDefaults call made by super(context).
     */
    private LayoutInflater inflater = null;
    private View contentView3 = null;
    private AutoLoadImageView image;
    private ImageView delete;
    private RelativeLayout rootImage, deleteLayout;
    /**
     * Each flag stays true while its animation runs, and setDeleteSelected starts nothing while
     * either is set.
     */
    private boolean animatingHide = false;
    private boolean animatingShow = false;
    private View deleteView = null;
    private ImageView arrowLeft, arrowCenter, arrowRight, arrowLeftAlpha, arrowCenterAlpha, arrowRightAlpha;
    private ImageView deleteOpenIcon;
    private RelativeLayout deleteRoot;
    private ViewStub deleteStub;
    /**
     * These hold the last direction passed to updateBackground, and the delete animation reads
     * them again to pick which faded arrow to use.
     */
    private boolean pointsLeft = false;
    private boolean pointsRight = false;

    /**
     * This is the size of the image area itself, copied before iconSize is added; because it has
     * no initializer, values written by initDefaults during the super constructor survive.
     */
    private int previewWidth, previewHeight;
    /**
     * Scaled emotion size from bindEmoji; 0 when the given size was not positive, which makes
     * initDefaults keep the dimen defaults.
     */
    private int imageWidth, imageHeight;
    /**
     * Bounds passed to ImageScaler are 25% and 40% of the screen on each axis, e.g. 270x480 and
     * 432x768 on a 1080x1920 screen.
     */
    private int smallWidth, smallHeight;
    private int largeWidth, largeHeight;

    private ShowDeleteListener showListener;
    private HideDeleteListener hideListener;

    public CustomEmotionPreview(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initScreenSizes();
    }

    private void initScreenSizes() {
        smallWidth = (int)(SystemUtils.getScreenWidth() * 0.25);
        smallHeight = (int)(SystemUtils.getScreenHeight() * 0.25);

        largeWidth = (int)(SystemUtils.getScreenWidth() * 0.4);
        largeHeight = (int)(SystemUtils.getScreenHeight() * 0.4);
    }

    /**
     * Each call starts again from the dimen defaults, so repeated calls from bindEmoji never add
     * iconSize twice. Example: a scaled 300x200 image gives previewWidth 300, previewHeight 200
     * and defaultHeight 200 + iconSize.
     */
    @Override
    protected void initDefaults() {
        super.initDefaults();
        if (imageWidth > 0 && imageHeight > 0) {
            defaultWidth = imageWidth;
            defaultHeight = imageHeight;
        }

        // store preview values
        previewWidth = defaultWidth;
        previewHeight = defaultHeight;

        defaultHeight = defaultHeight + iconSize;
    }

    /**
     * This replaces the base version without calling it, so the container background is left
     * alone; instead the left, right or centre arrow is shown and the other two hidden, with left
     * taking priority over right.
     */
    @Override
    protected void updateBackground(boolean pointsLeft, boolean pointsRight) {
        this.pointsLeft = pointsLeft;
        this.pointsRight = pointsRight;

        if (pointsLeft) {
            ViewMediaUtils.hideViews(arrowCenter, arrowRight);
            ViewMediaUtils.showViews(arrowLeft);
        } else if (pointsRight) {
            ViewMediaUtils.hideViews(arrowLeft, arrowCenter);
            ViewMediaUtils.showViews(arrowRight);
        } else {
            ViewMediaUtils.hideViews(arrowLeft, arrowRight);
            ViewMediaUtils.showViews(arrowCenter);
        }
    }

    /**
     * A non-positive width or height clears the image size, so the dimen defaults are used. Either
     * way, initDefaults is rerun, and this must happen before showAt because bindContent reads
     * previewWidth/previewHeight.
     */
    @Override
    public void bindEmoji(Size size) {
        int width = size.getWidth();
        int height = size.getHeight();

        if (width > 0 && height > 0) {
            ImageScaler.ScaledSize scaled;
            scaled = ImageScaler.computeScaledSize(width, height, smallWidth, smallHeight, largeWidth, largeHeight);

            imageWidth = scaled.getWidth();
            imageHeight = scaled.getHeight();
        } else {
            imageHeight = 0;
            imageWidth = 0;
        }

        initDefaults();
    }

    /**
     * Pins the content to the container top, leaving the extra iconSize height below it.
     */
    @Override
    protected void layoutContent(View content) {
        alignTop(content);
    }

    @Override
    protected void bindContent(View content, String src) {
        // A delete panel left over from an earlier selection is hidden without animation before
        // new content is bound.
        if (deleteLayout != null) {
            deleteLayout.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        image.setLayoutParams(params);

        // The image stays hidden behind the spinner until onLoaded swaps them.
        image.setVisibility(View.INVISIBLE);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadingView.setVisibility(View.VISIBLE);

        // An empty source hides the spinner and requests the placeholder with an empty path.
        if (StringUtils.isEmpty((CharSequence) src)) {
            loadingView.setVisibility(View.GONE);

            image.setSize(previewWidth, previewHeight);
            image.loadImage("", R.drawable.chat_bg_default_placehodler);
        }

        image.setSize(previewWidth, previewHeight);
        image.loadImage(src, R.drawable.chat_bg_default_placehodler);
    }

    /**
     * Caches the views used by the arrows, the delete rectangle and the delete animation, while
     * the delete panel stays an uninflated ViewStub until setDeleteSelected. Registering this as
     * the callback is what lets onLoaded end the spinner.
     */
    @Override
    protected View createContentView() {
        contentView3 = ViewMediaUtils.inflateView(inflater, R.layout.preview_collection_emoji);
        image = (AutoLoadImageView) contentView3.findViewById(R.id.image);
        rootImage = (RelativeLayout) contentView3.findViewById(R.id.rootImage);
        delete = (ImageView) contentView3.findViewById(R.id.delete);
        arrowLeft = (ImageView) contentView3.findViewById(R.id.arrow_left);
        arrowCenter = (ImageView) contentView3.findViewById(R.id.arrow_center);
        arrowRight = (ImageView) contentView3.findViewById(R.id.arrow_right);
        deleteStub = (ViewStub) contentView3.findViewById(R.id.stubDelete);

        image.setCallback(this);

        return contentView3;
    }

    /**
     * Returns the delete icon's bounds in screen coordinates, or null before createContentView;
     * e.g. a 66x66 icon at (600, 900) gives Rect(600, 900, 666, 966).
     */
    public Rect getDeleteRect() {
        Rect bounds = null;
        int[] xy = new int[2];

        if (delete != null) {
            delete.getLocationOnScreen(xy);
            bounds = new Rect(xy[0], xy[1], xy[0] + delete.getWidth(), xy[1] + delete.getHeight());
        }

        return bounds;
    }

    @Override
    public void onLoaded() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a change of state animates: active while the panel is not VISIBLE, or inactive while it
     * is not INVISIBLE. A request that arrives during a running animation is dropped, not queued.
     */
    public void setDeleteSelected(boolean active) {
        if (deleteView == null) {
            // ViewStub.inflate calls this listener before returning, so deleteRoot and the faded
            // arrows are set before the sizing below reads deleteRoot.
            deleteStub.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    deleteView = contentView3.findViewById(R.id.layoutDeleteView);
                    deleteLayout = (RelativeLayout) deleteView;
                    deleteRoot = (RelativeLayout) deleteView.findViewById(R.id.rootDelete);
                    arrowLeftAlpha = (ImageView) deleteView.findViewById(R.id.arrow_left_alpha);
                    arrowCenterAlpha = (ImageView) deleteView.findViewById(R.id.arrow_center_alpha);
                    arrowRightAlpha = (ImageView) deleteView.findViewById(R.id.arrow_right_alpha);
                    deleteOpenIcon = (ImageView) deleteView.findViewById(R.id.deleteOpenIcon);
                }

            });

            deleteView = deleteStub.inflate();
        }

        // Sizing deleteRoot to the preview makes the circular reveal cover exactly the image area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deleteRoot.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        deleteRoot.setLayoutParams(params);


        if ((active && deleteLayout.getVisibility() != View.VISIBLE) || (!active && deleteLayout.getVisibility() != View.INVISIBLE)) {
            if (!animatingHide && !animatingShow) {
                animateDelete(active);
            }
        }
    }

    /**
     * If either screen rectangle is null, nothing animates. Otherwise the icon moves between an
     * offset (its left edge minus rootImage's centre) and its laid-out spot while scaling between
     * 0 and 1; the panel reveals or hides as a circle and the faded arrow fades; all six animators
     * run together for 350 ms. Example: rootImage left 100 and width 400 give srcx 300; an icon
     * left of 460 gives transx -160, so showing starts at translationX 160.
     */
    private void animateDelete(boolean toShow) {
        final Rect srcBounds = ViewMediaUtils.getScreenRect(delete);
        final Rect dstBounds = ViewMediaUtils.getScreenRect(rootImage);

        if (srcBounds != null && dstBounds != null) {
            // The reveal centre lies half an icon width in from rootImage's bottom-right corner,
            // measured from its top-left.
            int offset = srcBounds.width() / 2;
            int cx = dstBounds.width() - offset;
            int cy = dstBounds.height() - offset;
            // The diagonal reaches the farthest corner from any point inside the view, so this
            // radius covers the whole panel.
            float radius = measureDiagonal(rootImage);
            int srcx = dstBounds.left + (dstBounds.width() / 2);
            int srcy = dstBounds.top + (dstBounds.height() / 2);
            int dstx = srcBounds.left;
            int dsty = srcBounds.top;
            int transx = srcx - dstx;
            int transy = srcy - dsty;

            if (toShow) {
                final ObjectAnimator translateX = ObjectAnimator.ofFloat(deleteOpenIcon, "translationX", -transx, 0);
                final ObjectAnimator translateY = ObjectAnimator.ofFloat(deleteOpenIcon, "translationY", -transy, 0);
                final ObjectAnimator scaleX = ObjectAnimator.ofFloat(deleteOpenIcon, "scaleX", 0, 1);
                final ObjectAnimator scaleY = ObjectAnimator.ofFloat(deleteOpenIcon, "scaleY", 0, 1);
                ObjectAnimator cr = ObjectAnimator.ofFloat(pointsLeft ? arrowLeftAlpha : (pointsRight ? arrowRightAlpha : arrowCenterAlpha), "alpha", 0, 1);

                Animator circularReveal = AnimationHelper.createCircularReveal(deleteRoot, cx, cy, 0f, radius);
                AnimatorSet set = new AnimatorSet();

                if (showListener == null) {
                    showListener = new ShowDeleteListener(this);
                }

                set.addListener(showListener);
                set.setDuration(350);
                set.playTogether(translateX, translateY, scaleX, scaleY, circularReveal, cr);
                set.start();
            } else {
                final ObjectAnimator translateX = ObjectAnimator.ofFloat(deleteOpenIcon, "translationX", 0, -transx);
                final ObjectAnimator translateY = ObjectAnimator.ofFloat(deleteOpenIcon, "translationY", 0, -transy);
                final ObjectAnimator scaleX = ObjectAnimator.ofFloat(deleteOpenIcon, "scaleX", 1, 0);
                final ObjectAnimator scaleY = ObjectAnimator.ofFloat(deleteOpenIcon, "scaleY", 1, 0);
                ObjectAnimator cr = ObjectAnimator.ofFloat(pointsLeft ? arrowLeftAlpha : (pointsRight ? arrowRightAlpha : arrowCenterAlpha), "alpha", 1, 0);

                Animator circularReveal = AnimationHelper.createCircularReveal(deleteRoot, cx, cy, radius, 0f);
                AnimatorSet set = new AnimatorSet();

                if (hideListener == null) {
                    hideListener = new HideDeleteListener(this);
                }

                set.addListener(hideListener);
                set.setDuration(350);
                set.playTogether(translateX, translateY, scaleX, scaleY, circularReveal, cr);
                set.start();
            }
        }
    }

    /**
     * Uses the measured size, so the result is 0 before the first layout pass; it is truncated to
     * whole pixels, e.g. 300x400 gives 500.
     */
    private float measureDiagonal(View view) {
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return (int) Math.sqrt(Math.pow(height, 2) + Math.pow(width, 2));
    }

    /**
     * Holds the preview weakly, so a running animation does not keep it reachable. A cancelled
     * Animator also reports onAnimationEnd, so the panel is hidden and the flag cleared in that
     * case too.
     */
    private static class HideDeleteListener implements Animator.AnimatorListener {
        private WeakReference<CustomEmotionPreview> owner;

        public HideDeleteListener(CustomEmotionPreview view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CustomEmotionPreview preview = owner.get();

            if (preview != null) {
                preview.animatingHide = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            CustomEmotionPreview preview = owner.get();

            if (preview != null) {
                preview.animatingHide = false;

                if (preview.deleteLayout != null) {
                    preview.deleteLayout.setVisibility(View.INVISIBLE);
                }

                if (preview.arrowLeftAlpha != null && preview.arrowCenterAlpha != null && preview.arrowRightAlpha != null) {
                    ViewMediaUtils.hideViews(preview.arrowLeftAlpha, preview.arrowCenterAlpha, preview.arrowRightAlpha);
                }

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Makes the panel and the direction's faded arrow visible at start, before the first frame, so
     * the reveal can be seen.
     */
    private static class ShowDeleteListener implements Animator.AnimatorListener {
        private WeakReference<CustomEmotionPreview> owner;

        public ShowDeleteListener(CustomEmotionPreview view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CustomEmotionPreview preview = owner.get();

            if (preview != null) {
                preview.animatingShow = true;

                if (preview.deleteLayout != null) {
                    preview.deleteLayout.setVisibility(View.VISIBLE);
                }

                if (preview.arrowLeftAlpha != null && preview.arrowCenterAlpha != null && preview.arrowRightAlpha != null) {
                    if (preview.pointsLeft) {
                        ViewMediaUtils.hideViews(preview.arrowCenterAlpha, preview.arrowRightAlpha);
                        ViewMediaUtils.showViews(preview.arrowLeftAlpha);
                    } else if (preview.pointsRight) {
                        ViewMediaUtils.hideViews(preview.arrowLeftAlpha, preview.arrowCenterAlpha);
                        ViewMediaUtils.showViews(preview.arrowRightAlpha);
                    } else {
                        ViewMediaUtils.hideViews(preview.arrowLeftAlpha, preview.arrowRightAlpha);
                        ViewMediaUtils.showViews(preview.arrowCenterAlpha);
                    }
                }

            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            CustomEmotionPreview preview = owner.get();

            if (preview != null) {
                preview.animatingShow = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

}

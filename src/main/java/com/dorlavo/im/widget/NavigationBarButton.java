/*
 * Builds a navigation-bar button by inflating a layout into this LinearLayout and then treating
 * inner views as the real button: click listeners, ids and tags go to the root view found as
 * llActionBarLayout, and background calls go to the image view. The plain and XML constructors
 * inflate getLayout(), which subclasses may override, and also find the loading view. The
 * layout-argument constructor inflates the given layout instead and finds the unread-count text
 * view but not the loading view. showLoading and hideLoading swap the image and text for an
 * animated GIF and back.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

public class NavigationBarButton extends LinearLayout {

    public enum ButtonType {
        image("image"),
        text("text");

        ButtonType(String name) {
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    private ButtonType buttonType = ButtonType.image;
    private int backgroundResId;
    private ImageView bgImageView;
    private TextView textView;
    private ImageView loadingImageView;
    private View buttonRoot;
    private View contentView;
    private TextView chatNumberTextView;

    public NavigationBarButton(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the caller's layout, so loadingImageView stays null here and the loading GIF never
     * shows; chatNumberTextView is only looked up on this path.
     */
    public NavigationBarButton(Context context, int backgroundResId, int layout) {
        super(context);
        initViewsWithLayout(context, layout);
        bgImageView.setImageResource(backgroundResId);
    }

    /**
     * Chains to the one-argument constructor so the default layout is inflated before the image is
     * set.
     */
    public NavigationBarButton(Context context, int backgroundResId) {
        this(context);
        bgImageView.setImageResource(backgroundResId);
    }

    public NavigationBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Reads the styleable entry at index 1 as the background resource, -1 when absent, and
        // applies it through the overridden setBackgroundResource so it lands on bgImageView.
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.NavigationBarButton);
        backgroundResId = a.getResourceId(1, -1);
        a.recycle();
        setBackgroundResource(backgroundResId);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with MATCH_PARENT params so it fills this
        // layout; the findViewById calls below search the tree it brings in.
        contentView = inflater.inflate(getLayout(), null, true);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bgImageView = (ImageView) findViewById(R.id.ivBtnImg);
        loadingImageView = (ImageView) findViewById(R.id.iv_loading);
        loadingImageView.setVisibility(View.GONE);
        textView = (TextView) findViewById(R.id.tvBtnText);
        buttonRoot = findViewById(R.id.llActionBarLayout);
    }

    private void initViewsWithLayout(Context context, int layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layout, null, true);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bgImageView = (ImageView) findViewById(R.id.ivBtnImg);
        textView = (TextView) findViewById(R.id.tvBtnText);
        buttonRoot = findViewById(R.id.llActionBarLayout);
        chatNumberTextView = (TextView) findViewById(R.id.tvNewMessageNumber);
    }

    protected int getLayout() {
        return R.layout.navigation_bar_btn_layout;
    }

    /**
     * Returns the image view's declared layout height, not its measured one, so it can be a
     * negative MATCH_PARENT or WRAP_CONTENT constant; 0 when there is no image view.
     */
    public int getBackgroundHeight() {
        if (null != bgImageView) {
            return bgImageView.getLayoutParams().height;
        }
        return 0;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    public View getButtonRoot() {
        return buttonRoot;
    }

    /**
     * Sets the image view's source image rather than this view's own background.
     */
    @Override
    public void setBackgroundResource(int backgroundResId) {
        bgImageView.setImageResource(backgroundResId);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // bgImageView is null until initViews runs, so a background set during superclass
        // construction goes to this view itself; afterwards it becomes the image view's
        // background, not its image.
        if (null == bgImageView) {
            super.setBackgroundDrawable(d);
            return;
        }
        bgImageView.setBackgroundDrawable(d);
    }

    /**
     * Clicks on buttonRoot stay off until hideLoading runs; ic_loading is passed both as the GIF
     * source and as the two extra drawables.
     */
    public void showLoading() {
        buttonRoot.setClickable(false);
        bgImageView.setVisibility(GONE);
        textView.setVisibility(GONE);
        if (null != loadingImageView) {
            loadingImageView.setVisibility(VISIBLE);
            GlideImageLoader.create(getContext()).loadAsGif(Integer.valueOf(R.drawable.ic_loading), loadingImageView
                    , ViewMediaUtils.loadDrawable(com.dorlavo.im.R.drawable.ic_loading)
                    , ViewMediaUtils.loadDrawable(com.dorlavo.im.R.drawable.ic_loading));
        }
    }

    public void hideLoading() {
        buttonRoot.setClickable(true);
        bgImageView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        if (null != loadingImageView) {
            loadingImageView.setVisibility(GONE);
        }
    }

    public void setContentViewBackgroundResource(int bgResource) {
        contentView.setBackgroundResource(bgResource);
    }

    /**
     * Only the content view's background changes (ripple when enabled, transparent when not);
     * click handling is untouched.
     */
    public void setContentViewEnable(boolean enabled) {
        if (enabled) {
            contentView.setBackgroundResource(R.drawable.navigation_bar_ripple_bg);
        } else {
            contentView.setBackgroundResource(R.color.common_transparent_color);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (null != buttonRoot) {
            buttonRoot.setOnClickListener(listener);
        }
    }

    /**
     * Ids and tags live on buttonRoot so lookups and listeners see the inner view; calls made
     * before buttonRoot is found are dropped, and getId then reports -1.
     */
    @Override
    public void setId(int id) {
        if (null != buttonRoot) {
            buttonRoot.setId(id);
        }
    }

    @Override
    public int getId() {
        return null == buttonRoot ? -1 : buttonRoot.getId();
    }

    @Override
    public void setTag(Object tag) {
        if (null != buttonRoot) {
            buttonRoot.setTag(tag);
        }
    }

    @Override
    public Object getTag() {
        return null == buttonRoot ? null : buttonRoot.getTag();
    }

    /**
     * Only the text type changes visibility, by passing both views to
     * ViewMediaUtils.toggleVisibility; the image type just records the value.
     */
    public void setType(ButtonType buttonType) {
        this.buttonType = buttonType;
        if (this.buttonType.equals(ButtonType.text)) {
            ViewMediaUtils.toggleVisibility(new View[]{bgImageView, textView});
        }
    }

    public TextView getChatNumberTextView() {
        return this.chatNumberTextView;
    }

    public ButtonType getNavigationBarButtonCategory() {
        return buttonType;
    }
}

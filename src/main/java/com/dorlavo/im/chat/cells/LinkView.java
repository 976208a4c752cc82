/*
 * Renders a link preview card: a title and a description taken from metadata fetched for a URL,
 * with a vertical accent line drawn down its left side. setUrl normalises the URL and, when the
 * user preference allows previews, asks LinkPreviewLoader for a cached entry. If none is cached,
 * it starts a load whose result arrives through urlTargetConsumer. setData shows the metadata key
 * as the title and its value as the description. It then reports loaded or empty through the
 * optional LinkCallback.
 */
package com.dorlavo.im.chat.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.model.base.CachedValue;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatScrollListener;
import com.dorlavo.im.http.DownloadTarget;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class LinkView extends LinearLayout {
    private final Context context;
    private final Paint linePaint = new Paint();
    private boolean leftLineVisible = true;
    private CachedValue metadata;
    private String url;
    private TextView titleView;
    private TextView descView;
    /**
     * Colour resource for the accent line; 0 means the theme colour is used.
     */
    private int leftLineColorRes;
    /**
     * Base text sizes in sp; initViews adds the user's font-size preference to them.
     */
    private static int titleTextSize = 15;
    private static int descTextSize = 14;

    private LinkCallback callback;
    /**
     * Reapplied to the description in every setData, so a change takes effect on the next metadata
     * shown.
     */
    private int maxContentLines = 6;

    public void setMaxContentLine(int line) {
        this.maxContentLines = line;
    }

    public void setTitleDecDistance(float titleDecDistance) {
        LinearLayout.LayoutParams params = (LayoutParams) descView.getLayoutParams();
        // Only positive distances are applied; zero or negative values keep the existing -2dp top
        // margin.
        if (titleDecDistance > 0) {
            params.topMargin = (int) titleDecDistance;
            descView.setLayoutParams(params);
        }
    }

    public LinkView(Context context) {
        this(context, null);
    }

    public LinkView(Context context, int leftLineColorRes) {
        this(context, null);
        this.leftLineColorRes = leftLineColorRes;
    }

    public LinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (leftLineVisible) {
            if (leftLineColorRes > 0) {
                linePaint.setColor(getResources().getColor(leftLineColorRes));
            } else {
                linePaint.setColor(getResources().getColor(R.color.common_main_theme));
            }

            linePaint.setStrokeWidth(ViewMediaUtils.dpToPx(2));
            canvas.drawLine(ViewMediaUtils.dpToPx(11), 0, ViewMediaUtils.dpToPx(11), getHeight() - ViewMediaUtils.dpToPx(22), linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured before the superclass measures them again with the same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLeftLineVisible(boolean visible) {
        this.leftLineVisible = visible;
    }

    public interface LinkCallback {
        void onMetadataLoaded();

        void onMetadataEmpty();
    }

    public void setUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.url = url.startsWith("http") ? url : "http://" + url;
            if (AppPreferences.isShowUrlInfo()) {
                getUrlMetadataForNetwork();
            }
        } else {
            this.url = "";
        }
    }

    public void setUrlWithCallback(String url, LinkCallback callback) {
        this.callback = callback;
        setUrl(url);
    }

    private void getUrlMetadataForNetwork() {
        metadata = LinkPreviewLoader.getInstance().getLink(url);
        // Metadata counts as present when either its key or its value is non-empty.
        if (metadata != null && (!StringUtils.isEmpty(metadata.getValue()) || !StringUtils.isEmpty(metadata.getKey()))) {
            // A cache hit on the main thread fills the view at once with synchronous true, which
            // skips the chat scroll. From another thread the update is posted and treated as
            // asynchronous.
            if (ThreadUtils.isMainThread()) {
                setData(true);
            } else {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(false);
                    }
                });
            }
        } else {
            LinkPreviewLoader.getInstance().loadLink(url, urlTargetConsumer);
        }
    }

    private final ValueConsumer<DownloadTarget> urlTargetConsumer = new ValueConsumer<DownloadTarget>() {
        @Override
        public void accept(DownloadTarget downloadTarget) {
            if (downloadTarget != null) {
                // The view may have been given another URL while the load ran, so results are
                // applied only when their URL still matches this view's URL, compared
                // case-insensitively.
                if (StringUtils.equalsIgnoreCaseNullSafe(url, downloadTarget.getUrl())) {
                    metadata = downloadTarget.getTarget();
                    setData(false);
                }
            }
        }
    };

    private void initViews() {
        // The titleView null check makes the view tree be built only once.
        if (titleView == null) {
            LinearLayout rootLayout = new LinearLayout(getContext());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ViewMediaUtils.dpToPx(18);
            layoutParams.bottomMargin = ViewMediaUtils.dpToPx(22);
            layoutParams.rightMargin = ViewMediaUtils.dpToPx(7);
            addView(rootLayout, layoutParams);

            LinearLayout imageRow = new LinearLayout(getContext());
            LayoutParams imageRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageRowParams.topMargin = -ViewMediaUtils.dpToPx(3);
            rootLayout.addView(imageRow, imageRowParams);
            // The image and its row are created hidden, and nothing in this class makes them
            // visible.
            CustomRoundImage imageView = new CustomRoundImage(getContext());
            LayoutParams imageParams = new LayoutParams(ViewMediaUtils.dpToPx(15), ViewMediaUtils.dpToPx(15));
            imageParams.topMargin = ViewMediaUtils.dpToPx(5);
            imageParams.rightMargin = ViewMediaUtils.dpToPx(4);
            imageView.setLayoutParams(imageParams);
            imageView.setRadius(ViewMediaUtils.dpToPx(2));
            imageRow.addView(imageView);

            imageView.setVisibility(View.GONE);
            imageRow.setVisibility(View.GONE);

            titleView = new TextView(getContext());
            // The preference is added to each base size; a preference of 2 gives a 17sp title and
            // a 16sp description.
            float fontSize = AppPreferences.getTextSize(context);
            titleView.setTextSize(titleTextSize + fontSize);
            titleView.setTextColor(getResources().getColor(R.color.black_gray));
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            rootLayout.addView(titleView, titleParams);

            LinearLayout descRow = new LinearLayout(getContext());
            LayoutParams descRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rootLayout.addView(descRow, descRowParams);

            descView = new TextView(getContext());
            descView.setTextSize(fontSize + descTextSize);
            // Set at construction time, so it always uses the default of 6; setData applies the
            // current value later.
            descView.setMaxLines(maxContentLines);
            descView.setSingleLine(false);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setTextColor(getResources().getColor(R.color.font_color_content));
            LayoutParams descLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
            descLayoutParams.rightMargin = ViewMediaUtils.dpToPx(5);
            descLayoutParams.topMargin = -ViewMediaUtils.dpToPx(2);
            descView.setLayoutParams(descLayoutParams);
            descRow.addView(descView);
        }
    }

    private void setData(boolean synchronous) {
        if (metadata != null && (!StringUtils.isEmpty(metadata.getValue()) || !StringUtils.isEmpty(metadata.getKey()))) {
            // Content that arrives after the row is already shown makes it taller, so a context
            // that implements ChatScrollListener is asked to scroll the chat to the bottom.
            if (!synchronous && context instanceof ChatScrollListener) {
                ((ChatScrollListener) context).scrollToBottomForLink();
            }
            if (StringUtils.isEmpty(metadata.getKey())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(metadata.getKey());
                titleView.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(metadata.getValue())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setMaxLines(maxContentLines);
                descView.setText(metadata.getValue());
                descView.setVisibility(View.VISIBLE);
            }

            setVisibility(VISIBLE);

            if (callback != null) {
                callback.onMetadataLoaded();
            }
        } else {
            if (callback != null) {
                callback.onMetadataEmpty();
            }
        }
    }
}

/*
 * Builds a rounded white card in code: a title, a 100 dp image preview, and a right-aligned row
 * with cancel and send labels. All three constructors end in initViews, which adds the children in
 * that order. The owner attaches its own click handling through getCancelView and getSendView.
 * setImage resolves the image to a disk-cached file path when one exists, stores it as the path
 * returned by getSendPath, and loads the preview. The reload is skipped only when the new value
 * matches the stored path, ignoring case.
 */
package com.dorlavo.im.chat.bottombar.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.CacheManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.RoundedImageView;

import java.io.File;

public class ShowInputMethodImageView extends LinearLayout {
    private RoundedImageView imageView;
    /**
     * Holds the resolved path: the disk-cache file's absolute path when the URL is cached,
     * otherwise the URL itself.
     */
    private String sendPath;
    private TextView cancelText;
    private TextView sendText;

    public ShowInputMethodImageView(Context context) {
        this(context, null);
    }

    public ShowInputMethodImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches this one, so the child views and the getters' fields exist as soon
     * as construction ends.
     */
    public ShowInputMethodImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_round_white);

        /*init title*/
        TextView textTitle = new TextView(getContext());
        // The title is a fixed 220×30 dp with 10 dp left and top margins.
        LayoutParams titleParms = new LayoutParams(ViewMediaUtils.dpToPx(220.0F),
                ViewMediaUtils.dpToPx(30.0F));
        textTitle.setTextSize(18.0F);
        textTitle.setTextColor(getResources().getColor(R.color.black));
        textTitle.setText(R.string.send_emotion_title);
        titleParms.leftMargin = ViewMediaUtils.dpToPx(10.0F);
        titleParms.topMargin = ViewMediaUtils.dpToPx(10.0F);
        addView(textTitle, titleParms);

        /*init rounded imageView*/
        imageView = new RoundedImageView(getContext());
        // The max and min bounds sit alongside fixed 100×100 dp layout params, which set the size
        // the view is laid out at.
        imageView.setMaxWidth(ViewMediaUtils.dpToPx(300.0F));
        imageView.setMaxHeight(ViewMediaUtils.dpToPx(300.0F));
        imageView.setMinWidth(ViewMediaUtils.dpToPx(50.0F));
        imageView.setMinHeight(ViewMediaUtils.dpToPx(50.0F));
        LayoutParams imageParms = new LayoutParams(ViewMediaUtils.dpToPx(100.0F),
                ViewMediaUtils.dpToPx(100.0F));
        imageParms.gravity = Gravity.CENTER_HORIZONTAL;
        imageParms.topMargin = ViewMediaUtils.dpToPx(5.0F);
        addView(imageView, imageParms);

        /*init tool view*/
        LinearLayout parent = new LinearLayout(getContext());
        // RIGHT gravity pushes the cancel and send labels to the card's right edge, inset 15 dp by
        // the row's right margin.
        parent.setGravity(Gravity.RIGHT);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ViewMediaUtils.dpToPx(30.0F));
        layoutParams.rightMargin = ViewMediaUtils.dpToPx(15.0F);
        layoutParams.topMargin = ViewMediaUtils.dpToPx(10.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(parent, layoutParams);

        /*init cancel and send button*/
        cancelText = new TextView(getContext());
        cancelText.setClickable(true);
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ViewMediaUtils.dpToPx(30.0F));
        cancelText.setTextSize(15.0F);
        cancelText.setTextColor(getResources().getColor(R.color.black50));
        cancelText.setText(R.string.cancel);
        parent.addView(cancelText, cancelParams);

        sendText = new TextView(getContext());
        cancelText.setClickable(true);
        LayoutParams sendSel = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ViewMediaUtils.dpToPx(30.0F));
        // The 20 dp left margin separates send from cancel.
        sendSel.leftMargin = ViewMediaUtils.dpToPx(20.0F);
        sendText.setTextSize(15.0F);
        sendText.setTextColor(getResources().getColor(R.color.main_tab_text_selected));
        sendText.setText(R.string.send);
        parent.addView(sendText, sendSel);
    }

    public TextView getCancelView() {
        return cancelText;
    }

    public TextView getSendView() {
        return sendText;
    }

    public String getSendPath() {
        return sendPath;
    }

    public void setImage(String url) {
        // The comparison uses the stored sendPath. After a cache hit that is a file path, so
        // passing the same URL again compares unequal and reloads the image.
        if (imageView != null && !StringUtils.equalsIgnoreCaseNullSafe(this.sendPath, url)) {
            this.sendPath = url;
            File file = CacheManager.getInstance().getDiskCacheFile(url);
            // Example: a cached URL makes sendPath the cache file's absolute path; an uncached URL
            // leaves it as the URL.
            this.sendPath = (file != null) ? file.getAbsolutePath() : url;
            // Decodes at 100×100 dp, matching the image view's layout params, and shows the
            // received-image placeholder until the load completes.
            imageView.loadImage(this.sendPath, R.drawable.ml_received_image_holder, "", null, true, ViewMediaUtils.dpToPx(100.0F), ViewMediaUtils.dpToPx(100.0F), Optional.absent());
        }
    }
}

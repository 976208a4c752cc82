/*
 * A row used as both header and footer of ChatListView: it inflates chatlistview_header and shows
 * or hides the content and its progress bar by state. setState maps each state to visibility and
 * stores it, and ChatListView reads getState so it does not start a load that is already marked as
 * loading. Heights act on the inner content layout: setVisiableHeight changes its layout params,
 * while getVisiableHeight returns the height from the last layout pass, so the two can differ
 * until the next layout.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorlavo.im.R;

public class ChatListViewHeader extends LinearLayout {
    private LinearLayout contentLayout;
    private ProgressBar progressBar;

    private final int rotateDuration = 180;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    public static final int STATE_NORMAL = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_READY = 2;

    private int state = STATE_NORMAL;


    public ChatListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public ChatListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout's own root params are dropped and the ones
        // passed to addView apply; setVisiableHeight relies on them being LinearLayout params.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.chatlistview_header, null);
        addView(contentLayout, params);
        // Keeps the content at the bottom edge of this row when the row is taller than it.
        setGravity(Gravity.BOTTOM);

        // Looked up after addView, since findViewById searches only views already attached under
        // this layout.
        progressBar = (ProgressBar) findViewById(R.id.chatlistview_header_progressbar);

        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);

    }

    public void setState(int state) {
        // A value other than the three constants changes no visibility but is still stored.
        switch (state) {
            case STATE_NORMAL:
                progressBar.setVisibility(View.GONE);
                // Hiding the content with GONE takes it out of layout, collapsing the row.
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_READY:
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout
                .getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return contentLayout.getHeight();
    }

}

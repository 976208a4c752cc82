/*
 * A custom title bar. The constructor inflates a layout through the overridable initView, then
 * looks up the root, the left, right and center slots, the title, the loading icon and the search
 * icon by id. The left, right and center setters put a NavigationBarButton into their slot and
 * hide the plain text or title. The title setters do the opposite and hide the center slot, so the
 * title and center slot are shown one at a time. Title padding depends on whether the left side is
 * hidden when the title is set, so set the left menu first. Tapping the bar sends a local
 * broadcast.
 */
package com.dorlavo.im.mainview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.NavigationBarButton;

/**
 * Navigation bar view component.
 */
public class NavigationBar extends RelativeLayout{
    //根布局
    private RelativeLayout navigationRoot;
    private RelativeLayout leftMenuBar;
    private TextView leftContentText;
    private RelativeLayout rightMenuBar;
    private TextView rightContentText;
    private LinearLayout titleContent;
    private TextView titleText;
    private ImageView loadingIcon;
    private RelativeLayout centerMenuBar;

    /**
     * Assigned once in the constructor; it is null if the inflated layout has no ivSearch view.
     */
    private final ImageView ivSearch ;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public  NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs inside this constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not rely on them.
        initView(context);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar that no child view consumes sends this action through the local
                // broadcaster.
                Intent intent = new Intent("com.dorlavo.im.activity.appMainTabHeaderClicked");
                LocalBroadcaster.getInstance().sendBroadcast(intent);

            }
        });
        // These lookups must come after initView, because the views exist only once the layout is
        // inflated into this view.
        navigationRoot = findViewById(R.id.rl_view_navigationbar);
        leftMenuBar = findViewById(R.id.rlLeftMenuBar);
        leftContentText = findViewById(R.id.tvContentLeft);
        rightMenuBar = findViewById(R.id.rlRightMenuBar);
        rightContentText = findViewById(R.id.tvContentRight);
        titleContent = findViewById(R.id.llTitleContent);
        titleText = findViewById(R.id.tvTitle);
        loadingIcon = findViewById(R.id.iv_title_loading);
        centerMenuBar = findViewById(R.id.rlCenterMenuBar);
        ivSearch = findViewById(R.id.ivSearch) ;
    }


    public ImageView getIvSearch() {
        return ivSearch;
    }

    public TextView getTitleView() {
        return titleText;
    }

    public RelativeLayout getRightMenuBar() {
        return rightMenuBar;
    }

    public RelativeLayout getLeftMenuBar() {
        return leftMenuBar;
    }

    public LinearLayout getTitleContent() {
        return titleContent;
    }

    public RelativeLayout getCenterViewRoot() {
        return centerMenuBar;
    }

    /**
     * Passing null leaves the center slot visible but empty, with the title still hidden.
     */
    public final void setCenterMenu(NavigationBarButton navigationBarButton){
        titleText.setVisibility(View.GONE);
        centerMenuBar.setVisibility(View.VISIBLE);
        centerMenuBar.removeAllViews();
        if (null != navigationBarButton) {
            RelativeLayout.LayoutParams params = createLayoutParams(navigationBarButton);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            centerMenuBar.addView(navigationBarButton, params);
        }
    }
    protected void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_navigationbar, this,true);
    }

    private RelativeLayout.LayoutParams createLayoutParams(NavigationBarButton navigationBarButton) {
        RelativeLayout.LayoutParams params;
        // Image buttons get the taller of the standard button height and their own background
        // height. For example, with a standard 40 px and a 56 px background the slot is 56 px,
        // while a 30 px background still gets 40 px. Text buttons always use the standard height,
        // and width always wraps content.
        if (navigationBarButton.getNavigationBarButtonCategory().equals(NavigationBarButton.ButtonType.image)) {
            int height = (int) getResources().getDimension(R.dimen.actionbar_button_text_height);
            height = (navigationBarButton.getBackgroundHeight() > height) ? navigationBarButton.getBackgroundHeight() : height;
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        } else {
            int height = (int) getResources().getDimension(R.dimen.actionbar_button_text_height);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        }
        return params;
    }

    public final void setLeftMenu(NavigationBarButton leftButton){
        // Even when leftButton is null, the left slot is made visible, which later makes the title
        // setters drop the 16 dp left padding.
        leftContentText.setVisibility(View.GONE);
        leftMenuBar.setVisibility(View.VISIBLE);
        leftMenuBar.removeAllViews();
        if (leftButton != null) {
            leftButton.setPadding(0,0,0,0);
            RelativeLayout.LayoutParams params = createLayoutParams(leftButton);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            leftMenuBar.addView(leftButton, params);
        }
    }
    public final void setRightMenu(NavigationBarButton rightButton) {
        rightContentText.setVisibility(View.GONE);
        rightMenuBar.setVisibility(View.VISIBLE);
        rightMenuBar.removeAllViews();
        if (rightButton != null) {
            // The fixed id lets other code find whichever right button is current with
            // findViewById(R.id.navigationBar_rightButton).
            rightButton.setId(R.id.navigationBar_rightButton);
            rightButton.setPadding(0,0,0,0);
            RelativeLayout.LayoutParams params = createLayoutParams(rightButton);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The params are set on the button before the one-argument addView, which keeps them.
            // This has the same effect as the two-argument addView used for the other slots.
            rightButton.setLayoutParams(params);
            rightMenuBar.addView(rightButton);
        }
    }
    /**
     * The text is rendered through AvatarLoader.setEmojiText rather than setText, and a null title
     * changes nothing.
     */
    public final void setShanliaoTitle(String title){
        if (title != null) {
            // Visibility is read at call time, so a left menu set after the title does not update
            // this padding.
            if(leftContentText.getVisibility()==View.GONE&&leftMenuBar.getVisibility()==View.GONE){//左侧无菜单时才居左
                titleText.setPadding(ViewMediaUtils.dpToPx(16), 0, 0, 0);
            } else {
                titleText.setPadding(0,0,0,0);
            }
            // Clearing the compound drawables and clickability undoes the icon and tap handling
            // set by setTitleWithIcon. The listener stays attached, but taps no longer trigger it.
            titleText.setCompoundDrawables(null,null,null,null);
            titleText.setClickable(false);
            titleText.setVisibility(View.VISIBLE);
            centerMenuBar.setVisibility(View.GONE);
            AvatarLoader.setEmojiText(title, titleText);
        }
    }

    /**
     * Same steps as the String version, but the builder is set directly so its spans are kept.
     */
    public final void setShanliaoTitle(SpannableStringBuilder spannableBuilder) {
        if (spannableBuilder != null) {
            if(leftContentText.getVisibility()==View.GONE&&leftMenuBar.getVisibility()==View.GONE){//左侧无菜单时才居左
                titleText.setPadding(ViewMediaUtils.dpToPx(16), 0, 0, 0);
            } else {
                titleText.setPadding(0,0,0,0);
            }
            titleText.setCompoundDrawables(null,null,null,null);
            titleText.setClickable(false);
            titleText.setVisibility(View.VISIBLE);
            centerMenuBar.setVisibility(View.GONE);
            titleText.setText(spannableBuilder);
        }
    }

    public final void setShanliaoTitle(Spanned spanned) {
        if (spanned != null) {
            if(leftContentText.getVisibility()==View.GONE&&leftMenuBar.getVisibility()==View.GONE){//左侧无菜单时才居左
                titleText.setPadding(ViewMediaUtils.dpToPx(16), 0, 0, 0);
            } else {
                titleText.setPadding(0,0,0,0);
            }
            titleText.setCompoundDrawables(null,null,null,null);
            titleText.setClickable(false);
            titleText.setVisibility(View.VISIBLE);
            centerMenuBar.setVisibility(View.GONE);
            titleText.setText(spanned);
        }
    }

    public final void setShanliaoTitle(int resourceId) {
        // Only positive ids are used; 0 or a negative value leaves the title untouched. Unlike the
        // other overloads, this one leaves clickability as it was, so a tap handler from
        // setTitleWithIcon stays active.
        if (resourceId > 0) {
            if(leftContentText.getVisibility()==View.GONE&&leftMenuBar.getVisibility()==View.GONE){//左侧无菜单时才居左
                titleText.setPadding(ViewMediaUtils.dpToPx(16), 0, 0, 0);
            } else {
                titleText.setPadding(0,0,0,0);
            }
            titleText.setCompoundDrawables(null,null,null,null);
            titleText.setVisibility(View.VISIBLE);
            centerMenuBar.setVisibility(View.GONE);
            titleText.setText(resourceId);
        }
    }
    /**
     * The title is set with plain setText and is not null-checked, and the icon goes to the right
     * of the text. An iconResId of -1 selects the default arrow drawable.
     */
    public final void setTitleWithIcon(String title,int iconResId,OnClickListener listener) {
        titleText.setVisibility(View.VISIBLE);
        centerMenuBar.setVisibility(View.GONE);
        titleText.setText(title);
        if(leftContentText.getVisibility()==View.GONE&&leftMenuBar.getVisibility()==View.GONE){//左侧无菜单时才居左
            titleText.setPadding(ViewMediaUtils.dpToPx(16), 0, 0, 0);
        } else {
            titleText.setPadding(0,0,0,0);
        }
        Drawable down_arrow = iconResId == -1 ? ContextCompat.getDrawable(getContext(),
                R.drawable.btn_personalinfo_play_white) : ContextCompat.getDrawable(getContext(),
                iconResId);
        // setCompoundDrawables draws with the bounds as given, and a freshly loaded drawable has
        // empty bounds, so they are set to its intrinsic size first or the icon would not show.
        down_arrow.setBounds(0, 0, Double.valueOf(
                down_arrow.getIntrinsicWidth()).intValue(), Double.valueOf(
                down_arrow.getIntrinsicHeight()).intValue());
        titleText.setCompoundDrawables(null, null,
                down_arrow, null);
        titleText.setClickable(true);
        titleText.setOnClickListener(listener);

    }
    public final void setTitleWithClick(String title, OnClickListener listener) {
        this.setTitleWithIcon(title,-1,listener);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor.
     */
    public void setNavigationBarColor(int colorResId) {
        navigationRoot.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void showLoading() {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
            // The same ic_loading drawable is passed as the resource to load as a GIF and as both
            // extra drawable arguments.
            GlideImageLoader.create(getContext()).loadAsGif(Integer.valueOf(R.drawable.ic_loading), loadingIcon, ViewMediaUtils.loadDrawable(R.drawable.ic_loading),ViewMediaUtils.loadDrawable(R.drawable.ic_loading));
        }
    }

    public void hideLoading() {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
    }

}

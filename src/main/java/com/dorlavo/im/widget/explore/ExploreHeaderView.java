/*
 * Builds the row of shortcut icons in the explore header. The constructors inflate the layout and
 * bind the row container. populateThirdAppZone rebuilds the row from scratch: a game icon and an
 * applets icon are added only when their features are enabled, and a bot-centre icon is always
 * added. Blank placeholder views then take the place of each disabled feature, so the row always
 * holds three equally weighted cells. Clicking an icon opens its activity, but only through a
 * ShanLiaoActivity host and only when the click is not too fast.
 */
package com.dorlavo.im.widget.explore;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvevo.facade.FeatureFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotPlazaActivity;
import com.dorlavo.im.game.GameCenterActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.setting.myself.AppletsListActivity;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.view.ThirdAppIconTextView;

public class ExploreHeaderView extends RelativeLayout {

    @BindView(R.id.ll_third_app_zone)
    LinearLayout mThirdAppZone;

    public ExploreHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ExploreHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExploreHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_explore_header_view, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Returns a new instance on every call, so each child gets its own params; a weight of 1
     * splits the row's space equally among the children.
     */
    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    public void populateThirdAppZone() {
        // Clearing first lets this method be called again, for example after feature flags change,
        // without adding duplicate icons.
        mThirdAppZone.removeAllViews();
        boolean hasGame = FeatureFacade.getInstance().isGameEnabled();
        if (hasGame) {
            ThirdAppIconTextView view = new ThirdAppIconTextView(getContext());
            view.setIcon(R.drawable.ic_setting_game);
            view.setName(R.string.game);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick(v)) {
                        Intent intent = new Intent(getContext(), GameCenterActivity.class);
                        // If the host is not a ShanLiaoActivity, the click does nothing.
                        if(getContext() instanceof ShanLiaoActivity){
                            ((ShanLiaoActivity) getContext()).gotoActivity(intent);
                        }
                    }
                }
            });
            mThirdAppZone.addView(view, ExploreHeaderView.this.getDefaultLayoutParams());
        }
        boolean hasApplets = FeatureFacade.getInstance().isAppletEnabled();
        if (hasApplets) {
            ThirdAppIconTextView view = new ThirdAppIconTextView(getContext());
            view.setIcon(R.drawable.ic_setting_applets);
            view.setName(R.string.applets);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick(v)) {
                        Intent intent = new Intent(getContext(), AppletsListActivity.class);
                        if(getContext() instanceof ShanLiaoActivity){
                            ((ShanLiaoActivity) getContext()).gotoActivity(intent);
                        }
                    }
                }
            });
            mThirdAppZone.addView(view, ExploreHeaderView.this.getDefaultLayoutParams());
        }
        {
            ThirdAppIconTextView view = new ThirdAppIconTextView(getContext());
            view.setIcon(R.drawable.ic_setting_bot);
            view.setName(R.string.bot_center);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick(v)) {
                        Intent intent = new Intent(getContext(), BotPlazaActivity.class);
                        if(getContext() instanceof ShanLiaoActivity){
                            ((ShanLiaoActivity) getContext()).gotoActivity(intent);
                        }
                    }
                }
            });
            mThirdAppZone.addView(view, ExploreHeaderView.this.getDefaultLayoutParams());
        }
        // Placeholders go after the real icons, so the enabled icons stay packed to the left. For
        // example, with games off and applets on, the row is applets, bot centre and one blank
        // cell.
        if (!hasGame) {
            mThirdAppZone.addView(new ThirdAppIconTextView(getContext()), ExploreHeaderView.this.getDefaultLayoutParams());
        }
        if (!hasApplets) {
            mThirdAppZone.addView(new ThirdAppIconTextView(getContext()), ExploreHeaderView.this.getDefaultLayoutParams());
        }
    }

}

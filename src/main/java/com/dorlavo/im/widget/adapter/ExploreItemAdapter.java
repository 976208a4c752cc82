/*
 * Shows the explore page as sections, one per ExploreItemBean, each with a heading, a grid of up
 * to four entries and an optional refresh button. Binding a section builds a fresh
 * ExploreGridAdapter over the bean's list. Tapping a grid entry launches a game, opens an applet
 * in a floating window or opens a bot's detail screen, chosen by the entry's type. Refresh
 * shuffles the bean's list in place so another four entries can surface.
 */
package com.dorlavo.im.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.lanvevo.app.Marker2;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.adapter.base.BaseRecyclerViewAdapter;
import com.dorlavo.im.widget.adapter.base.BaseViewHolder;
import com.dorlavo.im.widget.adapter.explore.ExploreItemBean;

import java.util.Collections;

/**
 * 发现页面：游戏、应用、机器人的条目
 */
public class ExploreItemAdapter extends BaseRecyclerViewAdapter {

    public ExploreItemAdapter(Context context) {
        super(context);
    }

    @Override
    public ExploreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExploreItemViewHolder(inflater.inflate(R.layout.item_explore_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ExploreItemBean exploreItemBean = (ExploreItemBean) getItem(position);
        ExploreItemViewHolder holder = (ExploreItemViewHolder) viewHolder;

        // There is no default branch: an open app type other than these three leaves the label
        // with whatever text the recycled holder last had.
        switch (exploreItemBean.getOpenAppType()) {
            case GAME:
                holder.mTvLabel.setText(context.getString(R.string.new_game_perfer));
                break;
            case APPLETS:
                holder.mTvLabel.setText(context.getString(R.string.hot_applets));
                break;
            case ROBOT:
                holder.mTvLabel.setText(context.getString(R.string.userful_robot));
                break;

        }
        // A new grid adapter is made on every bind, so the listeners below capture this bean and
        // this adapter, not those from an earlier binding of the holder.
        ExploreGridAdapter adapter = new ExploreGridAdapter(context);
        adapter.setItems(exploreItemBean.getThirdPartInfoList());
        holder.mGridView.setAdapter(adapter);

        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap that ClickUtils reports as too quick returns without doing
                // anything.
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                // Reads the entry from the grid's current adapter by position, so after a shuffle
                // the tapped cell maps to the item now shown there.
                Marker2 marker = (Marker2) parent.getAdapter().getItem(position);
                if (marker instanceof GameInfo) {
                    launchGame((GameInfo) marker);
                } else if (marker instanceof AppletInfo) {
                    AppletFloatWindow win = new AppletFloatWindow(context);
                    win.openApplet((AppletInfo) marker, "");
                } else if (marker instanceof GroupMember) {
                    openBotDetail((GroupMember) marker);
                }

            }
        });

        // The button shows only when there are more entries than the four the grid can show: with
        // 7 entries it is visible, with 4 or with none it is gone.
        if (!ListUtils.isEmpty(exploreItemBean.getThirdPartInfoList()) && exploreItemBean.getThirdPartInfoList().size() > 4) {
            holder.mTvRefresh.setVisibility(View.VISIBLE);
            holder.mTvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reorders the bean's own list in place and hands it back to the grid adapter;
                    // with entries A to G shuffled to D, A, F, B, G, C, E the grid shows D, A, F
                    // and B.
                    Collections.shuffle(exploreItemBean.getThirdPartInfoList());
                    adapter.setItems(exploreItemBean.getThirdPartInfoList());
                }
            });
        } else {
            holder.mTvRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bot detail intent carrying the member id and its remark as SIGNATURE; it is started
     * only when the context is a ShanLiaoActivity, through its gotoActivity.
     */
    private void openBotDetail(GroupMember item) {
        Intent inSingle = new Intent(context, NewBotDetailActivity.class);
        inSingle.putExtra("INTENT_KEY_USERID", item.getId());
        inSingle.putExtra("SIGNATURE", item.getRemark());
        if (context instanceof ShanLiaoActivity) {
            ((ShanLiaoActivity) context).gotoActivity(inSingle);
        }
    }

    /**
     * First asks GameManager to resume a game with the same app id; if that fails, the game is
     * started through ExploreActivity.playGame, but only when the context is that activity.
     */
    private void launchGame(GameInfo gameInfo) {
        String gameId = gameInfo.getAppId();
        if (!GameManager.getInstance().tryResumeGameById(context, gameId)) {
            if (context instanceof ExploreActivity) {
                ((ExploreActivity) context).playGame(gameInfo);
            }
        }
    }

    /**
     * The three fields are assigned by the constructor of
     * ExploreItemAdapter$ExploreItemViewHolder_ViewBinding.
     */
    static class ExploreItemViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_label)
        TextView mTvLabel;
        @BindView(R.id.tv_refresh)
        TextView mTvRefresh;
        @BindView(R.id.grid_view)
        GridView mGridView;

        ExploreItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}

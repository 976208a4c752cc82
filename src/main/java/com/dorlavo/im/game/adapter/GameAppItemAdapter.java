/*
 * Binds one game entry per list row: it fills size, icon, name and type from the entry, resets the
 * quick-play control to its idle look, and hands launch clicks to the listener set through the
 * generated setter.
 */
package com.dorlavo.im.game.adapter;

import android.view.View;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.game.holder.GameCenterViewHolder;
import com.dorlavo.im.game.listener.GameActionListener;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.List;

import lombok.Setter;

public class GameAppItemAdapter extends BaseQuickAdapter<GameInfo, GameCenterViewHolder> {
    private static final String TAG = GameAppItemAdapter.class.getSimpleName();

    /**
     * Null until set; convert checks it on each click rather than at bind time.
     */
    @Setter
    private GameActionListener<GameCenterViewHolder, GameInfo> listener;

    public GameAppItemAdapter(int layoutResId, List<GameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(GameCenterViewHolder holder, GameInfo t) {
        // 设置文件大小
        holder.mTvFileSize.setText(FileUtils.formatFileSize(t.getAppSize()));
        GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(t.getIcon()), holder.mIvIcon, R.drawable.game_figure);
        holder.mTvGame.setText(t.getGameName());
        // 小游戏类型
        holder.mTvType.setText(mContext.getString(R.string.format_game_type, t.getClassName()));

        // 快速游戏
        holder.mTvFastGame.setText(R.string.fast_game);
        // Every bind resets checked state and zone visibility, so a reused row never keeps the
        // look left by another entry.
        holder.mTvFastGame.setChecked(false);
        holder.mProgressZone.setVisibility(View.GONE);
        holder.mTypeZone.setVisibility(View.VISIBLE);
        // Taps before a listener is set are dropped; the lambda captures this row's entry.
        holder.mTvFastGame.setOnClickListener(view -> {
            if (null != listener) {
                listener.onLaunchGame(t);
            }
        });
    }
}

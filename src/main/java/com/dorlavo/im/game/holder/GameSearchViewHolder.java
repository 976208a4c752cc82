/*
 * Caches the views of one game search result row: the same icon, name, type, tag and download
 * progress views as the other row holders, plus an extra logo image. Each view is found once in
 * the package-private constructor and stored in a final public field for binding code.
 */
package com.dorlavo.im.game.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.CustomCheckableTextView;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

/**
 * 搜索内测游戏
 */
public class GameSearchViewHolder extends BaseViewHolder {
    public final ImageView mIvIcon;
    /**
     * Filled from iv_search_logo, the one id here that the app and game center holders do not look
     * up.
     */
    public final ImageView mIvTestLogo;
    public final TextView mTvGame;
    public final TextView mTvType;
    public final CustomCheckableTextView mTvFastGame;
    public final ViewGroup mTypeZone;

    public final ViewGroup mProgressZone;
    public final TextView mTvDownloadState;//下载状态
    public final TextView mTvFileDownSize;//已下载大小
    public final TextView mTvFileSize;//安装包总大小
    public final ProgressBar mProgressBar;

    /**
     * The lookup order differs from the field order with no effect, since each lookup is
     * independent and every final field is set before the constructor returns.
     */
    GameSearchViewHolder(View view) {
        super(view);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mIvTestLogo = (ImageView) view.findViewById(R.id.iv_search_logo);
        mTvGame = (TextView) view.findViewById(R.id.tv_game);
        mTypeZone = (ViewGroup) view.findViewById(R.id.ll_type_zone);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvFastGame = (CustomCheckableTextView) view.findViewById(R.id.tv_fast_game);
        mProgressZone = (ViewGroup) view.findViewById(R.id.rl_progress_zone);
        mTvDownloadState = (TextView) view.findViewById(R.id.tv_download_state);
        mTvFileDownSize = (TextView) view.findViewById(R.id.tv_file_down_size);
        mTvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }
}

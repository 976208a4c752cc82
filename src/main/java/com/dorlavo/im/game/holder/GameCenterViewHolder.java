/*
 * Caches the views of one game center row: icon, name, type tag area, a checkable tag, a
 * has-download text and the download progress views. All are found once in the package-private
 * constructor and kept in final fields, so binding code reads them directly on each bind.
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

public class GameCenterViewHolder extends BaseViewHolder {

    public final ImageView mIvIcon;
    public final TextView mTvGame;
    public final TextView mTvType;
    /**
     * Unlike the app row holder, this one also looks up tv_has_download.
     */
    public final TextView mTvHasDownload;
    public final CustomCheckableTextView mTvFastGame;

    public final ViewGroup mProgressZone;
    public final ProgressBar mProgressBar;
    public final TextView mTvFileDownSize;//已下载大小
    public final TextView mTvFileSize;//安装包总大小
    public final TextView mTvDownloadState;//下载状态

    //游戏类型标签
    public final ViewGroup mTypeZone;

    /**
     * Each result is cast, so the row passed in must use these ids for views of the matching types
     * or construction throws ClassCastException.
     */
    GameCenterViewHolder(View view) {
        super(view);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvGame = (TextView) view.findViewById(R.id.tv_game);
        mTypeZone = (ViewGroup) view.findViewById(R.id.ll_type_zone);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvFastGame = (CustomCheckableTextView) view.findViewById(R.id.tv_fast_game);
        mProgressZone = (ViewGroup) view.findViewById(R.id.rl_progress_zone);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvFileDownSize = (TextView) view.findViewById(R.id.tv_file_down_size);
        mTvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
        mTvDownloadState = (TextView) view.findViewById(R.id.tv_download_state);
        mTvHasDownload = (TextView) view.findViewById(R.id.tv_has_download);
    }
}

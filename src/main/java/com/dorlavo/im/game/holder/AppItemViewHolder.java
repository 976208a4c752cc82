/*
 * Caches the views of one app list row so binding code can set the icon, name, type tags, a
 * checkable tag and the download progress without searching the row again. Each final field is
 * looked up once in the constructor, and any id missing from the row layout leaves its field null.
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

public class AppItemViewHolder extends BaseViewHolder {

    public final ImageView mIvIcon;
    public final TextView mTvGame;
    public final TextView mTvType;
    public final CustomCheckableTextView mTvFastGame;
    public final ViewGroup mTypeZone;

    public final ViewGroup mProgressZone;
    public final TextView mTvDownloadState;//下载状态
    public final ProgressBar mProgressBar;
    public final TextView mTvFileSize;//安装包总大小
    public final TextView mTvFileDownSize;//已下载大小

    /**
     * Package-private, so only classes in this package create the holder; each lookup is cast, so
     * an id that names a view of another type throws ClassCastException here.
     */
    AppItemViewHolder(View view) {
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
    }
}

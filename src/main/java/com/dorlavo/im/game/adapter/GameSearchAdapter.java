/*
 * Shows game search results and marks each as already added or not by looking it up in a map of
 * cached games keyed by app id. updateData flattens a search response into one list, setGameMap
 * swaps in a whole cache and redraws, and updateItem records a single newly cached game. Choose
 * taps go to the listener along with the row's holder, so the caller can pass that holder back to
 * updateItem.
 */
package com.dorlavo.im.game.adapter;

import android.view.View;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.gameinfo.response.GameSearchListResponseData;
import com.dorlavo.im.R;
import com.dorlavo.im.game.holder.GameSearchViewHolder;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Setter;

public class GameSearchAdapter extends BaseQuickAdapter<GameInfo, GameSearchViewHolder> {
    /**
     * Held by reference: after setGameMap, the puts done by updateItem land in the caller's map
     * too. Starts empty, so every row reads as not added until a map is supplied.
     */
    private Map<String, CachedGame> gameMap = new HashMap<>();

    public interface OnItemChooseListener {
        void onItemChoose(GameInfo appletGroup, GameSearchViewHolder gameSearchViewHolder);
    }

    @Setter
    private OnItemChooseListener listener;

    public GameSearchAdapter(int layoutResId, List<GameInfo> data) {
        super(layoutResId, data);
    }

    public void setGameMap(Map<String, CachedGame> gameMap) {
        this.gameMap = gameMap;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(GameSearchViewHolder holder, GameInfo gameInfo) {
        GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(gameInfo.getIcon()), holder.mIvIcon, R.drawable.game_figure);
        holder.mTvGame.setText(gameInfo.getGameName());
        // 设置小游戏类型
        holder.mTvType.setText(mContext.getString(R.string.format_game_type, gameInfo.getClassName()));
        if (gameInfo.isTestGame()) {
            // 有测试logo
            holder.mIvTestLogo.setVisibility(View.VISIBLE);
            // A row counts as added only when the cached entry's test flag matches the result's;
            // e.g. a test result whose app id is cached as a regular game still offers the add
            // action.
            if (gameMap.containsKey(gameInfo.getAppId()) && gameMap.get(gameInfo.getAppId()).getJsonContent().isTestGame()) {
                holder.mTvFastGame.setText(R.string.added);
                holder.mTvFastGame.setChecked(true);
            } else {
                holder.mTvFastGame.setText(R.string.search_game_add_to_my_game);
                holder.mTvFastGame.setChecked(false);
            }
        } else {
            holder.mIvTestLogo.setVisibility(View.GONE);
            // Mirror of the test branch: a regular result is added only if its cached entry is not
            // a test game.
            if (gameMap.containsKey(gameInfo.getAppId()) && !gameMap.get(gameInfo.getAppId()).getJsonContent().isTestGame()) {
                holder.mTvFastGame.setText(R.string.added);
                holder.mTvFastGame.setChecked(true);
            } else {
                holder.mTvFastGame.setText(R.string.search_game_add_to_my_game);
                holder.mTvFastGame.setChecked(false);
            }
        }

        holder.mTvFastGame.setOnClickListener(view -> {
            if (null != listener) listener.onItemChoose(gameInfo, holder);
        });
    }

    public void updateData(GameSearchListResponseData gameSearchListResponseData) {
        List<GameInfo> gameInfoList = new ArrayList<>();
        // Regular games come first, then test games; the two lists are not merged by app id, so
        // one id can appear twice.
        gameInfoList.addAll(gameSearchListResponseData.getGameList());
        gameInfoList.addAll(gameSearchListResponseData.getTestGameList());
        setData(gameInfoList);
    }

    public void updateItem(CachedGame game, GameSearchViewHolder gameSearchViewHolder, boolean isResume) {
        gameMap.put(game.getAppId(), game);
        // On resume every row is redrawn from the map; otherwise only the passed holder is updated
        // in place, from the cached game's own data.
        if (isResume) {
            notifyDataSetChanged();
        } else {
            if (game.getJsonContent().isTestGame()) {
                // 有测试logo
                gameSearchViewHolder.mIvTestLogo.setVisibility(View.VISIBLE);
                if (gameMap.containsKey(game.getAppId()) && gameMap.get(game.getAppId()).getJsonContent().isTestGame()) {
                    gameSearchViewHolder.mTvFastGame.setText(R.string.added);
                    gameSearchViewHolder.mTvFastGame.setChecked(true);
                } else {
                    gameSearchViewHolder.mTvFastGame.setText(R.string.search_game_add_to_my_game);
                    gameSearchViewHolder.mTvFastGame.setChecked(false);
                }
            } else {
                if (gameMap.containsKey(game.getAppId()) && !gameMap.get(game.getAppId()).getJsonContent().isTestGame()) {
                    gameSearchViewHolder.mTvFastGame.setText(R.string.added);
                    gameSearchViewHolder.mTvFastGame.setChecked(true);
                } else {
                    gameSearchViewHolder.mTvFastGame.setText(R.string.search_game_add_to_my_game);
                    gameSearchViewHolder.mTvFastGame.setChecked(false);
                }
            }
        }
    }
}

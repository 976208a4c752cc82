/*
 * Lists the games cached on this device together with their current info from the server.
 * loadGames runs as a ChatCacheManager task: it collects the non-applet cache entries keyed by app
 * id and asks AppletFacade for game info on those ids. It then joins each returned GameInfo with
 * its cache entry into a LocalCacheGameData and passes the result to the adapter on the main
 * thread. Launching a game goes through GameManager by app id.
 */
package com.dorlavo.im.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.gameinfo.response.LocalCacheGameData;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.adapter.MyGameAdapter;
import com.dorlavo.im.game.holder.AppItemViewHolder;
import com.dorlavo.im.game.listener.GameActionListener;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The games kept on this device (the non-applet entries of AppletFacade), with their current info
 * from the server; a row launches its game the way GameCenterActivity does.
 */
public class MyGameActivity extends ShanLiaoActivityWithBack implements GameActionListener<AppItemViewHolder, LocalCacheGameData> {

    private MyGameAdapter adapter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyGameActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);
        setShanliaoTitle(R.string.my_game);
        RecyclerView recyclerView = findViewById(R.id.rv_my_game);
        // The adapter starts empty and is filled only by a successful game info reply.
        adapter = new MyGameAdapter(R.layout.layout_item_my_game, new ArrayList<>());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadGames();
    }

    private void loadGames() {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // Both maps are keyed by app id; if two cache entries share an id, the later one
            // overwrites the earlier.
            Map<String, CachedGame> cached = new HashMap<>();
            Map<String, Boolean> appIds = new HashMap<>();
            for (CachedGame entry : AppletFacade.getInstance().listNonAppletApps()) {
                cached.put(entry.getAppId(), entry);
                // The request sends each id together with its test-game flag.
                appIds.put(entry.getAppId(), entry.getJsonContent().isTestGame());
            }
            // With no cached games, no request is made and the list stays empty.
            if (appIds.isEmpty()) {
                return;
            }
            AppletFacade.getInstance().requestGameInfo(response -> {
                // A failed reply leaves the list as it was.
                if (!response.isSuccess()) {
                    return;
                }
                List<LocalCacheGameData> games = new ArrayList<>();
                for (GameInfo info : ((GameAppletPluginListData) response).getGameList()) {
                    CachedGame entry = cached.get(info.getAppId());
                    // Server entries with no cache entry are skipped, so only games present on the
                    // device are listed, in the order the server returns them.
                    if (entry == null) {
                        continue;
                    }
                    LocalCacheGameData game = new LocalCacheGameData();
                    game.setGameData(info);
                    // Both the server version and the cached version are kept; the cache entry
                    // also supplies the folder, download and sticky fields.
                    game.setRemoteVersion(info.getVersion());
                    game.setLocalVersion(entry.getVersion());
                    game.setUnzipFolder(entry.getUnzipFolder());
                    game.setDownloadTime(entry.getDownloadTime());
                    game.setDownloaded(entry.isDownload());
                    game.setStickyTime(entry.getStickyTime());
                    games.add(game);
                }
                // The thread the reply arrives on is not assumed; the adapter is updated only on
                // the main thread.
                ThreadUtils.runOnMainThread(() -> adapter.setData(games));
            }, new GameInfoByIdRequestData(appIds, ClientType.GAME));
        });
    }

    @Override
    public void onLaunchGame(LocalCacheGameData game) {
        // Only the app id goes to GameManager, with an empty string as the third argument.
        GameManager.getInstance().launchGameById(this, game.getGameData().getAppId(), "");
    }

    @Override
    public void onGameInfoDismiss() {
        ToastUtil.showToastResource(this, R.string.game_info_dismiss_error);
    }

    @Override
    public void onSelectedSizeChanged(int selectedSize) {
    }
}

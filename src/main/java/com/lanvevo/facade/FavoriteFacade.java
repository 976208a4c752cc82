package com.lanvevo.facade;

import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.entry.BotEntry;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.lanvevo.f.sync.BlockListManager;
import com.alsara.corefeatures.model.media.MediaItem;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

/**
 * Singleton facade for the current user's emotion packs and collected stickers; the data is kept
 * by BlockListManager.
 */
public final class FavoriteFacade {

    private final BlockListManager store = new BlockListManager();

    private FavoriteFacade() {
    }

    public static FavoriteFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The packs the user has added.
     */
    public List<UserProfile> listKeywords() {
        return store.getAddedPacks();
    }

    /**
     * Every known pack, each marked whether the user has added it.
     */
    public List<BotEntry> listAllFavorites() {
        return store.getAllPacks();
    }

    public UserProfile getFavorite(long packId) {
        return store.getPack(packId);
    }

    public List<MediaItem> listFavoritesFor(long packId) {
        return store.getPackStickers(packId);
    }

    public boolean isFavorite(long packId) {
        return store.isPackAdded(packId);
    }

    public void removeFavorite(long packId) {
        store.removePackId(packId);
    }

    /**
     * Adds the pack to the user's packs, e.g. once it is downloaded.
     */
    public void deleteFavorite(long packId) {
        store.addPackId(packId);
    }

    /**
     * Keeps just these packs as the user's packs, in this order.
     */
    public void deleteFavorites(List<Long> packIds) {
        store.replacePackIds(packIds);
    }

    /**
     * The stickers the user has collected.
     */
    public ImmutableList<BotMessage> listFavorites() {
        return store.getStickers();
    }

    public void add(BotMessage sticker) {
        store.addSticker(sticker);
    }

    public boolean contains(String stickerKey) {
        return store.hasSticker(stickerKey);
    }

    public void addKeyword(String stickerKey) {
        store.addStickerClick(stickerKey);
    }

    public void removeKeyword(String stickerKey) {
        store.removeSticker(stickerKey);
    }

    /**
     * Fetches the list of packs.
     */
    public Task requestFavoriteList(MessageListener listener) {
        return store.requestPackList(listener);
    }

    /**
     * Fetches one pack with its stickers.
     */
    public Task requestFavorite(MessageListener listener, TargetId pack) {
        return store.requestPack(listener, pack);
    }

    private static class Holder {
        private static final FavoriteFacade INSTANCE = new FavoriteFacade();
    }
}

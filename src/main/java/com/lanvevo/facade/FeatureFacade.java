package com.lanvevo.facade;

import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.f.sync.TransferService;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.TextHolder;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.alsara.lib.behind.client.util.Task;

/**
 * 特性的外观类
 * 
 * 
 */
public final class FeatureFacade {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Built lazily on the first getInstance call; the class-loading lock guarantees a single
         * instance.
         */
        private static final FeatureFacade INSTANCE = new FeatureFacade();
    }

    /**
     * constructor
     */
    private FeatureFacade() {

    }

    /**
     * @return the backend
     */
    public static FeatureFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param pictureHolder
     * @return task
     */
    public Task sendRequest(MessageListener listener, TextHolder pictureHolder) {
        // Returns the Task from fetchAppInit so the caller can keep hold of the transfer it
        // started.
        return getSettings().fetchAppInit(listener, pictureHolder);
    }

    /**
     * @return isRedPacketEnabled
     */
    public boolean isRedPacketEnabled() {
        // Each is…Enabled method below checks one AppType through isFeatureEnabled, so the
        // ServerConfig override covers all of them.
        return isFeatureEnabled(AppType.RED_PACKET);
    }

    /**
     * @return isGameEnabled
     */
    public boolean isGameEnabled() {
        return isFeatureEnabled(AppType.GAME);
    }

    /**
     * @return isWalletEnabled
     */
    public boolean isWalletEnabled() {
        return isFeatureEnabled(AppType.WALLET);
    }

    /**
     * @return isAppletEnabled
     */
    public boolean isAppletEnabled() {
        return isFeatureEnabled(AppType.APPLET);
    }

    /**
     * @return isPluginEnabled
     */
    public boolean isPluginEnabled() {
        return isFeatureEnabled(AppType.PLUGIN);
    }

    /**
     * @return version
     */
    public String getVersion() {

        // Reports the upload path from TransferService as the version; no separate version field
        // is read.
        return getSettings().getUploadPath();
    }

    /**
     * @param param the param
     * @return isFeatureEnabled
     */
    public boolean isFeatureEnabled(AppType param) {
        // When ServerConfig.debugMode is set, every feature reports enabled and
        // TransferService is never asked.
        return ServerConfig.debugMode ? true : getSettings().isFeatureEnabled(param);
    }

    /**
     * @return the settings
     */
    private TransferService getSettings() {
        // Looked up on each call rather than stored in a field.
        return TransferService.getInstance();
    }

}

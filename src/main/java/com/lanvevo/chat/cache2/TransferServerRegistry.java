/*
 * Caches the list of file centers for each transfer direction, taken either from a config passed
 * to setConfig or from the endpoints stored in user preferences. setConfig updates both the stored
 * endpoints and the two cached lists. buildBaseUrl and getFirstHost read a direction's list
 * through get and turn it into a string, returning an empty string whenever nothing usable is
 * found.
 */
package com.lanvevo.chat.cache2;

import com.lanvevo.chat.store.ChatDataManager;
import com.alsara.lib.behind.client.cache.ValueCache;
import com.alsara.lib.behind.client.datamodel.enums.TransferDirection;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public final class TransferServerRegistry extends ValueCache<TransferDirection, List<FileCenterInfoData.FileCenter>> {
    public static TransferServerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TransferServerRegistry() {
    }

    @Override
    protected List<FileCenterInfoData.FileCenter> loadValue(TransferDirection key) {
        final FileCenterInfoData info = ChatDataManager.getInstance().getUserPreferences().getEndpoints();
        if (info != null) {
            if (TransferDirection.UPLOAD == key) {
                return info.getUploadCenters();
            } else if (TransferDirection.DOWNLOAD == key) {
                return info.getDownloadCenters();
            }
        }
        return null;
    }

    public void setConfig(FileCenterInfoData config) {
        // Clearing first drops the lists from any earlier config, even when the new config is null
        // and nothing gets stored.
        clear();

        if (config != null) {
            // Persisted before caching so later reloads through loadValue return the same lists.
            ChatDataManager.getInstance().getUserPreferences().setEndpoints(config);

            put(TransferDirection.UPLOAD, config.getUploadCenters());
            put(TransferDirection.DOWNLOAD, config.getDownloadCenters());
        }
    }

    /**
     * Finds the first center whose id equals centerId ignoring case, then builds host, optional
     * port and a trailing slash from its first file server. Any exception, such as one from an
     * empty server list, is printed and yields the empty string.
     */
    public String buildBaseUrl(TransferDirection direction, String centerId) {
        String baseUrl = "";
        try {
            List<FileCenterInfoData.FileCenter> fileCenters = get(direction);
            if (fileCenters != null && fileCenters.size() > 0) {
                //获取文件服务器地址
                for (FileCenterInfoData.FileCenter fileCenter : fileCenters) {
                    if (fileCenter != null && fileCenter.getCenterId().equalsIgnoreCase(centerId)) {
                        FileCenterInfoData.FileServer fileServer = fileCenter.getFileServers().get(0);

                        //拼接url成需要的格式
                        StringBuilder sb = new StringBuilder();
                        sb.append(fileServer.getHost());
                        String port = fileServer.getPort();
                        // An empty port or port 80 is left out: host h with port 8080 gives
                        // h:8080/, and with port 80 gives h/.
                        if (!StringUtils.isEmpty(port) && !"80".equalsIgnoreCase(port)) {
                            sb.append(":").append(port);
                        }
                        sb.append("/");
                        //结束拼接

                        baseUrl = sb.toString();
                        return baseUrl;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * Returns the center id, not a host, of the first center in the list, or an empty string if
     * the list is null, is empty or starts with null.
     */
    public String getFirstHost(TransferDirection direction) {
        try {
            List<FileCenterInfoData.FileCenter> fileCenters = get(direction);
            if (fileCenters != null && fileCenters.size() > 0) {
                FileCenterInfoData.FileCenter fileCenter = fileCenters.get(0);
                if (fileCenter != null) {
                    return fileCenter.getCenterId();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static class InstanceHolder {
        private static final TransferServerRegistry INSTANCE = new TransferServerRegistry();
    }
}

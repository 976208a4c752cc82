/*
 * Parses a file-server routing response into a FileCenterInfoData and stores it on a
 * FileServerResponseData. parse unwraps the data object, and parseRoutes reads two arrays from it:
 * the upload one and the one under down. parseServers turns each array into an immutable list of
 * FileCenter entries. Each entry carries an id and its own immutable list of FileServer host and
 * port pairs, built by an inner loop over its server array.
 */
package com.alsara.lib.behind.client.response.server;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.fileserver.packet.FileServerResponseData;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData.FileCenter;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData.FileServer;

public final class ServerListParser extends JsonHelper {

    /**
     * @param bundle 返回的数据
     * @param writer 存储数据的实体
     */
    public static void parse(String bundle, FileServerResponseData writer)
            throws BankJsonException, NumberFormatException {
        JsonObject jsonObject = getDataObject(parse(bundle));
        FileCenterInfoData parsedRoutes = parseRoutes(jsonObject);
        writer.setFileCenterInfo(parsedRoutes);
    }

    /**
     * 解析文件服务器信息
     *
     * @param routerObject jsonObject对象
     * @return 文件服务器信息实体
     */
    private static FileCenterInfoData parseRoutes(JsonObject routerObject)
            throws BankJsonException, NumberFormatException {
        // The upload list is built first, then the download list, and both go to the
        // FileCenterInfoData constructor in that order, so swapping the arguments would swap their
        // roles.
        ImmutableList<FileCenterInfoData.FileCenter> uploadList = parseServers(getBundleArray(routerObject, ""));
        ImmutableList<FileCenterInfoData.FileCenter> downloadList = parseServers(getBundleArray(routerObject, "down"));
        return new FileCenterInfoData(uploadList, downloadList);
    }

    /**
     * 解析文件服务器信息
     *
     * @param array data中的数据
     * @return 返回文件服务器信息
     */
    private static ImmutableList<FileCenter> parseServers(JsonArray array)
            throws BankJsonException, NumberFormatException {
        ImmutableList.Builder<FileCenter> listBuilder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject serverObject = array.get(i);

            String id = getString(serverObject, "");
            JsonArray servers = getBundleArray(serverObject, "server");

            // A fresh builder per center keeps each center's servers separate, and an empty server
            // array gives that center an empty list.
            ImmutableList.Builder<FileServer> fileServers = new ImmutableList.Builder<>();

            for (int j = 0; j < servers.size(); j++) {
                JsonObject fileServer = servers.get(j);

                String host = getString(fileServer, "");
                // The port is kept as the string read from JSON, not converted to a number.
                String port = getString(fileServer, "");
                fileServers.add(new FileServer(host, port));
            }
            listBuilder.add(new FileCenter(id, fileServers.build()));
        }
        return listBuilder.build();
    }

}

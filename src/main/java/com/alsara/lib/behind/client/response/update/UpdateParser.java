/*
 * Parses the app-init configuration response into an AppInitConfigPacket and also updates the
 * shared network URLs. parse unwraps the data object once, then fills the packet in order: the
 * open-module list from manage, a ReportMessage from chkver, the file-center routes, and the extra
 * settings from setting. Last, applyUrls takes the res object and rewrites the primary and
 * fallback URLs on the UrlPair obtained through ServiceLocator, so this parse has an effect beyond
 * the writer. parseRoutes and parseServers follow the upload-then-down layout with nested server
 * loops.
 */
package com.alsara.lib.behind.client.response.update;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.LinkType;
import com.alsara.lib.behind.client.datamodel.enums.UpgradeState;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.appinit.packet.AppInitConfigPacket;
import com.alsara.lib.behind.client.appinit.packet.AppInitConfigPacket.OpenModule;
import com.alsara.lib.behind.client.api.model.info.ExtraInfo;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData.FileCenter;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData.FileServer;
import com.alsara.lib.behind.client.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public final class UpdateParser extends JsonHelper {

    public static void parse(String bundle, AppInitConfigPacket writer)
            throws BankJsonException, NumberFormatException {
        JsonObject jsonObject = getDataObject(parse(bundle));
        // The chkver object is fetched up front but only parsed after the module list has been
        // set.
        JsonObject logicInfo = jsonObject.getObject("chkver");
        // -------manage--------
        List<OpenModule> modules = parseManage(jsonObject);
        writer.setOpenModules(modules);
        // -------chkver--------
        ReportMessage message = parseVersion(logicInfo);
        writer.setCheckVersionData(message);

        FileCenterInfoData parsedRoutes = parseRoutes(jsonObject.getObject(""));
        writer.setFileCenterInfo(parsedRoutes);
        JsonObject exRouter = jsonObject.getObject("res");

        // -------setting--------
        ExtraInfo settingInfo = parseSetting(jsonObject.getObject("setting"));
        writer.setOtherSettingData(settingInfo);

        // URL changes come after every writer field is set, so if an earlier step throws, the
        // shared hosts keep their old values.
        applyUrls(exRouter);
    }

    private static List<OpenModule> parseManage(JsonObject jsonObject)
            throws BankJsonException, NumberFormatException {
        JsonArray manageArray = jsonObject.getArray("manage");
        // The list is a mutable ArrayList presized to the array length, unlike the immutable lists
        // used for routes, and modules keep their JSON order.
        List<OpenModule> modules = new ArrayList<>(manageArray.size());
        for (int i = 0; i < manageArray.size(); i++) {
            JsonObject module = manageArray.get(i);
            // Each module's numeric code goes through AppType.fromCode and is paired with its
            // state flag.
            AppType type = AppType.fromCode(getInt(module, ""));
            boolean state = JsonHelper.getBoolean(module, "state");

            modules.add(new OpenModule(type, state));
        }
        return modules;
    }

    private static FileCenterInfoData parseRoutes(JsonObject routerObject)
            throws BankJsonException, NumberFormatException {
        ImmutableList<FileCenterInfoData.FileCenter> uploadList = parseServers(getBundleArray(routerObject, ""));
        ImmutableList<FileCenterInfoData.FileCenter> downloadList = parseServers(getBundleArray(routerObject, "down"));
        return new FileCenterInfoData(uploadList, downloadList);
    }

    private static ReportMessage parseVersion(JsonObject logObject)
            throws BankJsonException, NumberFormatException {
        // A new ReportMessage is built here rather than filled into one from the caller, and it is
        // returned to be set on the packet.
        ReportMessage message = new ReportMessage();

        message.setUpgradeState(UpgradeState.from(getInt(logObject, "")));

        message.setVersionMessage(getString(logObject, "msg"));

        message.setVersionName(getString(logObject, "nver"));

        message.setDownloadUrl(getString(logObject, "durl"));

        message.setPublishTime(getLong(logObject, ""));

        message.setVersionSize(getString(logObject, ""));

        message.setSuccess(getBoolean(logObject, ""));
        // The link type falls back to code 0 through getIntOr when the value is absent, whereas
        // the other fields use plain getters.
        message.setLinkType(LinkType.from(getIntOr(logObject, "", 0)));
        return message;
    }

    private static ImmutableList<FileCenter> parseServers(JsonArray array)
            throws BankJsonException, NumberFormatException {
        ImmutableList.Builder<FileCenter> listBuilder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject serverObject = array.get(i);

            String id = getString(serverObject, "");
            JsonArray servers = getBundleArray(serverObject, "server");

            ImmutableList.Builder<FileServer> fileServers = new ImmutableList.Builder<>();

            for (int j = 0; j < servers.size(); j++) {
                JsonObject fileServer = servers.get(j);

                String host = getString(fileServer, "");
                String port = getString(fileServer, "");
                fileServers.add(new FileServer(host, port));
            }
            listBuilder.add(new FileCenter(id, fileServers.build()));
        }
        return listBuilder.build();
    }

    private static ExtraInfo parseSetting(JsonObject setting) {
        ExtraInfo other = new ExtraInfo();
        // Mode and level are stored as raw ints, and crmu becomes the group-upgrade flag.
        other.setMode(getInt(setting, ""));
        other.setLevel(getInt(setting, ""));
        other.setGroupUpgradeEnabled(getBoolean(setting, "crmu"));
        return other;
    }

    private static void applyUrls(JsonObject exUrls) {
        String downloadUrl = getString(exUrls, "");
        String backDownloadUrl = getString(exUrls, "down");
        // An empty value leaves the current URL in place. A non-empty one gets a trailing slash
        // and is set on both the download and upload hosts, so for abc both become abc/.
        if (!downloadUrl.isEmpty()) {
            getNetworkConfig().getDownloadHosts().setPrimaryUrl(downloadUrl + "/");
            getNetworkConfig().getUploadHosts().setPrimaryUrl(downloadUrl + "/");
        }
        if (!backDownloadUrl.isEmpty()) {
            getNetworkConfig().getDownloadHosts().setFallbackUrl(backDownloadUrl + "/");
            getNetworkConfig().getUploadHosts().setFallbackUrl(backDownloadUrl + "/");
        }
    }

    /**
     * 获取网络配置信息
     *
     * @return 网络配置信息实体
     */
    private static UrlPair getNetworkConfig() {
        // Each call goes through ServiceLocator afresh, so applyUrls fetches the UrlPair up to
        // four times and writes to whatever selectUrls returns at that moment.
        return ServiceLocator.getInstance().getProvider().selectUrls();
    }

}

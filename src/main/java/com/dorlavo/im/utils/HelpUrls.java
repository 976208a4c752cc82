/*
 * Holds fixed avatar sizes and builds the help, agreement, privacy and permission page URLs once,
 * when the class is loaded, from the configured server host and network environment. A local-test
 * network uses the plain host with port 8020, release prefixes the host with "r.", and any other
 * environment uses the plain host without a port. Because the values are set in a static block,
 * later changes to the server configuration are not picked up.
 */
package com.dorlavo.im.utils;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.f.config.ServerConfig;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;

public class HelpUrls {

    /**
     * Width and height pairs passed to Size; the large size is not square.
     */
    public static final Size smallAvatarSize = new Size(150, 150);
    public static final Size largeAvatarSize = new Size(230, 195);

    /**
     * Evaluated during class initialization, so the cache manager must be usable before any field
     * of this class is first read.
     */
    public static final String baseUrl = CacheManager.getInstance().getUpdatesDir()+"yuwen";
    public static String helpEntryUrl;
    public static String helpAnchorUrl;
    /**
     * Ends with "#" so callers can append a route after it; helpAnchorUrl is this same base
     * followed by "/2/1".
     */
    public static String helpAnchorBaseUrl;
    public static String serviceAgreementUrl;
    public static String privacyUrl;
    public static String privacyGuideUrl;
    public static String personAccountUrl;
    public static String permissionServiceUrl;

    static {
        // The network is looked up again for the second comparison, so each branch depends only on
        // the environment value at class load.
        if(ServerEnvironment.LOCAL_TEST == ServerConfig.getInstance().getNetwork()){
            helpEntryUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/entry.html";
            helpAnchorUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/entry.html#/2/1";
            helpAnchorBaseUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/entry.html#";
            serviceAgreementUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/serviceAgreement.html";
            privacyUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/privacy.html";
            privacyGuideUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/privacyProtectGuide.html";
            personAccountUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/personAccount.html";
            permissionServiceUrl = "http://" + ServerConfig.getServerHost() + ":8020/help/permissionService.html";
        }
        else if (ServerEnvironment.RELEASE == ServerConfig.getInstance().getNetwork()){
            helpEntryUrl = "http://r." + ServerConfig.getServerHost() + "/help/entry.html";
            helpAnchorUrl = "http://r." + ServerConfig.getServerHost() + "/help/entry.html#/2/1";
            helpAnchorBaseUrl = "http://r." + ServerConfig.getServerHost() + "/help/entry.html#";
            serviceAgreementUrl = "http://r." + ServerConfig.getServerHost() + "/help/serviceAgreement.html";
            privacyUrl = "http://r." + ServerConfig.getServerHost() + "/help/privacy.html";
            privacyGuideUrl = "http://r." + ServerConfig.getServerHost() + "/help/privacyProtectGuide.html";
            personAccountUrl = "http://r." + ServerConfig.getServerHost() + "/help/personAccount.html";
            permissionServiceUrl = "http://r." + ServerConfig.getServerHost() + "/help/permissionService.html";
        }
        else {
            helpEntryUrl = "http://" + ServerConfig.getServerHost() + "/help/entry.html";
            helpAnchorUrl = "http://" + ServerConfig.getServerHost() + "/help/entry.html#/2/1";
            helpAnchorBaseUrl = "http://" + ServerConfig.getServerHost() + "/help/entry.html#";
            serviceAgreementUrl = "http://" + ServerConfig.getServerHost() + "/help/serviceAgreement.html";
            privacyUrl = "http://" + ServerConfig.getServerHost() + "/help/privacy.html";
            privacyGuideUrl = "http://" + ServerConfig.getServerHost() + "/help/privacyProtectGuide.html";
            personAccountUrl = "http://" + ServerConfig.getServerHost() + "/help/personAccount.html";
            permissionServiceUrl = "http://" + ServerConfig.getServerHost() + "/help/permissionService.html";

        }
    }
}

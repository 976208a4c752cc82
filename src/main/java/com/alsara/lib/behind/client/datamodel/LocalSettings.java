package com.alsara.lib.behind.client.datamodel;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.datamodel.network.LocationInfo;
import com.alsara.lib.behind.client.settings2.SettingsRecord;

/**
 * The registered state of this client (ComponentRegistry.getLocalSettings): the platform and client
 * description set at startup, and the session token, version, language and server clock offset
 * that every request carries.
 */
public abstract class LocalSettings {

    private DevicePlatform device = DevicePlatform.UNKNOWN;
    private String clientInfo = "";
    private String version = "";
    private Language language = Language.AUTO;
    private String token = "";
    private long serverTimeOffset;
    private LocationInfo locationInfo;

    /** The stored settings of the signed-in user. */
    protected abstract SettingsRecord getStorage();

    public final DevicePlatform getDevice() {
        return device;
    }

    public final void setPlatform(final DevicePlatform device) {
        this.device = device;
    }

    public final String getClientInfo() {
        return clientInfo;
    }

    public final void setClientInfo(final String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(final String version) {
        this.version = version;
    }

    public final Language getLanguage() {
        return language;
    }

    public final void setLanguage(final Language language) {
        this.language = language;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(final String token) {
        this.token = Strings.nullToEmpty(token);
    }

    public final boolean hasToken() {
        return !token.isEmpty();
    }

    /** A token is valid once the server handed one out. */
    public final boolean hasValidToken() {
        return hasToken();
    }

    /** Server clock minus local clock, in milliseconds. */
    public final long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public final void setServerTimeOffset(final long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    /** Where the device is, as the server located it; null until it did. */
    public final LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public final void setLocationInfo(final LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /** True when the device was located in mainland China (country "CN", dial code "86"). */
    public final boolean isChinaRegion() {
        final String country = locationInfo == null ? null : locationInfo.getCountryCode();
        return "CN".equalsIgnoreCase(country) || "86".equals(country);
    }
}

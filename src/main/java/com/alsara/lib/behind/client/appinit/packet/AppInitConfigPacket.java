/*
 * Carries the app-init configuration message as a BaseMessage subtype: a list of OpenModule
 * entries, file-center info, version-check data as a ReportMessage, and extra settings as
 * ExtraInfo. All four fields start null and are filled through plain setters, then read back
 * through matching getters with no checks or copying. OpenModule is an immutable entry pairing an
 * AppType with an enabled flag.
 */
package com.alsara.lib.behind.client.appinit.packet;

import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.api.model.info.ExtraInfo;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;

import java.util.List;

public final class AppInitConfigPacket extends BaseMessage {

    public List<OpenModule> getOpenModules() {
        return openModules;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getOpenModules.
     */
    public void setOpenModules(final List<OpenModule> openModules) {
        this.openModules = openModules;
    }

    public FileCenterInfoData getFileCenterInfo() {
        return fileCenterInfo;
    }

    public void setFileCenterInfo(final FileCenterInfoData fileCenterInfo) {
        this.fileCenterInfo = fileCenterInfo;
    }

    public ReportMessage getCheckVersionData() {
        return checkVersionData;
    }

    public void setCheckVersionData(final ReportMessage checkVersionData) {
        this.checkVersionData = checkVersionData;
    }

    public ExtraInfo getOtherSettingData() {
        return otherSettingData;
    }

    public void setOtherSettingData(final ExtraInfo otherSettingData) {
        this.otherSettingData = otherSettingData;
    }

    @Override
    public String toString() {
        // String concatenation prints any field that is still unset as null.
        return "HttpInboundGetAppInitConfigPacketData{fileCenterInfoData=" + fileCenterInfo + ", openModuleList=" + openModules + ", checkVersionData=" + checkVersionData + ", otherSettingData=" + otherSettingData + '}';
    }

    private FileCenterInfoData fileCenterInfo;

    private List<OpenModule> openModules;


    private ReportMessage checkVersionData;

    private ExtraInfo otherSettingData;


    /**
     * Static nested class, so entries are built without a packet instance; both fields are final
     * and set only in the constructor.
     */
    public static class OpenModule {

        private final AppType manageModule;

        public OpenModule(final AppType manageModule, final boolean moduleEnabled) {
            this.manageModule = manageModule;
            this.moduleEnabled = moduleEnabled;
        }

        public AppType getManageModule() {
            return manageModule;
        }

        public boolean isModuleEnabled() {
            return moduleEnabled;
        }

        private final boolean moduleEnabled;

        @Override
        public String toString() {
            return "OpenModule{" + "mManageModule=" + manageModule + ", moduleEnabled=" + moduleEnabled + '}';
        }

    }

}

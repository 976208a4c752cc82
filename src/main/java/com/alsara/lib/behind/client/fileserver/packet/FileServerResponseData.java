/*
 * Response message extending BaseMessage that carries a single FileCenterInfoData, which stays
 * null until setFileCenterInfo stores it.
 */
package com.alsara.lib.behind.client.fileserver.packet;

import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class FileServerResponseData extends BaseMessage {

    public FileCenterInfoData getFileCenterInfo() {
        return fileCenterInfo;
    }

    public void setFileCenterInfo(final FileCenterInfoData fileCenterInfo) {
        this.fileCenterInfo = fileCenterInfo;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset fileCenterInfo as the text null rather than failing.
        return "HttpGetFileServerResponseData{" + "fileCenterInfoData=" + fileCenterInfo + '}';
    }

    private FileCenterInfoData fileCenterInfo;

}

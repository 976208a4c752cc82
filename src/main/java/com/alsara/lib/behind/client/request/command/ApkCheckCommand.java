/*
 * Builds an encrypted request from one SignatureInfo, whose signature, dex size and channel id go
 * under the keys sig, dexs and chid.
 */
package com.alsara.lib.behind.client.request.command;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.data.holder.SignatureInfo;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

/**
 * Asks the server to check the package's signature, dex size and channel.
 */
@ModuleTag("yxrpt/apkchk")
public final class ApkCheckCommand extends UidRequest {

    private final SignatureInfo info;

    public ApkCheckCommand(final MessageListener dispatcher, final SignatureInfo info) {
        super(dispatcher);
        this.info = info;
    }

    public Task buildQuery() {
        // The values are read from info when buildQuery runs, not when the command is constructed,
        // so any change to the SignatureInfo in between is what gets sent.
        return sendEncrypted(new ModelBuilder()
                .put("sig", info.getSignature())
                .put("dexs", info.getDexSize())
                .put("chid", info.getChannelId())
                .getBundle());
    }
}

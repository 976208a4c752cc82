/*
 * Fetches the "getqleqrc" code: getRequest sends a parameterless query, and parseBody fills a
 * fresh RangeInfo through TokenLoader. It uses the same response type and loader as QrCodeTask,
 * but without onResponseReady or handleEvent overrides, so this class passes the parsed result on
 * to neither ProfileSettingsSync nor a packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.TokenLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/getqleqrc")
public final class QleQrCodeTask extends BaseLoggedInApi {
    public QleQrCodeTask(MessageListener messageListener) {
        super(messageListener);
    }

    @Override
    protected void createResponse() {
        this.response = new RangeInfo();
    }

    @Override
    protected void parseBody(String rawMessage) throws BankJsonException {
        TokenLoader.load(rawMessage, (RangeInfo) this.response);
    }

    public Task getRequest() {
        return buildQuery();
    }
}

/*
 * Sends a TokenKey as a plain BaseRequest. CodeParams.toRequest converts it, and the params are
 * sent as a string through sendWithData. ItemCatalogLoader then fills the ItemCatalog reply that
 * createResponse built from the same key.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.a.state.ItemCatalog;
import com.lanvevo.f.o.a.b.f.settings.CodeParams;
import com.lanvevo.core.net.remote.user.parser.loaders.ItemCatalogLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxvir/number")
public final class NumberCodeTask extends BaseRequest {

    /**
     * Used both for the reply object and for the sent params.
     */
    private final TokenKey request;

    public NumberCodeTask(MessageListener messageListener, TokenKey request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast relies on createResponse having assigned an ItemCatalog.
        ItemCatalogLoader.load(body, (ItemCatalog)response);
    }

    @Override
    protected void createResponse() {
        response = new ItemCatalog(request);
    }


    public Task buildQuery() {
        // BindPassTask uses CodeParams.toCodeParams with setListener, whereas this path uses
        // toRequest and a string body.
        return sendWithData(CodeParams.toRequest(request).toString());
    }

    @Override
    protected boolean isResponseEncrypted() {
        // Fixed at false for every reply.
        return false;
    }
}

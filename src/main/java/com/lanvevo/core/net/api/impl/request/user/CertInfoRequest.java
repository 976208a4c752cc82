/*
 * Requests data for one certId through the logged-in API, parses the reply into a GroupList with
 * UserProfileParser, then saves the parsed groups through ConversationSyncManager. createResponse
 * sets a GroupList, and getInboundData and getResponse both hand that same object back typed;
 * every override casts the one inherited response field.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.client.service.api.remote.call.response.contact.GroupList;
import com.lanvevo.params.uid.UidsParams;
import com.lanvevo.f.o.a.b.d.user.UserProfileParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxcer/uci")
public class CertInfoRequest extends BaseLoggedInApi {
    /**
     * The single id that buildRequest wraps into uid parameters.
     */
    private String certId;

    public CertInfoRequest(MessageListener messageListener, String certId) {
        super(messageListener);
        this.certId = certId;
    }

    @Override
    protected void createResponse() {
        this.response = new GroupList();
    }

    protected GroupList getInboundData() {
        return (GroupList) this.response;
    }

    @Override
    protected BaseMessage getResponse() {
        return getInboundData();
    }

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        UserProfileParser.applyGroupList(resultPayload, (GroupList) response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        System.out.println("process  getInboundData().getUserCertificationInfoList():" + ((GroupList) response).getGroups().size() + "  " + ((GroupList) response).getGroups());
        // Groups are saved only on success, but reset runs on every reply and after the save, so a
        // failed reply still resets the manager.
        if (entity.isSuccess()) {
            ConversationSyncManager.getInstance().saveConversations(((GroupList) response).getGroups());
        }
        ConversationSyncManager.getInstance().reset();
    }

    public Task buildRequest() {
        return executeUnchecked(UidsParams.toUidsParams(this.certId));
    }
}

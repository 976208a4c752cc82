/*
 * Requests details using a GroupJoinRequest serialized by ResourceHashParams and parses the reply
 * into a ThreadDetail. createResponse creates the ThreadDetail from the request, and parseBody
 * fills it through UserProfileLoader. There is no onResponseReady override, so this class applies
 * nothing further from the filled object.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.ResourceHashParams;
import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.lanvevo.f.o.a.b.d.parsers.UserProfileLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/inf")
public final class RoomInfoTask extends BaseLoggedInApi {


    private final GroupJoinRequest request;

    public RoomInfoTask(MessageListener messageListener, GroupJoinRequest request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ThreadDetail(request);
    }

    @Override
    protected void parseBody(String jsonContent) throws BankJsonException {
        // The cast needs createResponse to have stored a ThreadDetail first; any other type throws
        // ClassCastException here.
        UserProfileLoader.loadUserProfile(jsonContent, (ThreadDetail) response);
    }

    public Task send() {
        return setListener(ResourceHashParams.toRequest(request));
    }
}

/*
 * Asks the server whether a name is available. createRequest builds the parameters from a
 * LabelValue through DeviceUnlockParams, and the reply is held in a DataHolder that wraps the same
 * value. Unlike most tasks here, it has no handleEvent override.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.a.state.DataHolder;
import com.lanvevo.f.o.a.b.b.b.value.LabelValue;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.DeviceUnlockParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/isnameav")
public class NameAvailabilityTask extends BaseLoggedInApi {
    private final LabelValue nameInfo;

    public NameAvailabilityTask(MessageListener messageListener, LabelValue labelValue) {
        super(messageListener);
        this.nameInfo = labelValue;
    }

    @Override
    protected void createResponse() {
        this.response = new DataHolder(this.nameInfo);
    }

    public Task createRequest() {
        return setListener(DeviceUnlockParams.toRequest(this.nameInfo));
    }
}

/*
 * Sends a request built from an IdTextData and, when the reply reports success or result code
 * 1005, reads the data's text as a comma-separated list of numeric ids. For each id it records a
 * timestamp in ContactFacade against the data's own id. The reply is held in an AccountBinding
 * built from the same data, and handleEvent passes that binding to the chat packet handler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.b.b.a.holder.AccountBinding;
import com.lanvevo.f.o.a.b.f.request.RidUserIdParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.Arrays;

@ModuleTag("yxrommb/kck")
public final class BatchIdAction extends BaseLoggedInApi {
    /**
     * Read twice: once when the request is built and again when the reply arrives to drive the
     * contact updates.
     */
    private final IdTextData data;

    public BatchIdAction(MessageListener listener, IdTextData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(RidUserIdParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new AccountBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Result code 1005 takes the same path as success. Any other failure leaves ContactFacade
        // untouched.
        if (response.isSuccess() || response.getResult() == 1005) {
            // Spaces are stripped before splitting, so "12, 34," becomes ["12", "34"], because
            // split drops trailing empty pieces. Each remaining piece must be a decimal long:
            // "1,,2" or an empty text leaves an empty piece, and Long.parseLong rejects it with
            // NumberFormatException.
            Iterable<String> split = Arrays.asList(data.getText().replace(" ", "").split(","));
            for (String value :
                    split) {
                if (value == null) {
                    break;
                }
                long newUserId = Long.parseLong(value);
                ContactFacade.getInstance().setTimestamp(data.getId(), newUserId);
            }
            return;
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse having stored an AccountBinding in the inherited
        // response field.
        handler.onAccountBinding((AccountBinding) response);
    }
}

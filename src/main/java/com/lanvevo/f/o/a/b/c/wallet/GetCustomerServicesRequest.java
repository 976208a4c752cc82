/*
 * Fetches the wallet's customer-service list and, on success, starts a role task for listed
 * accounts. buildRequest sends the body from SessionRequest, which takes no parameters, and
 * parseBody fills an ItemListData through CustomerServiceParser. onResponseReady then hands that
 * list to initMainRole. There, entries for the logged-in user's own id and for ids the network
 * service marks official are skipped. Each task gets the no-op listener, so its result is not
 * observed.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import static com.lanvevo.enums.search.SearchEnums.SearchHolder.SearchMode.FUZZY_SEARCH;

import java.util.List;

import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.core.net.api.http.builder.wallet.SessionRequest;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.wallet.response.ItemListData;
import com.lanvevo.f.o.a.b.d.wallet.CustomerServiceParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.util.Task;

/** wallet/api/client/v1/customer_services/get */
@ModuleTag("wallet/api/client/v1/customer_services/get")
public class GetCustomerServicesRequest extends BaseLoggedInApi
{
    public GetCustomerServicesRequest(MessageListener listener)
    {
        super(listener);
    }

    @Override
    protected void createResponse() {
        response = new ItemListData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException{
        CustomerServiceParser.loadCustomerServices(bodyJson, (ItemListData)response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Only a successful response reaches initMainRole, so a failure starts no tasks.
        if(response.isSuccess()) initMainRole((ItemListData)response);
    }

    private void initMainRole(ItemListData groupChats){
        List<ItemListData.ItemEntry> items = groupChats.getItems();
        // A null or empty list starts no tasks.
        if(items != null && items.size() > 0){
            for(int i = 0; i < items.size() ; i++){
                ItemListData.ItemEntry itemEntry = items.get(i);
                // A null entry is skipped and the loop goes on to the next one.
                if(itemEntry != null) {
                    long role_uid = itemEntry.getSequence();
                    String lname = itemEntry.getName();
                    // Nothing here removes duplicates, so an id listed twice starts two tasks.
                    // getUserId is read again for every entry. The task searches by the entry's
                    // name in FUZZY_SEARCH mode, not by its id.
                    if(role_uid != getUserId() && !Services.getNetworkService().isOfficial(role_uid))
                        GroupManager.getInstance().createRoleTask(NoOpListener.getInstance(), new TypedText(FUZZY_SEARCH, lname));
                }
            }
        }
    }

    /** 登录用户的Uid */
    protected final long getUserId() {
        // Read from the account holder on every call rather than cached.
        return ServiceLookup.getAccountHolder().getUserId();
    }

    public Task buildRequest()
    {
        return setListener(SessionRequest.build());
    }
}

package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply that carries only the base result.
 */
public class EmptyListData extends BaseMessage {

}

/*
 * A BaseMessage subclass that adds no fields or methods, so it carries only inherited state.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class EmptyResponseData extends BaseMessage {
}

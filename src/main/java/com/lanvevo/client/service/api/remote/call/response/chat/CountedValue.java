/*
 * Count contract that also reports, through NullAware, whether the value is a null placeholder.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.alsara.lib.behind.client.datamodel.NullAware;

public interface CountedValue extends NullAware {

   int getCount();

}

/*
 * Abstract contract for components that consume one RecallDetail result.
 */
package com.alsara.corefeatures.message.base.handler;

import com.alsara.corefeatures.chat.recall.RecallDetail;

public abstract class ResultHandler {

	protected abstract void handleResult(RecallDetail result);

}

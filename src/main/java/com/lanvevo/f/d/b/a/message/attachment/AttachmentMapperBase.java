/*
 * Shared helper for the attachment mappers that encodes a message's optional share-card reference
 * through QuoteCodec, returning "" when there is no reference.
 */
package com.lanvevo.f.d.b.a.message.attachment;

import com.google.common.base.Optional;
import com.lanvevo.framework.data.codec.chat.message.QuoteCodec;
import com.lanvevo.f.d.a.adapter.ConversationInfoAdapter;
import com.alsara.corefeatures.model.chat.message.AbstractChatMessage;
import com.alsara.corefeatures.model.action.ShareCard;

class AttachmentMapperBase {
    static String toMediaInfo(AbstractChatMessage msg) {
        Optional<ShareCard> shareCard = msg.getReference();
        return !shareCard.isPresent() ? "" : QuoteCodec.encodeQuote(new ConversationInfoAdapter(shareCard.get())).toString();
    }
}

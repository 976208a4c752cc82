/*
 * Message content that also reports which CardType of card it carries.
 */
package com.alsara.corefeatures.model.chat.card;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

public interface CardContent extends MessageContent
{
    CardType getCardType();
}

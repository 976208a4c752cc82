/*
 * Contract for red packet message content: a title, a blessing, and a RecommendType that tells the
 * variants apart.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.recommend.RecommendType;

public interface RedPacket extends MessageContent {

    String getTitle();

    RecommendType getType();

    String getBlessing();

}

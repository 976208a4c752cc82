/*
 * Sets the remark on a user-card message to the note name GroupManager holds for the card's user.
 * Null content, and any content that is not a personal user card, is ignored.
 */
package com.lanvevo.core.helper;

import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

public final class UserCardHelper {

  public static void fillUserCardInfo(MessageContent content) {
    // The checks are short-circuited in order, so each cast runs only after the type checks before
    // it have passed.
    if (content != null && content.getContentType() == MessageContent.ContentType.PERSONAL_CARD
        && ((CardContent) content).getCardType() == CardType.USER_CARD) {
      UserCardContent card = (UserCardContent) content;
      long userId = card.getUserId();
      String remark = GroupManager.getInstance().getNoteName(userId);
      // The note name from GroupManager is the card's remark; the phone stays as it came.
      card.setRemark(remark);
    }
  }
}

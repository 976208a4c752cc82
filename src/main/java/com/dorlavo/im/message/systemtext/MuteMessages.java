/*
 * Builds the localized notice that group members were muted, for a group record or a group chat
 * session. Each overload names the operator as "you" when ProfileSettingsSync reports the sender
 * is the current user, or as the highlighted sender name otherwise. It then builds the member list
 * with mutedMemberNames and fills both into the muted_by_admin template, members first.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.corefeatures.model.chat.sysmessage.MuteUserInGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MuteMessages {

  public static String mutedByAdminText(GroupRecord gr) {
    String operatorName = "";
    String mutedMemberNames = "";
    if (ProfileSettingsSync.getInstance().isCurrentUser(gr.getSenderId())) {
      operatorName = ShanliaoApplication.getSharedContext().getString(R.string.you);
    } else {
      operatorName = AppUtils.wrapHighlightFont(gr.getSenderName());
    }
    MuteUserInGroupMessage muig = ((MuteUserInGroupMessage) gr.getKind());
    mutedMemberNames = mutedMemberNames(muig);

    // The operator's "you" text is not highlighted, matching how current-user entries in the
    // member list are shown.
    return ShanliaoApplication.getSharedContext().getString(R.string.muted_by_admin, mutedMemberNames, operatorName);
  }

  public static String mutedByAdminText(GroupChatSession session) {
    String operatorName = "";
    String mutedMemberNames = "";
    if (ProfileSettingsSync.getInstance().isCurrentUser(session.getSenderId())) {
      operatorName = ShanliaoApplication.getSharedContext().getString(R.string.you);
    } else {
      operatorName = AppUtils.wrapHighlightFont(session.getSenderName());
    }
    MuteUserInGroupMessage muig = ((MuteUserInGroupMessage) session.getContent());
    mutedMemberNames = mutedMemberNames(muig);

    return ShanliaoApplication.getSharedContext().getString(R.string.muted_by_admin, mutedMemberNames, operatorName);
  }

  private static String mutedMemberNames(MuteUserInGroupMessage muig) {
    String mutedMemberNames = "";
    final List<Long> uIds = muig.getUserIds();
    final List<String> names = new ArrayList<>(muig.getUserNames());
    // A single id with a single name gives one entry, "you" or the highlighted name; any other
    // shape, including two ids or empty lists, goes through the loop.
    if (uIds.size() == 1 && names.size() == 1) {
      if (ProfileSettingsSync.getInstance().isCurrentUser(uIds.get(0))) {
        mutedMemberNames = ShanliaoApplication.getSharedContext().getString(R.string.you);
      } else {
        mutedMemberNames = AppUtils.wrapHighlightFont(names.get(0));
      }
    } else {
      // This loop writes into a copy of the message's list, so the message itself keeps its
      // original names. It indexes names by id position, so it expects
      // names to be at least as long as ids.
      for (int i = 0; i < uIds.size(); i++) {
        if (ProfileSettingsSync.getInstance().isCurrentUser(uIds.get(i))) {
          names.set(i, ShanliaoApplication.getSharedContext().getString(R.string.you));
        } else {
          names.set(i, AppUtils.wrapHighlightFont(names.get(i)));
        }
      }
      // For ids [7, 9] where 9 is the current user and names [A, B], the result is highlighted A,
      // U+3001, then the "you" text. Names beyond the id count stay unhighlighted in the join.
      mutedMemberNames = StringUtils.join(names, '\u3001');
    }
    return mutedMemberNames;
  }

}

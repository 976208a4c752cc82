/*
 * Builds the localized notice that group members were unmuted, for a group record or a group chat
 * session. The operator is the "you" text when the sender is the current user per
 * ProfileSettingsSync, or else the highlighted sender name. The member list comes from
 * unmutedMemberNames, and both go into the unmuted_by_admin template with the members first.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.corefeatures.model.chat.sysmessage.UnmuteUserInGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UnmuteMessages {

  public static String unmutedByAdminText(GroupRecord gr) {
    String operatorName = "";
    String unMutedMemberNames = "";
    if (ProfileSettingsSync.getInstance().isCurrentUser(gr.getSenderId())) {
      operatorName = ShanliaoApplication.getSharedContext().getString(R.string.you);
    } else {
      operatorName = AppUtils.wrapHighlightFont(gr.getSenderName());
    }
    // The cast throws ClassCastException when the record holds any other payload type.
    UnmuteUserInGroupMessage uuig = ((UnmuteUserInGroupMessage) gr.getKind());
    unMutedMemberNames = unmutedMemberNames(uuig);

    return ShanliaoApplication.getSharedContext().getString(R.string.unmuted_by_admin, unMutedMemberNames, operatorName);
  }

  public static String unmutedByAdminText(GroupChatSession session) {
    String operatorName = "";
    String unMutedMemberNames = "";
    if (ProfileSettingsSync.getInstance().isCurrentUser(session.getSenderId())) {
      operatorName = ShanliaoApplication.getSharedContext().getString(R.string.you);
    } else {
      operatorName = AppUtils.wrapHighlightFont(session.getSenderName());
    }
    UnmuteUserInGroupMessage uuig = ((UnmuteUserInGroupMessage) session.getContent());
    unMutedMemberNames = unmutedMemberNames(uuig);

    return ShanliaoApplication.getSharedContext().getString(R.string.unmuted_by_admin, unMutedMemberNames, operatorName);
  }


  private static String unmutedMemberNames(UnmuteUserInGroupMessage uuig) {
    String unMutedMemberNames = "";
    final List<Long> uIds = uuig.getUserIds();
    final List<String> names = new ArrayList<>(uuig.getUserNames());
    // Only the exact one-id, one-name case takes this branch; an id list of one with two names
    // falls into the loop instead.
    if (uIds.size() == 1 && names.size() == 1) {
      // Identity is decided by the id, not the name, so the current user shows as "you" even if
      // the stored name differs.
      if (ProfileSettingsSync.getInstance().isCurrentUser(uIds.get(0))) {
        unMutedMemberNames = ShanliaoApplication.getSharedContext().getString(R.string.you);
      } else {
        unMutedMemberNames = AppUtils.wrapHighlightFont(names.get(0));
      }
    } else {
      // The loop writes into a copy of the message's list, so the message keeps its names. It
      // needs names to be no shorter than ids.
      for (int i = 0; i < uIds.size(); i++) {
        if (ProfileSettingsSync.getInstance().isCurrentUser(uIds.get(i))) {
          names.set(i, ShanliaoApplication.getSharedContext().getString(R.string.you));
        } else {
          names.set(i, AppUtils.wrapHighlightFont(names.get(i)));
        }
      }
      // For ids [3] and names [A, B], A is highlighted and B is joined unchanged after U+3001;
      // with empty lists the join covers no entries.
      unMutedMemberNames = StringUtils.join(names, '\u3001');
    }
    return unMutedMemberNames;
  }

}

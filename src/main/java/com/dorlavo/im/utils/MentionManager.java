/*
 * Tracks @-mentions for a chat input in two lists, atMentions and groupAtMentions.
 * createReplyMessage turns a quoted message's members and at-list into mention items, fills the
 * input through the ChatActivity's input controller, and returns a new text message for the reply.
 * bindMentions later matches those items against the outgoing text, turns the matches into
 * ContactEntry objects and removes them from the lists. It then writes the mentions and senderName
 * into both the message and its meta. senderName links the two calls: createReplyMessage sets it
 * and bindMentions copies it out.
 */
package com.dorlavo.im.utils;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.mention.ChatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MentionManager {
    /**
     * createReplyMessage adds entries and bindMentions removes them one by one; nothing here
     * clears them between replies.
     */
    protected List<ChatItem> atMentions = new ArrayList<>();
    protected List<ChatItem> groupAtMentions = new ArrayList<>();
    private ChatActivity chatActivity;
    private String senderName;

    public MentionManager(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    public List<ChatItem> getAtMentions() {
        return atMentions;
    }

    public List<ChatItem> getGroupAtMentions() {
        return groupAtMentions;
    }

    public void setAtMentions(List<ChatItem> atMentions) {
        this.atMentions = atMentions;
    }

    public void setGroupAtMentions(List<ChatItem> groupAtMentions) {
        this.groupAtMentions = groupAtMentions;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public ChatMessage createReplyMessage(ChatMessage toMessage, String replyText) {
        boolean hasAtMention = false;
        ChatMessage introMessage = new ChatMessage(UUID.randomUUID().toString());
        introMessage.setContentType(MessageContent.ContentType.TEXT);
        // The reply text plus a quote suffix: "thanks" + " //@Bob original" gives "thanks //@Bob
        // original".
        String introVal = replyText + buildQuoteSuffix(toMessage);
        // toMessage is changed in place: its sender becomes the current user, its content becomes
        // the same text, and its status becomes SENDING.
        toMessage.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        introMessage.setGameContent(introVal);
        toMessage.setGameContent(introVal);
        toMessage.setStatus(MessageStatus.SENDING);
        String name = "";
        String id = "";
        boolean isFirstAdd = true;
        List<String> nameList = new ArrayList<>();
        // Members and at-list entries are joined into parallel comma lists. Names are also kept
        // in a list so that a nickname containing a comma stays paired with its id.
        if (toMessage.getMembers() != null && toMessage.getMembers().size() > 0) {
            List<ContactEntry> members = toMessage.getMembers();
            for (ContactEntry member : members) {
                if (!isFirstAdd) {
                    name = name + ",";
                    id = id + ",";
                }
                // Nicknames are URL-encoded before joining. Example: members Ann (7) and Bo (9)
                // give name "Ann,Bo" and id "7,9".
                name = name + UrlHelper.encode(member.getNickname());
                nameList.add(UrlHelper.encode(member.getNickname()));
                id = id + member.getId();
                isFirstAdd = false;
            }
        }

        if (toMessage.getAtList() != null && toMessage.getAtList().size() > 0) {
            List<ContactEntry> sourceList = toMessage.getAtList();

            for (ContactEntry source : sourceList) {
                if (!isFirstAdd) {
                    name = name + ",";
                    id = id + ",";
                }
                name = name + UrlHelper.encode(source.getNickname());
                nameList.add(UrlHelper.encode(source.getNickname()));
                id = id + source.getId();
                isFirstAdd = false;
            }
        }

        // These are empty when neither list had entries. In that case the input and both mention
        // lists are left untouched.
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(id)) {
            // The input text becomes the quoted message's msgKey, which bindMentions later copies
            // out as senderName.
            senderName = toMessage.getMsgKey();
            if (toMessage.getAtList() != null && toMessage.getAtList().size() > 0 || toMessage.getMembers() != null && toMessage.getMembers().size() > 0) {
                hasAtMention = true;
            }

            String[] names = nameList.toArray(new String[0]);
            // ids are split from the joined string, which works because numeric ids contain no
            // commas. Names come from nameList instead, so position i pairs each name with its id.
            String[] ids = id.split(",");

            for (int i = 0; i < names.length; ++i) {
                name = names[i];
                String nickname = UrlHelper.decode(name);
                // Each id must parse as an int; a larger value or non-numeric text throws
                // NumberFormatException.
                long userId = (long) Integer.parseInt(ids[i]);
                if (nickname != null) {
                    name = "@" + nickname;
                    // The cast assumes getStatus returns an AccountInfo for this id. Its display
                    // name is used when non-empty, and the decoded nickname otherwise.
                    AccountInfo user = (AccountInfo) RequestDispatcher.getInstance().getStatus(userId);
                    String fromName = user.getDisplayName();
                    if (StringUtils.isEmpty(fromName)) {
                        fromName = nickname;
                    }

                    if (userId != -1L) {
                        if (hasAtMention) {
                            // The first entry goes to atMentions and the rest go to
                            // groupAtMentions. For example, Ann is stored there as "@Ann" and Bo
                            // goes to groupAtMentions as "@Bo".
                            if (i == 0) {
                                atMentions.add(new ChatItem(userId, name, fromName));
                            } else {
                                groupAtMentions.add(new ChatItem(userId, name, fromName));
                            }
                        } else {
                            atMentions.add(new ChatItem(userId, name, fromName));
                        }
                    }
                }
            }

            chatActivity.getChatInputController().setText(senderName);
            // Both lists are passed in full, including any entries left over from earlier calls.
            chatActivity.getChatInputController().addItems(atMentions, groupAtMentions);
        }

        return introMessage;
    }

    private String buildQuoteSuffix(ChatMessage toMessage) {
        // Produces a suffix such as " //@Alice hello". The name is chosen by comparing the quoted
        // message's sender with the current user id; own group messages use the user's name in
        // the message's group.
        return String.format(" //@%s %s", toMessage.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId() ? (toMessage.isGroupMessage() ? GroupInfoFacade.getInstance().getTextOf(toMessage.getRoomId(), ChatHistoryStore.getInstance().getCurrentUserId()) : ChatHistoryStore.getInstance().getCurrentUserName()) : toMessage.getRemark(), toMessage.getSafeRemark());
    }

    public void bindMentions(MessageMeta metaMessage, ChatMessage message) {
        List<ContactEntry> beMentions = new ArrayList<>();
        // The content must be a TextContent; any other type throws ClassCastException.
        TextContent textContent = (TextContent) metaMessage.getContent();
        String content = textContent.getTextInfo().getText();
        String[] contents;
        if (!StringUtils.isEmpty(content)) {
            // "hi @Ann and @Bo" splits into "hi ", "Ann and " and "Bo"; every piece after the
            // first began right after an "@".
            contents = content.split("@");
        } else {
            contents = new String[0];
        }

        int index = 0;

        for (int i = 0; i < contents.length; ++i) {
            for (ChatItem mention : atMentions) {
                // Prefixing "@" restores the sign that split removed, so the piece can be compared
                // with a mention text such as "@Ann".
                if (("@" + contents[i]).contains(mention.getMention())) {
                    ContactEntry user = new ContactEntry(mention.getId(), mention.getName());
                    user.setNickname(mention.getMention().replace("@", ""));
                    beMentions.add(user);
                    // The removal inside the for-each is followed straight by break, so iteration
                    // never continues over the changed list and each item is used at most once.
                    atMentions.remove(mention);
                    // The nickname inside the piece is replaced by the item's getName() value.
                    contents[i] = contents[i].replace(mention.getMention().replace("@", ""), mention.getName());
                    // index marks the piece after the last atMentions match, and group mentions
                    // are searched only from there on.
                    index = i + 1;
                    break;
                }
            }
        }

        if (groupAtMentions.size() > 0) {
            for (int i = index; i < contents.length; ++i) {
                for (ChatItem mention : groupAtMentions) {
                    if (("@" + contents[i]).contains(mention.getMention())) {
                        ContactEntry user = new ContactEntry(mention.getId(), mention.getName());
                        user.setNickname(mention.getMention().replace("@", ""));
                        beMentions.add(user);
                        groupAtMentions.remove(mention);
                        contents[i] = contents[i].replace(mention.getMention().replace("@", ""), mention.getName());
                        break;
                    }
                }
            }
        }

        StringBuilder stringBuffer = new StringBuilder();

        // The pieces are joined again with "@" between them, restoring the signs that split
        // removed.
        for (int i = 0; i < contents.length; ++i) {
            stringBuffer.append(contents[i]);
            if (i != contents.length - 1) {
                stringBuffer.append("@");
            }
        }

        // Empty content leaves contents empty, so the original string is written back unchanged.
        if (contents.length == 0) {
            stringBuffer.append(content);
        }

        message.setMentions(beMentions);
        message.setSenderName(senderName);
        metaMessage.setContent(new TextContent(stringBuffer.toString(), textContent.getQuote()));
        metaMessage.setSenderName(senderName);
        metaMessage.setMentions(beMentions);
    }
}

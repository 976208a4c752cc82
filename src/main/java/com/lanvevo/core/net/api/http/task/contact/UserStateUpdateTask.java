/*
 * Sends a logged-in request built from a TransferNotice, parses the reply with PyParser into a
 * ContactSearchHolder, and on success writes the result into the contact that GroupManager holds
 * locally. onResponseReady builds a ContactInfo from the source text and the holder's title and
 * keyword. applyUserUpdate then looks the contact up by the source id and chooses the bot or
 * general update by the contact's type. Each branch saves the profile back through
 * GroupManager.saveProfile.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.member.FuidRmkRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferNotice;
import com.lanvevo.f.o.a.b.b.a.d.ContactSearchHolder;
import com.lanvevo.chat.parse.group.PyParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/setr")
public final class UserStateUpdateTask extends BaseLoggedInApi {

    private final TransferNotice source;

    /**
     * When true, a general contact also gets applyInfo and not only copyFrom. Bot contacts always
     * get applyInfo.
     */
    private final boolean friend;

    public UserStateUpdateTask(MessageListener messageListener, TransferNotice source, boolean friend) {
        super(messageListener);
        this.source = source;
        this.friend = friend;
    }

    @Override
    protected void createResponse() {
        response = new ContactSearchHolder(source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field, so this.response reaches the holder.
        PyParser.parseInto(response, (ContactSearchHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The cast runs before the success check, so it applies to failed replies too.
        ContactSearchHolder searchHolder = (ContactSearchHolder) response;
        if (response.isSuccess()) {
            // The ContactInfo is passed on as ContactLabels; its three values come from the
            // request text and the parsed title and keyword.
            ContactInfo info = new ContactInfo(source.getText(), searchHolder.getTitle(), searchHolder.getKeyword());
            applyUserUpdate(source.getId(), info);
        }
    }

    /**
     * If no contact is found for userId, nothing changes. A found contact whose type is neither
     * GENERAL nor BOT also falls through the switch with no update and no save.
     */
    public void applyUserUpdate(long userId, ContactLabels labels) {
        Optional<AccountInfo> chatProfile = GroupManager.getInstance().findContact(userId);
        if (chatProfile.isPresent()) {
            switch (chatProfile.get().getType()) {
                case GENERAL:
                    // The casts require GENERAL contacts to be ChatProfile instances and BOT
                    // contacts to be BotInfo instances; any other subtype throws
                    // ClassCastException.
                    applyGeneralUpdate(labels, (ChatProfile) chatProfile.get());
                    break;
                case BOT:
                    applyBotUpdate(labels, (BotInfo) chatProfile.get());
                    break;
            }
        }
    }

    private void applyBotUpdate(ContactLabels labels, BotInfo chatProfile) {
        // applyInfo runs whatever the friend flag says.
        chatProfile.applyInfo(labels);
        // The labels are also stored as the bot's detail, and the bot itself is what gets saved.
        GroupManager.getInstance().saveProfile(chatProfile.setDetail(labels));
    }

    private void applyGeneralUpdate(ContactLabels labels, ChatProfile chatProfile) {
        // The order is copyFrom, then applyInfo when friend is set, then saveProfile, so the save
        // includes both changes.
        chatProfile.copyFrom(labels);
        if (friend) {
            chatProfile.applyInfo(labels);
        }
        GroupManager.getInstance().saveProfile(chatProfile);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse having set the field to a ContactSearchHolder.
        handler.visit((ContactSearchHolder) response);
    }

    public Task buildRequest() {
        return setListener(FuidRmkRequest.build(source));
    }
}

/*
 * Turns account profiles into contact accounts, picking a BotAccount, GeneralAccount or
 * OfficialAccount by the profile's type. toContactList passes each profile through convert, which
 * casts it to the matching profile class and hands it to one of three builders. Each builder packs
 * name, summary and subtitle into a settings ContactInfo before building the account. A profile of
 * unknown type is dropped from the list rather than failing it.
 */
package com.lanvevo.chat.contact;

import com.lanvevo.account.BotAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.account.OfficialAccount;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.alsara.corefeatures.error.UnknownAccountTypeException;
import com.alsara.corefeatures.model.settings.AccountProfile;

import java.util.ArrayList;
import java.util.List;

public final class ContactConverter {

    /**
     * Builds a new list in source order, so an empty source gives an empty list. A profile whose
     * type convert rejects is skipped, so the result can be shorter than the input: three
     * profiles, one of unknown type, yield two contacts. A ClassCastException from convert is not
     * caught and stops the whole conversion.
     */
    public static List<com.lanvevo.account.ContactAccount> toContactList(List<? extends AccountProfile> source) {
        List<com.lanvevo.account.ContactAccount> contacts = new ArrayList<>();
        for (AccountProfile item : source) {
            try {
                com.lanvevo.account.ContactAccount contact = convert(item);
                contacts.add(contact);
            } catch (UnknownAccountTypeException e) {
                //Do nothing
            }
        }
        return contacts;
    }

    /**
     * Throws UnknownAccountTypeException for any type outside BOT, GENERAL and OFFICIAL. Each known type must
     * be an instance of its matching class, or the cast throws ClassCastException.
     */
    public static com.lanvevo.account.ContactAccount convert(AccountProfile item)
            throws UnknownAccountTypeException {
        switch (item.getType()) {
            case BOT:
                BotInfo botInfo = BotInfo.class.cast(item);
                return toBotContact(botInfo);
            case GENERAL:
                ChatProfile profile = ChatProfile.class.cast(item);
                return toGeneralContact(profile);
            case OFFICIAL:
                ContactInfo contactInfo = ContactInfo.class.cast(item);
                return toOfficialContact(contactInfo);
            default:
                //Undefined account type
                throw new UnknownAccountTypeException();
        }
    }

    public static BotAccount toBotContact(BotInfo source) {
        // The bot's name is used twice, once inside the info and once as a separate constructor
        // argument.
        com.alsara.corefeatures.model.settings.ContactInfo info = new com.alsara.corefeatures.model.settings.ContactInfo(source.getName(), source.getSummary(), source.getSubtitle());
        return new BotAccount(source.getId(),
                info, source.getRawPortrait(), source.getName(), source.isVisible());
    }

    public static GeneralAccount toGeneralContact(ChatProfile source) {
        String name = source.getName();
        // Unlike the other two builders, the general summary comes from getDescriptionOrFallback
        // rather than a plain summary getter.
        String summary = source.getDescriptionOrFallback();
        String subtitle = source.getSubtitle();
        com.alsara.corefeatures.model.settings.ContactInfo info = new com.alsara.corefeatures.model.settings.ContactInfo(name, summary, subtitle);
        // An absent optional note becomes the empty string, so GeneralAccount gets a string either
        // way.
        return new GeneralAccount(source.getId(), source.getOptionalNote().or(""),
                info, source.getRawPortrait(),
                source.getTimestamp(), source.getPresenceState(), source.getSettings(), source.isMarkedOnline(),
                source.isVisible());
    }

    public static OfficialAccount toOfficialContact(ContactInfo source) {
        String name = source.getName();
        String summary = source.getSummary();
        String subtitle = source.getSubtitle();
        com.alsara.corefeatures.model.settings.ContactInfo info = new com.alsara.corefeatures.model.settings.ContactInfo(name, summary, subtitle);
        // OfficialAccount takes the avatar and the raw portrait as two separate arguments, and
        // unlike GeneralAccount it gets no note or settings.
        return new OfficialAccount(source.getId(),
                source.getAvatar(), info, source.getRawPortrait(),
                source.getTimestamp(), source.getPresenceState(), source.isMarkedOnline(),
                source.isVisible());
    }


}

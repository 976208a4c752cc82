/*
 * Reads, adds and removes device address-book entries through the Android contacts provider, and
 * provides display helpers for contact and group-member lists. loadPhoneContacts turns each phone
 * data row into a summary with a type label from getPhoneTypeLabel. addContact first checks
 * hasPhoneContact, then writes a raw contact plus name and phone rows. deleteContactByPhone finds
 * contact ids with findContactIdsByPhone, blanks the matching numbers, and removes any contact
 * that countPhoneNumbers then reports as having no numbers left. getIndexLetter drives both the
 * sorting of members and their section letters, and bindUserStatusWithHint picks a status line
 * from search-match, presence, self and bot state, in that order.
 */
package com.dorlavo.im.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.ContactSummaryImpl;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactUtils {

    /**
     * Eight asterisks, built once in the static block below; shown instead of the matched id when
     * an id search hits a visible account.
     */
    public static String maskText;
    /**
     * Written by each loadPhoneContacts call, so it reflects the latest load only; it is also true
     * when that load failed and returned nothing.
     */
    public static boolean hasNoContacts;

    static {
        final int maskTextSize = 8;
        final Character maskTextChar = '*';
        // The capacity given to the constructor is already the mask length, so the loop appends
        // exactly maskTextSize characters without growing the buffer.
        final StringBuilder sb = new StringBuilder(maskTextSize);
        sb.ensureCapacity(maskTextSize);
        for (int i = 0; i < maskTextSize; i++) {
            sb.append(maskTextChar);
        }
        maskText = sb.toString();
    }

    /**
     * Queries every phone data row, so a contact with two numbers yields two summaries. Any
     * exception, such as a missing contacts permission, is logged and the list built up to that
     * point is returned.
     */
    public static List<ContactSummary> loadPhoneContacts() {
        ContentResolver cr = ContextUtils.getSharedContext()
                .getContentResolver();// 获取ContentResolver对象
        Cursor result = null;
        List<ContactSummary> phoneContacts = new ArrayList<ContactSummary>();
        try {
            result = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);


            if (result != null) {
                while (result.moveToNext()) {//循环遍历
                    String contactId = result.getString(result.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                /*
                 * 获取联系人姓名
                 */
                    String displayName = result.getString(result.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                     /*
                 * 获取联系人电话号码
                 */
                    String phoneNumber = result.getString(result.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    String phoneType = result.getString(result.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // Rows lacking either a number or a name are skipped, so they never reach the
                    // summary list and do not count toward hasNoContacts.
                    if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(displayName)) {
                        //不保存空的联系人
                        continue;
                    }
                    // The type column holds the numeric phone type as text; getPhoneTypeLabel
                    // turns it into a localized label, for example the work type into the
                    // type_work string.
                    String phoneTypeSt = getPhoneTypeLabel(phoneType);
                    // A contact id that is not an integer throws here and ends the whole loop
                    // through the catch below, not just this row.
                    ContactSummaryImpl item = new ContactSummaryImpl(Integer.parseInt(contactId), displayName, phoneNumber,phoneTypeSt);
                    phoneContacts.add(item);
                }
                result.close();
            }
        } catch (Exception e) {
            Log.i("permission","permission denied");
        }


        // Set after the try block, so an empty result from a failed query is recorded the same as
        // a truly empty address book.
        ContactUtils.hasNoContacts = phoneContacts.isEmpty();

        return phoneContacts;
    }

    /**
     * Clears matching numbers rather than deleting their data rows, then deletes each matched
     * contact left with no non-empty number. Returns true only when at least one row was updated;
     * no matching ids, no updated rows or any exception give false.
     */
    public static boolean deleteContactByPhone(String phoneNumber) {
        try {
            // Ids are collected before the update, because afterwards the blanked rows no longer
            // match the number.
            List<String> contactIds = findContactIdsByPhone(ContextUtils.getSharedContext(), phoneNumber);
            if (contactIds.isEmpty()) {
                return false;
            }
            // Targets the provider's data table, which holds phone rows together with other data
            // kinds; the MIME type in the selection restricts the update to phone rows.
            Uri uri = Uri.parse("content://com.android.contacts/data");
            ContentResolver cr = ContextUtils.getSharedContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            // Writing an empty string is what countPhoneNumbers later ignores, so a contact whose
            // only number was blanked counts as having zero numbers.
            contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "");
            String where = ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.CommonDataKinds.Phone.NUMBER + " =?";
            // Only rows whose number equals the given number exactly are blanked; the id lookup
            // above uses PhoneNumberUtils.compare instead, so the two matches can differ.
            String[] args = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phoneNumber};
            int count = cr.update(uri, contentValues, where, args);
            if (count > 0) {
                CacheManager.getInstance().writeLog("phoneNumber==" + phoneNumber, "ContactRemoved");

                // Only contacts that matched the number are checked; one still holding another
                // non-empty number is kept.
                for (String contactId : contactIds) {
                    if (countPhoneNumbers(ContextUtils.getSharedContext(), contactId) <= 0) {
                        deleteContactById(Integer.parseInt(contactId));
                    }
                }
                return true;
            }

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Deletes the whole aggregate contact, with all of its numbers and other data, addressed by
     * its contact URI.
     */
    public static void deleteContactById(int contactId) {
        ContentResolver cr = ContextUtils.getSharedContext()
                .getContentResolver();// 获取ContentResolver对象

        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri lookUp = ContactsContract.Contacts.getLookupUri(cr, uri);
        // This is a reference comparison against the Uri.EMPTY constant, so any other result of
        // getLookupUri lets the delete go ahead.
        if (lookUp != Uri.EMPTY) {
            cr.delete(uri, null, null);
        }
    }

    /**
     * Counts phone rows of one contact whose number is non-empty; for example a contact with one
     * blanked and one real number gives 1. Returns 0 when the query fails or yields no cursor.
     */
    public static int countPhoneNumbers(Context context, String contactId) {
        int numbers = 0;
        Cursor phoneCursor = null;
        try {
            // The id is concatenated into the selection rather than passed as an argument, so it
            // must be a plain numeric id string.
            phoneCursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                    + contactId, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (StringUtils.isEmpty(phoneNum)) {
                        continue;
                    }
                    numbers += 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return numbers;
    }

    /**
     * Returns false without writing anything when a phone row with exactly this number already
     * exists. Otherwise it inserts an empty raw contact to obtain its id, then a name row and a
     * phone row linked to that id, each only if its value is non-empty.
     */
    public static boolean addContact(String displayName, String phone) {
        if (hasPhoneContact(displayName, phone)) {
            return false;
        }
        // One ContentValues instance is reused for all three inserts; it is cleared before each
        // data row so columns from the previous insert do not leak in.
        ContentValues values = new ContentValues();
        ContentResolver cr = ContextUtils.getSharedContext().getContentResolver();
        long rawContactId;
        try {
            // 先插入一条空的RawContact以获得其id
            Uri rawContactUri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            if (rawContactUri == null) {
                return false;
            }
            rawContactId = ContentUris.parseId(rawContactUri);
            // A parsed id of zero or less is treated as a failed insert.
            if (rawContactId <= 0) {
                return false;
            }
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
        if (!StringUtils.isEmpty(displayName)) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);
            try {
                cr.insert(ContactsContract.Data.CONTENT_URI, values);
            } catch (Exception e) {
                // A failure here returns false even though the raw contact row has already been
                // written.
                Logger.logException(e);
                return false;
            }
        }
        if (!StringUtils.isEmpty(phone)) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            // New numbers are always stored as the mobile type, whatever the number looks like.
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            try {
                cr.insert(ContactsContract.Data.CONTENT_URI, values);
            } catch (Exception e) {
                Logger.logException(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads every phone row and keeps the contact id of each row whose number
     * PhoneNumberUtils.compare considers equal to phone, so formatting differences such as spaces
     * or dashes still match. A contact with two matching rows appears twice. Any exception yields
     * an empty list, discarding matches already found.
     */
    public static List<String> findContactIdsByPhone(Context context, String phone) {
        List<String> contactIds = new ArrayList<>();
        Cursor phoneCursor = null;
        try {
            phoneCursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null,
                            null, null);
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                while (!phoneCursor.isAfterLast()) {
                    if (PhoneNumberUtils.compare(phone, phoneCursor.getString(1))) {
                        contactIds.add(phoneCursor.getString(0));
                    }
                    phoneCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.log4(e.getMessage());
            contactIds = new ArrayList<>();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return contactIds;
    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, else "#". For
     * example " alice" gives "A", "1bob" gives "#", and null, empty or whitespace-only names give
     * "#".
     */
    public static String getIndexLetter(String name) {
        String indexStr = "#";
        if (StringUtils.isEmpty(name)) {
            return indexStr;
        }
        String trimName = name.trim();
        if (trimName.isEmpty()) {
            return indexStr;
        }
        indexStr = trimName.substring(0, 1).toUpperCase();
        if (indexStr.matches("[A-Z]")) {
            return indexStr;
        }
        return "#";
    }

    /**
     * Matches the stored number exactly, unlike findContactIdsByPhone; the first matching row with
     * a non-empty number, name and contact id makes it return true. Query errors are printed and
     * yield false.
     */
    private static boolean hasPhoneContact(String accountName, String phoneNumber) {
        boolean hasPhoneContact = false;
        Cursor phoneCursor = null;
        try {
            phoneCursor = ContextUtils.getSharedContext()
                    .getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, ContactsContract.CommonDataKinds.Phone.NUMBER
                                    + " = ?",
                            new String[]{phoneNumber}, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String contactPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String displayName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//联系人名字
                    if (StringUtils.isEmpty(contactPhoneNumber) || StringUtils.isEmpty(displayName) || StringUtils.isEmpty(contactId)) {
                        continue;
                    }
                    hasPhoneContact = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return hasPhoneContact;
    }

    /**
     * Maps the numeric phone type to a localized label: home, mobile and work have their own
     * strings, and every other value, including a missing one, becomes type_other. A non-numeric
     * value makes Integer.parseInt throw to the caller.
     */
    private static String getPhoneTypeLabel(String phoneTypeStr) {
        String phoneTypeSt = null;
        Context context = ContextUtils.getSharedContext();

        if (StringUtils.isEmpty(phoneTypeStr)) {
            phoneTypeSt = context.getString(R.string.type_other);
        } else {
            int phoneType = Integer.parseInt(phoneTypeStr);
            switch (phoneType) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    phoneTypeSt = context.getString(R.string.type_home);
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    phoneTypeSt = context.getString(R.string.type_mobile);
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    phoneTypeSt = context.getString(R.string.type_work);
                    break;
                default:
                    phoneTypeSt = context.getString(R.string.type_other);
                    break;
            }
        }
        return phoneTypeSt;
    }

    /**
     * Sorts members in place by the index letter of their identity's sort key. Non-letter names
     * ('#', char 35) are remapped to 65535 so they follow every letter; for example "Bob" gives 66
     * and "3D" gives 65535, so Bob comes first.
     */
    public static void sortByIndexLetter(List<GroupMember> members) {
        if (!members.isEmpty()) {
            Collections.sort(members, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareGroupMembers((GroupMember) lhs, (GroupMember) rhs);
                }

                public int compareGroupMembers(GroupMember friend, GroupMember friend2) {
                    int sort;
                    if (friend != null && friend.getSource() != null && friend.getSource().getIdentity() != null
                            && friend2 != null && friend2.getSource() != null && friend2.getSource().getIdentity() != null) {
                        long sort1 = (long) getIndexLetter(friend.getSource().getIdentity().sortKey()).charAt(0);
                        long sort2 = (long) getIndexLetter(friend2.getSource().getIdentity().sortKey()).charAt(0);
                        if (sort1 == 35) {
                            sort1 = 65535;
                        }

                        if (sort2 == 35) {
                            sort2 = 65535;
                        }

                        // Members with the same letter compare equal, and Collections.sort is
                        // stable, so their existing relative order is kept.
                        sort = sort1 == sort2 ? 0 : (sort1 > sort2 ? 1 : -1);
                        return sort;
                    } else {
                        // When either side lacks an identity, returns 0 if both lack one, -1 if
                        // only the left side lacks one, else 1.
                        boolean lhsMissing = friend == null || friend.getSource() == null || friend.getSource().getIdentity() == null;
                        boolean rhsMissing = friend2 == null || friend2.getSource() == null || friend2.getSource().getIdentity() == null;
                        sort = lhsMissing == rhsMissing ? 0 : (lhsMissing ? -1 : 1);
                        return sort;
                    }
                }
            });
        }
    }

    /**
     * Passing a null hint skips the search-match branch, so only presence, self and bot state
     * decide the text.
     */
    public static void bindUserStatus(TextView mStatus, GroupMember mUser) {
        bindUserStatusWithHint(mStatus,mUser,null);
    }

    /**
     * With a non-empty hint, general or bot accounts matched by username, id or a non-empty
     * nickname get a search line and return early. Otherwise a presence or friend based line is
     * set, then overridden for the signed-in user's own row, and finally for bot accounts, so the
     * last matching rule wins.
     */
    public static void bindUserStatusWithHint(TextView mStatus, GroupMember mUser,String hintStr){
        if (mStatus != null && mUser != null) {
            if (!TextUtils.isEmpty(hintStr)) {
                ContactAccount account = mUser.getSource();
                if (AccountType.GENERAL == account.getAccountType() || AccountType.BOT == account.getAccountType()) {
                    if (mUser.getMatchType() == ContactSearchManager.MatchType.USERNAME) {
                        mStatus.setText(mUser.getDisplayName().or(""));
                        mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
                        AppUtils.highlightKeyword(mStatus, hintStr);
                        return;
                    } else if (mUser.getMatchType() == ContactSearchManager.MatchType.ID) {
                        // An id match shows the searched text with highlighting when the account
                        // is not visible, and the eight-asterisk mask when it is.
                        if (!account.isVisible()) {
                            mStatus.setText(hintStr);
                            AppUtils.highlightKeyword(mStatus, hintStr);
                        } else {
                            mStatus.setText(maskText);
                        }
                        mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
                        return;
                    } else if (mUser.getMatchType() == ContactSearchManager.MatchType.NICKNAME) {
                        // For a nickname match with no display name, an invisible GeneralAccount
                        // whose profile has a duration falls back to a key built from the
                        // profile's count and duration. If the name is still empty, control falls
                        // through to the presence text below.
                        String sTipsName = mUser.getDisplayName().or("");
                        if (TextUtils.isEmpty(sTipsName)) {
                            if (!account.isVisible()) {
                                ContactAccount generalAccount = account;
                                if (generalAccount instanceof GeneralAccount) {
                                    TimedCount tc = ((GeneralAccount) generalAccount).getProfile();
                                    if (tc != null && tc.hasDuration()) {
                                        sTipsName = AppUtils.buildKeyFromIds(tc.getCount(), tc.getDuration());
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(sTipsName)) {
                            mStatus.setText(sTipsName);
                            return;
                        }
                    }
                }
            }
            //是否有在线状态
            if (mUser.hasPresence()) {

               // Any presence value other than the two named ones shows the same text as "been
               // online recently".
               switch (mUser.getPresence()){
                   case BEEN_ONLINE_RECENTLY:
                       mStatus.setText(R.string.been_online_recently);
                       break;
                   case NOT_ONLINE_FOR_A_LONG_TIME:
                       mStatus.setText(R.string.not_online_for_a_long_time);
                       break;
                   default:
                       mStatus.setText(R.string.been_online_recently);
                       break;
               }

                mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
            } else {
                // Without presence data, the friend flag chooses between the online text and a
                // relative time built from the member's timestamp.
                boolean isOnline = mUser.isFriend();
                if (isOnline) {
                    mStatus.setText(R.string.chat_state_online);
                    mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
                } else {
                    mStatus.setText(ContactUtils.formatOnlineTime(mStatus.getContext(),mUser.getTimestamp()));
                    mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
                }
            }

            // The user's own row (source id equal to the signed-in user's) takes this branch, which
            // shows the local online flag instead of the presence text.
            if (mUser.getSource().time() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                if(ShanLiaoActivity.isMyselfOnline){
                    mStatus.setText(R.string.chat_state_online);
                    mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
                }
                else {
                    mStatus.setText(R.string.chat_state_not_online);
                    mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
                }

            }

            // Checked last, so a bot shows the bot label even over the self or search-free status
            // text set above.
            if (mUser.getType() == AccountType.BOT) {
                mStatus.setText(R.string.bot);
                mStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
            }
        }
    }

    /**
     * Formats the given timestamp as relative time through TimeFormatUtil using the context's
     * resources.
     */
    public static String formatOnlineTime(Context mContext, long timeHasPassed) {
            return TimeFormatUtil.formatRelativeTime(mContext.getResources(),timeHasPassed);
    }

    /**
     * Channels get a public or private icon depending on isPublic; discuss groups get their own
     * icon, and every other group type gets the generic group icon.
     */
    public static Drawable getGroupIcon(GroupType type,boolean isPublic){
        Drawable groupIcon;
        switch (type){
            case DISCUSS_GROUP:
                groupIcon = ViewMediaUtils.loadDrawable(R.drawable.icon_tips_discuss);
                break;
            case CHANNEL_GROUP:
                if(isPublic){
                    groupIcon = ViewMediaUtils.loadDrawable(R.drawable.icon_tips_channel_public);
                }else {
                    groupIcon = ViewMediaUtils.loadDrawable(R.drawable.icon_tips_channel_private);
                }
                break;
            default:
                groupIcon = ViewMediaUtils.loadDrawable(R.drawable.icon_tips_group);
                break;
        }
        return groupIcon;

    }
}

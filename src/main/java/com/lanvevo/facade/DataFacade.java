package com.lanvevo.facade;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.ContactManager;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.enums.friend.FriendEnums.FriendSource;
import com.lanvevo.enums.friend.FriendRequestEnums.FriendRequestAction;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;
import java.util.Set;

/**
 * 好友相关操作的外观类
 * 
 * 
 * 
 */
public final class DataFacade {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Created on the first getInstance call; the class-loading lock guarantees exactly one
         * instance.
         */
        private static final DataFacade INSTANCE = new DataFacade();
    }

    /**
     * constructor
     */
    private DataFacade() {

    }

    /**
     * @return the backend
     */
    public static DataFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @return all contacts
     */
    public Set<KeyValuePair> getMembers(TimedCount label) {
        // Returns a Set, so duplicate pairs for one label show up only once.
        return getStore().getItemsForLabel(label);
    }

    public ImmutableList<ContactAccount> getAllItems() {
        return getStore().getSortedItems();
    }

    public ImmutableList<BotInfo> getAllGroups() {
        return getStore().getRecords();
    }

    public List<ContactGroup> getAllContacts() {
        return getStore().getGroupedEntries();
    }

    /**
     * @param  accountId
     * @return name
     */
    public String resolveName(String accountId) {
        return getStore().getNameFor(accountId);
    }

    public ImmutableList<ContactAccount> getRecentItems() {
        // Same as getItems(true).
        return getStore().getVisibleItems(true);
    }

    public ImmutableList<ContactAccount> getItems(boolean excludeHidden) {
        // The flag is passed through to getVisibleItems; getRecentItems is the same call with
        // true.
        return getStore().getVisibleItems(excludeHidden);
    }

    public ContactAccount getItem(long chatId) {
        return getStore().getItem(chatId);
    }

    public List<String> getNames(TimedCount label) {
        // The label is passed as its toString() form, so two labels with equal string forms return
        // the same ids; a null label throws here.
        return getStore().getIdsFor(label.toString());
    }

    public boolean hasItem(long chatId) {
        // Forwards to hasLabel; nothing else is checked.
        return getStore().hasLabel(chatId);
    }

    /**
     * @param listener the listener
     * @param param the param
     * @return the task
     */
    @Deprecated
    public Task load(MessageListener listener, TransferParty param){
        // Still routed to the store's createLegacyTask, so existing callers keep working.
        return getStore().createLegacyTask(listener, param);
    }

    /**
     * @param listener the listener
     * @param ruleId the ruleId
     * @param source the source
     * @param content the content
     * @param greeting the greeting
     * @return the task
     */

    public Task load(MessageListener listener, long ruleId, FriendSource source, String content, String greeting){
        // The load overloads are told apart only by parameter types: a literal int picks the
        // pactId delete and a long picks the userId remove, so a mistyped number can call the
        // wrong task.
        return getStore().createMessageTask(listener, ruleId, source, content, greeting);
    }
    /**
     * @param listener the listener
     * @param requestId the requestId
     * @param action the action
     * @param userId the userId
     * @return the task
     */
    public Task load(MessageListener listener, long requestId, FriendRequestAction action, String userId){
        // Here the long is a requestId, and the action and userId follow it.
        return getStore().createReadRequestTask(listener, requestId, action, userId);
    }
    /**
     * @param listener the listener
     * @param pactId the pactId
     * @return the task
     */
    public Task load(MessageListener listener, int pactId){
        // The int overload; callers holding a long id land on the remove overload below.
        return getStore().createCallStatusTask(listener, pactId);
    }
    /**
     * @param listener the listener
     * @param userId the userId
     * @return the task
     */
    public Task load(MessageListener listener, long userId){
        // Chosen for long arguments, including int values cast to long.
        return getStore().createDeleteCallTask(listener, userId);
    }
    /**
     * @param listener the listener
     * @param account the account
     * @param value the value
     * @param flag the flag
     * @return the task
     */
    public Task load(MessageListener listener, String account, boolean value,
                     boolean flag){
        // The two booleans are passed in the order value, flag; swapping them at a call site still
        // compiles.
        return getStore().createSearchIndexTask(listener, account, value, flag);
    }
    /**
     * @param listener the listener
     * @param chatId the chatId
     * @param name the name
     * @param value the value
     * @return the task
     */
    public Task load(MessageListener listener, long chatId, String name, boolean value){
        // Shares the leading long with the requestId overload; the String and boolean that follow
        // select this rename.
        return getStore().createRenameTask(listener, chatId, name, value);
    }

    /**
     * @param listener the listener
     * @param param the param
     * @return the task
     */
    public Task load(MessageListener listener, TransferTime param) {
        // Goes to createContactRemoveTask with param unchanged.
        return getStore().createContactRemoveTask(listener, param);
    }
    /**
     * @param list the list
     */

    public void saveItems(List<ContactSummary> list){
        // Runs without a listener and returns nothing, so the caller gets no completion signal;
        // the listener overload below is scheduled instead.
        getStore().syncContacts(list);
    }
    /**
     * @param listener the listener
     * @param ids the ids list
     */
    public void saveItems(MessageListener listener, List<ContactSummary> ids) {
        // Scheduled through the store with a listener, unlike the one-argument saveItems.
        getStore().scheduleSync(listener, ids);
    }
    /**
     * @param listener the listener
     * @param param the param
     * @return the task
     */
    public Task send(MessageListener listener, TimestampOnly param) {
        // The one method here named send; it still only builds a group task and returns it.
        return getStore().createGroupTask(listener, param);
    }

    /**
     * @param listener the listener
     * @param name the name
     * @param ruleId the ruleId
     * @return the task
     */

    public Task load(MessageListener listener, String name, long ruleId){
        // String first then long, the reverse of the long-then-String rename overload.
        return getStore().createNamedTask(listener, name, ruleId);
    }
    /**
     * @return the store
     */
    private ContactManager getStore() {
        // Resolved on each call rather than stored in a field.
        return ContactManager.getInstance();
    }

}

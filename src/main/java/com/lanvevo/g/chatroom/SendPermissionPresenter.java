/*
 * Computes and publishes whether the current user may send in one group chat. pushPermissions
 * reloads GroupInfo into the shared SendingContext and refreshes all four flags in its
 * SendingPermissions, and notifyView hands that permissions object to the view. init,
 * refreshPermissions and the session listener's three events rerun this path: group sync snapshots
 * that add or mention this conversation, change batches that touch the current user, and
 * group-change results that update only the admin and forbidden flags, and only when either one
 * differs. computePermission reads the group type from the GroupInfo that pushPermissions stores,
 * so pushPermissions must run before it; init does this first.
 */
package com.lanvevo.g.chatroom;

import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.chat.view.list.ContactView;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.model.group.GroupType;

public class SendPermissionPresenter extends BasePresenter<ContactView> {
    private long conversationId;
    /**
     * The context object is shared and changed in place; this presenter rewrites its GroupInfo and
     * permission flags.
     */
    protected SendingState.SendingContext params;
    private AbstractSessionHandler listener;

    public SendPermissionPresenter(ContactView view, SendingState.SendingContext state) {
        super(view);
        conversationId = state.getConversationId();
        params = state;
        listener = new PermissionEventListener();
        ChatEventRegistry.getInstance().addListener(listener);
    }

    @Override
    public void release() {
        super.release();
        ChatEventRegistry.getInstance().removeListener(listener);
        listener = null;
    }

    @Override
    public void init() {
        super.init();
        // Flags and GroupInfo are refreshed before onItemAdded, so the view receives the fresh
        // GroupInfo.
        pushPermissions();
        getView().onItemAdded(params.getGroupInfo());
        notifyView();
    }

    private void handleGroupSync(UpdateSnapshot snapshot) {
        // The batch, the change list and the message list are checked independently, so one
        // snapshot can notify the view more than once.
        if (snapshot.getBatch().isPresent()) {
            SyncBatch result = snapshot.getBatch().get();
            if (result.getAdded().isPresent()) {
                for (ChatRoomOptions item : result.getAdded().get()) {
                    // The loop breaks after the first match, so duplicate entries for this room
                    // cause only one refresh.
                    if (item.getId() == conversationId) {
                        pushPermissions();
                        getView().onItemAdded(params.getGroupInfo());
                        notifyView();
                        break;
                    }
                }
            }
        }

        if (snapshot.getChanges().isPresent()) {
            for (SyncResponse.ChangeBatch change : snapshot.getChanges().get()) {
                // A change batch applies here when its getStartRevision equals conversationId.
                if (change.getStartRevision() == conversationId) {
                    long muId = ChatHistoryStore.getInstance().getCurrentUserId();
                    for (ChangeEvent event : change.getEvents()) {
                        // Only events for the current user recompute the admin and forbidden
                        // flags, and each such event notifies the view; the in-group and mute
                        // flags are not refreshed here.
                        if (event.getId() == muId) {
                            SendingState.SendingPermissions status = params.getPermissions();
                            status.setGroupAdmin(computePermission());
                            status.setForbidden(GroupInfoFacade.getInstance().isChatForbidden(conversationId, ChatHistoryStore.getInstance().getCurrentUserId()));
                            notifyView();
                        }
                    }
                }
            }
        }

        if (!snapshot.getMessages().isEmpty()) {
            for (ChatRoomDetail item : snapshot.getMessages()) {
                // params.getConversationId() holds the same value as conversationId, which the
                // constructor copied from it.
                if (item.getRoom().getId() == params.getConversationId()) {
                    pushPermissions();
                    getView().onItemAdded(params.getGroupInfo());
                    notifyView();
                    break;
                }
            }
        }
    }

    private void pushPermissions() {
        GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(conversationId);
        params.setGroupInfo(groupInfo);
        SendingState.SendingPermissions status = params.getPermissions();
        // In-group comes from GroupInfoFacade.isMuted and member mute from GroupInfo.isShowInList;
        // canSend treats them as membership and muting.
        status.setInGroup(GroupInfoFacade.getInstance().isMuted(conversationId));
        status.setMuteMember(groupInfo.isShowInList());
        status.setForbidden(GroupInfoFacade.getInstance().isChatForbidden(conversationId, ChatHistoryStore.getInstance().getCurrentUserId()));
        // Runs last because computePermission reads the GroupInfo set just above.
        status.setGroupAdmin(computePermission());
    }

    public void refreshPermissions() {
        // Recomputes and notifies without calling onItemAdded, unlike init and the event paths.
        pushPermissions();
        notifyView();
    }

    private void handleGroupChange(ListPager holder) {
        // Without a view, after a failed result or for another room, nothing is recomputed.
        if (!hasView()) return;
        if (!holder.isSuccess()) return;
        if (holder.getSource().getRoomId() != conversationId) return;
        long muId = ChatHistoryStore.getInstance().getCurrentUserId();
        SendingState.SendingPermissions status = params.getPermissions();
        boolean isGroupAdmin = computePermission();
        boolean isBlocked = GroupInfoFacade.getInstance().isChatForbidden(conversationId, muId);
        // Only notify the view when one of the two flags actually changed
        if (isGroupAdmin != status.isGroupAdminState() || isBlocked != status.isForbidden()) {
            status.setGroupAdmin(isGroupAdmin);
            status.setForbidden(isBlocked);
            notifyView();
        }
    }

    /**
     * NORMAL_GROUP counts as admin when isGroupOwner or isBlockedBy is true, CHANNEL_GROUP when
     * isPinnedIn or isGroupOwner is true, and any other type gives false; a null GroupInfo would
     * throw here.
     */
    private boolean computePermission() {
        long mmuId = ChatHistoryStore.getInstance().getCurrentUserId();
        GroupType type = params.getGroupInfo().getGroupType();
        boolean isGroupAdmin;
        if (type == GroupType.NORMAL_GROUP)
            isGroupAdmin = GroupInfoFacade.getInstance().isGroupOwner(conversationId, mmuId) || GroupInfoFacade.getInstance().isBlockedBy(conversationId, mmuId);
        else if (type == GroupType.CHANNEL_GROUP)
            isGroupAdmin = GroupInfoFacade.getInstance().isPinnedIn(conversationId, mmuId) || GroupInfoFacade.getInstance().isGroupOwner(conversationId, mmuId);
        else
            isGroupAdmin = false;
        return isGroupAdmin;
    }

    private void notifyView() {
        // The view receives the same mutable permissions object on every call.
        getView().onItemSelected(params.getPermissions());
    }

    class PermissionEventListener extends AbstractSessionHandler {
        @Override
        public void onGroupSync(UpdateSnapshot result) {
            handleGroupSync(result);
        }

        @Override
        public void onGroupChanged(ListPager briefInfo) {
            handleGroupChange(briefInfo);
        }

        @Override
        public void onForceRefresh(ItemSource source) {
            // The source is ignored, so every force refresh rebuilds this room's state.
            pushPermissions();
            getView().onItemAdded(params.getGroupInfo());
            notifyView();
        }
    }
}

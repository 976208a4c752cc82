/*
 * Keeps a group room's member list on screen and polls for updates while the room is joined. Room
 * events come in through RoomEventSubscriber, which is registered in the constructor and removed
 * in release. Replies to live-room fetches come in through MessageListener, and both paths replace
 * the members list of FlaggedEvent entries. A separate cache of Membership records, rebuilt by
 * loadUsersAsync, supplies the user details, and publishMembers joins the two into CallInfo rows
 * for the view. Polling reuses one ReloadTask posted on TaskDispatcher, with a shorter interval
 * for live rooms; show, exitForeground and room events start it, while hide and enterForeground
 * stop it.
 */
package com.lanvevo.g.chatroom;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.Subscribe;
import com.lanvevo.audio.AudioSessionManager;
import com.lanvevo.call.CallInfo;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.o.a.b.b.a.holder.PagedItems;
import com.lanvevo.wallet.session.OrderSessionState;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.data.IdList;
import com.lanvevo.data.LongMap;
import com.lanvevo.data.ForceLoadUserListEvent;
import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.presenter.Task;
import com.lanvevo.chat.view.list.SessionView;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.membership.Membership;
import com.alsara.corefeatures.remote.api.common.status.retention.operation.result.Operations.OperationResult;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RoomUserListPresenter extends BasePresenter<SessionView> {
    /**
     * Set while a ReloadTask is pending and cleared by doLoad and cancelLoad; both scheduling
     * methods check it, so they never queue a second post.
     */
    private boolean loadScheduled = false;
    /**
     * Whether the own user may load members: read from session.isPermitted, set by group chat
     * results and forced false by enterForeground.
     */
    private boolean joined;
    /**
     * False means userCache is stale; refresh and the member events call loadUsersAsync only while
     * it is false.
     */
    private boolean memberListLoaded;
    private ReloadTask reloadTask = new ReloadTask();
    private boolean liveRoom = false;
    private MessageListener listener;
    /**
     * Set by setVisible; polling a non-live room and pushing rows to the view both need it.
     */
    private boolean visible2 = true;
    /**
     * Start time of the last doLoad in milliseconds, which scheduleLoad uses to keep reloads one
     * interval apart.
     */
    private long lastLoadTime;
    private long roomId;
    private AbstractSessionHandler eventSubscriber;
    /**
     * Membership records keyed by Membership.time(), looked up by FlaggedEvent id in
     * publishMembers; guarded by cacheLock.
     */
    private HashMap<Long, Membership> userCache = new HashMap();
    /**
     * Latest member entries from a member event or fetch reply; their order sets the row order in
     * publishMembers.
     */
    private List<FlaggedEvent> members = new ArrayList();
    /**
     * Lock object for userCache, which loadUsersAsync's task rebuilds while publishMembers reads
     * it.
     */
    private final byte[] cacheLock = new byte[0];
    private SendingState.SendingContext session;
    private UserStatusCallback callback;

    /**
     * The subscriber is registered here, so room events can arrive before init runs.
     */
    public RoomUserListPresenter(SessionView view, SendingState.SendingContext session) {
        super(view);
        this.roomId = session.getConversationId();
        this.session = session;
        this.eventSubscriber = new RoomUserListPresenter.RoomEventSubscriber();
        ChatEventRegistry.getInstance().addListener(this.eventSubscriber);
    }

    private void handleRoomInfo(UpdateSnapshot snapshot) {
        // When changes are present, the permission is read again first; without it, joined is
        // false, so cancelLoadIfHidden always cancels and the batch is never examined.
        if (snapshot.getChanges().isPresent()) {
            this.joined = this.session.isPermitted();
            if (!this.joined) {
                this.cancelLoadIfHidden();
                return;
            }

            Iterator iterator = ((List) snapshot.getChanges().get()).iterator();

            while (iterator.hasNext()) {
                SyncResponse.ChangeBatch change = (SyncResponse.ChangeBatch) iterator.next();
                // A change whose start revision equals roomId refreshes group state and marks the
                // user cache stale before reloading it.
                if (change.getStartRevision() == this.roomId) {
                    this.getRoomManager().fetchGroupState(this.roomId);
                    this.memberListLoaded = false;
                    this.loadUsersAsync();
                    break;
                }
            }
        }

        if (snapshot.getBatch().isPresent() && snapshot.getBatch().get().getAdded().isPresent()) {
            Iterator iterator = ((List) snapshot.getBatch().get().getAdded().get()).iterator();

            while (iterator.hasNext()) {
                ChatRoomOptions options = (ChatRoomOptions) iterator.next();
                if (options.getId() == this.roomId) {
                    // Only a switch to live is acted on: liveRoom goes from false to true and the
                    // pending load is replaced so the 5000 ms interval applies; nothing here sets
                    // liveRoom back to false.
                    if (options.getLiveRoom().isPresent() && options.getLiveRoom().get() && this.liveRoom != options.getLiveRoom().get().booleanValue()) {
                        this.liveRoom = options.getLiveRoom().get();
                        this.cancelLoad();
                        this.scheduleLoad();
                    }
                    break;
                }
            }
        }

    }

    private GroupFacade getRoomManager() {
        return GroupFacade.getInstance();
    }

    protected void onMemberChanged(ListPager pager) {
        // On a successful update for this room, the cache is reloaded while the current members
        // are published at once against the cache as it stands.
        if (this.hasView() && pager.isSuccess() && pager.getSource().getRoomId() == this.roomId) {
            this.memberListLoaded = false;
            this.loadUsersAsync();
            this.publishMembers();
        }

    }

    private void applyMemberList(long groupId, ImmutableList<FlaggedEvent> source) {
        // A list is taken only for this room, when it is non-empty, permitted, with a view, while
        // visible and when its first entry has no remaining time; otherwise the previous members
        // stay.
        if (groupId == this.roomId && source != null && !source.isEmpty() && this.session.isPermitted() && this.getView() != null && this.visible2 && (source.isEmpty() || source.get(0).getRemainingTime() <= 0L)) {
            if (!this.memberListLoaded) {
                this.loadUsersAsync();
            }

            this.members = source;
            this.publishMembers();
        }

    }

    protected void onMemberListEvent(GroupSnapshot _event) {
        // Unlike applyMemberList, an empty list is accepted here: it empties members, so
        // publishMembers shows nothing new. Each accepted event also arms a delayed reload.
        if (_event.getGroupId() == this.roomId && (_event.getItems().isEmpty() || _event.getItems().get(0).getRemainingTime() <= 0L)) {
            if (!this.memberListLoaded) {
                this.loadUsersAsync();
            }

            this.members = _event.getItems();
            this.publishMembers();
            this.scheduleDelayedLoad();
        }

    }

    /**
     * Waits a full interval and ignores lastLoadTime, so a live room reloads 5000 ms from now even
     * if the last load was long ago.
     */
    private void scheduleDelayedLoad() {
        if (!this.loadScheduled) {
            this.loadScheduled = true;
            TaskDispatcher.cancel(this.reloadTask);
            TaskDispatcher.postDelayed(this.reloadTask, this.getLoadInterval(this.liveRoom));
        }

    }

    private void loadUsersAsync() {
        this.session.getListener().onTask(new Task() {
            @Override
            public void execute() {
                // The flag is set when the task runs, not when it is queued; onRefresh fires
                // before the rebuild, and publishMembers after it picks up the new details.
                RoomUserListPresenter.this.memberListLoaded = true;
                List records = GroupInfoFacade.getInstance().getMessageRecords(RoomUserListPresenter.this.roomId);
                if (RoomUserListPresenter.this.hasView()) {
                    RoomUserListPresenter.this.getView().onRefresh();
                }

                // The clear and refill happen under the lock, so each lookup in publishMembers
                // sees either the old cache or the fully rebuilt one.
                synchronized (RoomUserListPresenter.this.cacheLock) {
                    RoomUserListPresenter.this.userCache.clear();
                    Iterator iterator = records.iterator();

                    while (iterator.hasNext()) {
                        Membership user = (Membership) iterator.next();
                        RoomUserListPresenter.this.userCache.put(user.time(), user);
                    }
                }

                RoomUserListPresenter.this.publishMembers();
            }
        });
    }

    private void onGroupChatEvent(ChatNotification messageNotification) {
        // Only a group chat notification for this room whose getTime() equals the own id counts;
        // SUCCEED sets joined, and any other result clears it, which makes the scheduleLoad call
        // do nothing.
        if (messageNotification.getChatType() == ChatType.GROUP_CHAT && messageNotification.getChatId() == this.roomId && messageNotification.getTime() == ChatHistoryStore.getInstance().getSelfId()) {
            this.joined = messageNotification.getKind() == OperationResult.SUCCEED;
            this.scheduleLoad();
        }

    }

    /**
     * Waits out the rest of the interval since lastLoadTime: in a live room, 1200 ms elapsed gives
     * a 3800 ms delay and 7000 ms elapsed gives 0. Non-live rooms need visible2, while live rooms
     * poll even when hidden.
     */
    public synchronized void scheduleLoad() {
        if (this.joined && (this.visible2 || this.liveRoom) && !this.loadScheduled) {
            this.loadScheduled = true;
            long elapsed = System.currentTimeMillis() - this.lastLoadTime;
            long delay = elapsed >= (long) this.getLoadInterval(this.liveRoom) ? 0L : (long) this.getLoadInterval(this.liveRoom) - elapsed;
            TaskDispatcher.cancel(this.reloadTask);
            TaskDispatcher.postDelayed(this.reloadTask, delay);
        }

    }

    /**
     * Milliseconds between reloads, measured the same way as currentTimeMillis differences.
     */
    private int getLoadInterval(boolean liveRoom) {
        return liveRoom ? 5000 : 10000;
    }

    private void cancelLoad() {
        this.loadScheduled = false;
        // reloadTask is null once release has run, and the cancel is skipped then.
        if (this.reloadTask != null) {
            TaskDispatcher.cancel(this.reloadTask);
        }

    }

    private void doLoad() {
        // The flag is cleared first so later scheduling works, and the start time is taken before
        // the fetch is queued, so the next interval counts from the request. Live rooms fetch
        // members with replies going to MessageListener; other rooms call updateFlag.
        this.loadScheduled = false;
        this.lastLoadTime = System.currentTimeMillis();
        this.session.getListener().onTask(new Task() {
            @Override
            public void execute() {
                if (RoomUserListPresenter.this.liveRoom) {
                    ChatFacade.getInstance().fetchRoomMembers(RoomUserListPresenter.this.getListener(), RoomUserListPresenter.this.roomId);
                } else {
                    GroupInfoFacade.getInstance().updateFlag(RoomUserListPresenter.this.roomId, false, (Integer) null);
                }

            }
        });
    }

    private MessageListener getListener() {
        // Created on first use and reused for every fetch; release clears it.
        if (this.listener == null) {
            this.listener = new MessageListener();
        }

        return this.listener;
    }

    @Subscribe
    private void handleForceLoadUserListEvent(ForceLoadUserListEvent event) {
        this.refresh();
    }

    private void onMessageUpdate(BaseMessage message) {
        // Only a successful OrderSessionState is used: its amounts go to the view and the event
        // bus, its channel to applyMemberList and its items to the callback.
        if (message.isSuccess() && this.hasView() && message instanceof OrderSessionState) {
            OrderSessionState batch = (OrderSessionState) message;
            if (this.hasView() && !batch.getAmounts().isEmpty()) {
                this.getView().onReadReceiptsUpdated(batch.getAmounts(), batch.getRequest().getId());
                this.post(new LongMap(batch.getAmounts()));
            }

            this.applyMemberList(batch.getRequest().getId(), batch.getChannel());
            this.collectOnlineIds(batch.getChannel());
            this.notifyCallback(this.roomId, batch.getItems());
        }

        // Armed whenever a view exists, even after a failed reply, which keeps live polling going:
        // doLoad, reply, scheduleDelayedLoad, ReloadTask, doLoad.
        if (this.hasView()) {
            this.scheduleDelayedLoad();
        }

    }

    private void collectOnlineIds(ImmutableList<FlaggedEvent> items) {
        List onlineIds = new ArrayList();
        Iterator iterator = items.iterator();

        while (true) {
            while (iterator.hasNext()) {
                FlaggedEvent item = (FlaggedEvent) iterator.next();
                if (item.isPinned()) {
                    onlineIds.add(item.getId());
                }
            }

            return;
        }
    }

    /**
     * Only stores the flag; polling is not started or stopped until the next scheduleLoad or
     * cancelLoadIfHidden.
     */
    public void setVisible(boolean visible) {
        this.visible2 = visible;
    }

    public void setActive(boolean active) {
        this.setVisible(active);
    }

    /**
     * Reloads a stale user cache, then, when joined, loads at once and republishes the current
     * members if visible.
     */
    public void refresh() {
        if (!this.memberListLoaded) {
            this.loadUsersAsync();
        }

        if (this.joined) {
            this.doLoad();
            if (this.members != null && !this.members.isEmpty() && this.visible2) {
                this.publishMembers();
            }
        }

    }

    /**
     * Polling continues only in a live room that is joined; in every other case the pending reload
     * is cancelled.
     */
    public void cancelLoadIfHidden() {
        if (!this.liveRoom || !this.joined) {
            this.cancelLoad();
        }

    }

    private void publishMembers() {
        if (!this.members.isEmpty()) {
            // Works on a copy of members; entries without a cached Membership get no row.
            List members = new ArrayList(this.members);
            List displays = new ArrayList();
            List onAirs = new ArrayList();
            Iterator iterator = members.iterator();

            CallInfo selfDisplay = null;
            CallInfo.OnlineStatus status;
            while (iterator.hasNext()) {
                FlaggedEvent item = (FlaggedEvent) iterator.next();
                if (item.isPinned()) {
                    onAirs.add(item.getId());
                }

                if (ChatHistoryStore.getInstance().getSelfId() == item.getId()) {
                    // The own user is ON_AIR when pinned and IN_ROOM otherwise; others are checked
                    // pinned, locked, online in turn for ON_AIR, IN_ROOM, ONLINE, else OFFLINE.
                    status = item.isPinned() ? CallInfo.OnlineStatus.ON_AIR : CallInfo.OnlineStatus.IN_ROOM;
                } else {
                    status = item.isPinned() ? CallInfo.OnlineStatus.ON_AIR : (item.isLocked() ? CallInfo.OnlineStatus.IN_ROOM : (item.isOnline() ? CallInfo.OnlineStatus.ONLINE : CallInfo.OnlineStatus.OFFLINE));
                }

                synchronized (this.cacheLock) {
                    Membership user = this.userCache.get(item.getId());
                    if (user != null) {
                        CallInfo display = new CallInfo(user.time(), user.getUrl(), user.getDescription(), status, user.getRole());
                        if (ChatHistoryStore.getInstance().getSelfId() == item.getId()) {
                            selfDisplay = display;
                        }

                        displays.add(display);
                    }
                }
            }

            // The own entry goes first when on air, otherwise right after the on-air users
            if (selfDisplay != null) {
                displays.remove(selfDisplay);
                if (selfDisplay.getHistory() == CallInfo.OnlineStatus.ON_AIR) {
                    displays.add(0, selfDisplay);
                } else if (displays.size() >= onAirs.size()) {
                    // With 2 on-air ids and 5 rows left after removal, the own row goes to index
                    // 2; if fewer rows than on-air ids remain, for example when on-air users lack
                    // cached records, the own row is dropped.
                    displays.add(onAirs.size(), selfDisplay);
                }
            } else {
                synchronized (this.cacheLock) {
                    // The own user is not among the members, so its row is built from the cache
                    // with IN_ROOM status and placed after the on-air count in the same way.
                    Membership user = this.userCache.get(ChatHistoryStore.getInstance().getSelfId());
                    if (user != null) {
                        selfDisplay = new CallInfo(user.time(), user.getUrl(), user.getDescription(), CallInfo.OnlineStatus.IN_ROOM, user.getRole());
                        if (displays.size() >= onAirs.size()) {
                            displays.add(onAirs.size(), selfDisplay);
                        }
                    }
                }
            }

            if (this.hasView() && this.visible2) {
                this.getView().onItemsLoaded(displays);
            }

            if (this.hasView()) {
                // The on-air ids reach the session and the event bus even while hidden; only the
                // row list needs visible2.
                this.session.setMemberIds(onAirs);
                this.post(new IdList(onAirs));
            }
        }

    }

    private void notifyCallback(long flagId, PagedItems source) {
        if (this.callback != null) {
            this.callback.onUserStatus(flagId, source);
        }

    }

    public void setCallback(UserStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        super.init();
        // Without permission nothing is started here; exitForeground or a group chat result can
        // set joined later. A missing group info counts as not live.
        this.joined = this.session.isPermitted();
        if (this.joined) {
            AudioSessionManager.getInstance().startGroupTalk(this.roomId);
            this.getRoomManager().fetchGroupState(this.roomId);
            this.liveRoom = this.session.getGroupInfo() != null && this.session.getGroupInfo().isLive();
            // The check runs off the calling thread. Posting ForceLoadUserListEvent triggers
            // handleForceLoadUserListEvent, which calls refresh.
            this.session.getListener().onTask(new Task() {
                @Override
                public void execute() {
                    if (GroupInfoFacade.getInstance().isEnabled(RoomUserListPresenter.this.roomId)) {
                        RoomUserListPresenter.this.post(new ForceLoadUserListEvent());
                    }

                }
            });
        }

    }

    @Override
    public void release() {
        super.release();
        // The subscriber is removed first so no more room events arrive, and cancelLoad must run
        // before reloadTask is cleared because it cancels by that reference. Group talk for this
        // room ends here.
        ChatEventRegistry.getInstance().removeListener(this.eventSubscriber);
        this.eventSubscriber = null;
        this.liveRoom = false;
        this.cancelLoad();
        this.listener = null;
        this.reloadTask = null;
        AudioSessionManager.getInstance().endGroupTalk(this.roomId);
    }

    @Override
    public void show() {
        super.show();
        this.scheduleLoad();
    }

    @Override
    public void hide() {
        super.hide();
        this.cancelLoadIfHidden();
    }

    @Override
    public void enterForeground() {
        super.enterForeground();
        // With joined false, cancelLoadIfHidden always cancels, and scheduleLoad does nothing
        // until exitForeground reads the permission again.
        this.joined = false;
        this.cancelLoadIfHidden();
    }

    @Override
    public void exitForeground() {
        super.exitForeground();
        this.joined = this.session.isPermitted();
        this.scheduleLoad();
    }

    /**
     * Receives the room id and the items of each successful OrderSessionState reply.
     */
    public interface UserStatusCallback {
        void onUserStatus(long id, PagedItems items);
    }

    class RoomEventSubscriber extends AbstractSessionHandler {
        RoomEventSubscriber() {
        }

        @Override
        public void onRoomInfo(UpdateSnapshot snapshot) {
            RoomUserListPresenter.this.handleRoomInfo(snapshot);
        }

        @Override
        public void onMemberUpdate(ListPager pager) {
            RoomUserListPresenter.this.onMemberChanged(pager);
        }

        @Override
        public void onGroupChat(ChatNotification messageNotification) {
            RoomUserListPresenter.this.onGroupChatEvent(messageNotification);
        }

        @Override
        public void onMemberList(GroupSnapshot _event) {
            // Member list events are dropped while no view is attached.
            if (RoomUserListPresenter.this.hasView()) {
                RoomUserListPresenter.this.onMemberListEvent(_event);
            }

        }
    }

    /**
     * A single instance is reused, so TaskDispatcher.cancel can withdraw the pending run before a
     * new post.
     */
    class ReloadTask implements Runnable {
        ReloadTask() {
        }

        @Override
        public void run() {
            RoomUserListPresenter.this.doLoad();
        }
    }

    class MessageListener implements com.alsara.lib.behind.client.api.message.MessageListener {
        MessageListener() {
        }

        @Override
        public void onMessage(BaseMessage message) {
            // Replies that arrive without a view are dropped, so they arm no delayed reload.
            if (RoomUserListPresenter.this.hasView()) {
                RoomUserListPresenter.this.onMessageUpdate(message);
            }

        }
    }
}

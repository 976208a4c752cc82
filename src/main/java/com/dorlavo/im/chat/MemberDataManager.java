/*
 * Loads the member records of one group session on a ChatCacheManager task and pushes them to
 * registered listeners on the UI thread. requestMembers replaces the shared members list through
 * loadMembers. It then notifies only if that list is non-empty, so an empty result leaves
 * listeners with what they last received. Registration copies the listener list on add and edits
 * it in place on remove. The single instance is reached through getInstance.
 */
package com.dorlavo.im.chat;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chatcache.ChatCacheManager;

import java.util.ArrayList;
import java.util.List;

public class MemberDataManager {

    /**
     * Holds only the result of the most recent request, for whatever remote id it was.
     */
    private List<Record> members = new ArrayList<>();
    private List<DataListener> listeners = new ArrayList<>();

    public interface DataListener {

        void updateSource(List<Record> members);
    }

    public void requestMembers(final long remoteId) {

        ChatCacheManager.getInstance().runTask(new Cancelable() {

            @Override
            public void execute() {
                loadMembers(remoteId);
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!members.isEmpty()) {
                            notifyListeners();
                        }
                    }
                });
            }
        });
    }

    private void notifyListeners() {

        if (listeners.size() > 0) {
            for (DataListener listener : listeners) {
                listener.updateSource(members);
            }
        }
    }

    private void loadMembers(long remoteId) {
        members = GroupInfoFacade.getInstance().getSessionLinks(remoteId);
    }

    /**
     * Ignores an instance already registered, compared by identity. Otherwise it appends the
     * listener to a new copy of the list.
     */
    public void addListener(DataListener listener) {

        List<DataListener> temp = new ArrayList<>();
        boolean existed = false;

        if (listeners.size() > 0) {
            for (DataListener l : listeners) {
                if (!existed) {
                    if (l == listener) {
                        return;
                    } else {
                        temp.add(l);
                    }
                }
            }
            temp.add(listener);
        } else {
            temp.add(listener);
        }
        listeners = temp;
    }

    /**
     * Removes only the first identical entry.
     */
    public void removeListener(DataListener listener) {

        if (listeners.size() > 0) {
            for (DataListener l : listeners) {
                if (l == listener) {
                    listeners.remove(l);
                    break;
                }
            }
        }
    }

    private static class InstanceHolder {

        private static final MemberDataManager INSTANCE = new MemberDataManager();
    }

    public static MemberDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}

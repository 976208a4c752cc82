package com.lanvevo.f.d.facade;

import com.lanvevo.f.d.b.tables.CertificationDao;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;

/**
 * Singleton facade over one static CertificationDao shared by every caller.
 */
public class ChatRepository {
    private static final CertificationDao store = new CertificationDao();

    private ChatRepository() {
    }

    public static ChatRepository getInstance() {
        return SingletonHolder.instance;
    }

    public void createUserTable() {
        // Recreates only the user table; createGroupTable() is the group-table counterpart.
        store.createUserTable();
    }

    public void saveUser(CertificationInfo info) {
        store.saveUser(info);
    }

    public GroupCertificationInfo loadUser(long id) {
        return store.loadUser(id);
    }

    public void createGroupTable() {
        store.createGroupTable();
    }

    public void saveGroup(CertificationInfo info) {
        // Saves the record into the group table and deletes nothing.
        store.saveGroup(info);
    }

    public UserCertificationInfo loadGroup(long id) {
        // Reads from the group table, while loadUser() reads from the user table.
        return store.loadGroup(id);
    }

    public String getCertifiedUserIds() {
        // Returns the user uids as a single string straight from the DAO.
        return store.queryUserUids();
    }

    public String getCertifiedGroupIds() {
        return store.queryGroupRids();
    }

    private static class SingletonHolder {
        private static final ChatRepository instance = new ChatRepository();
    }
}

/*
 * Keeps certification details for users and groups in two fixed SQLite tables,
 * metoo_user_certification keyed by uid and metoo_group_certification keyed by rid. All instances
 * share one database handle, fetched from ServiceLookup when the class loads. Each save first runs
 * the matching CREATE TABLE IF NOT EXISTS and then an INSERT OR REPLACE stamped with the current
 * time in seconds, so a second save for the same id overwrites the first. The load methods read
 * the first matching row back into a new info object, and the query methods join all stored ids
 * into one comma-separated string.
 */
package com.lanvevo.f.d.b.tables;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public class CertificationDao {
    /**
     * Static and set once in the static block, so every CertificationDao instance works against
     * the same handle.
     */
    private static SqlDatabase database;
    static {
        database = ServiceLookup.getDatabase();
    }

    /**
     * IF NOT EXISTS makes the call do nothing once the table exists, which lets saveUser call it
     * before every insert.
     */
    public void createUserTable() {

        String sql ="CREATE TABLE IF NOT EXISTS `metoo_user_certification` (" +
                "`uid` INTEGER PRIMARY KEY," +
                "`tp` INTEGER NOT NULL DEFAULT -1," +
                "`icon` TEXT NOT NULL DEFAULT '', " +
                "`name` TEXT NOT NULL DEFAULT '', " +
                "`description` TEXT NOT NULL DEFAULT '', " +
                "`timestamp` INTEGER NOT NULL" +
                ");";
        database.execute(sql);
    }

    public void createGroupTable() {
        String sql = "CREATE TABLE IF NOT EXISTS `metoo_group_certification` (" +
                "`rid` INTEGER PRIMARY KEY," +
                "`tp` INTEGER NOT NULL DEFAULT -1," +
                "`icon` TEXT NOT NULL DEFAULT '', " +
                "`name` TEXT NOT NULL DEFAULT '', " +
                "`description` TEXT NOT NULL DEFAULT '', " +
                "`timestamp` INTEGER NOT NULL" +
                ")";

        database.execute(sql);
    }

    public void saveUser(CertificationInfo certificationInfo) {
        // Runs before the insert so the first save on a fresh database has a table to write into.
        createUserTable();
        // Throws ClassCastException unless the argument is a GroupCertificationInfo, the class the
        // user side keeps, with the user id in its group id field.
        GroupCertificationInfo info = (GroupCertificationInfo) certificationInfo;
        // These three stay empty strings when there is no cert type or no detail, so the NOT NULL
        // text columns still get a value.
        String iconPath = "", name = "", description = "";
        if(info.hasCertType() && certificationInfo.getDetail() != null){
            iconPath = info.getDetail().getIcon();
            name = info.getDetail().getName();
            description = info.getDetail().getDescription();
        }
        // The timestamp is whole seconds by integer division, e.g. 12,345 ms becomes 12. INSERT OR
        // REPLACE on the uid primary key swaps out any earlier row for the same id.
        String sql = "INSERT OR REPLACE INTO `metoo_user_certification`" +
                "(`timestamp`, `uid`, `tp`, `icon`, `name`, `description`) VALUES (" +
                "" + System.currentTimeMillis()/1000 + ", " +
                "" + info.getGroupId() + ", " +
                "" + info.getCertType() + ", " +
                "'" + escape(iconPath) + "', " +
                "'" + escape(name) + "', " +
                "'" + escape(description) + "'" +
                ");";

        database.execute(sql);

    }

    /**
     * Same as saveUser, keyed by group id in the rid column; throws ClassCastException unless the
     * argument is a UserCertificationInfo, the class the group side keeps, with the group id in its
     * uid field.
     */
    public void saveGroup(CertificationInfo certificationInfo) {

        createGroupTable();
        UserCertificationInfo info = (UserCertificationInfo) certificationInfo;
        String iconPath = "", name = "", description = "";
        if(info.hasCertType() && certificationInfo.getDetail() != null){
            iconPath = info.getDetail().getIcon();
            name = info.getDetail().getName();
            description = info.getDetail().getDescription();
        }
        String sql = "INSERT OR REPLACE INTO `metoo_group_certification`" +
                "(`timestamp`, `rid`, `tp`, `icon`, `name`, `description`) VALUES (" +
                "" + System.currentTimeMillis()/1000 + ", " +
                "" + info.getUid() + ", " +
                "" + info.getCertType() + ", " +
                "'" + escape(iconPath) + "', " +
                "'" + escape(name) + "', " +
                "'" + escape(description) + "'" +
                ");";

        database.execute(sql);

    }

    /**
     * Returns a new, empty GroupCertificationInfo rather than null when no row matches. A found
     * row fills the id from uid, the cert type from tp and a fresh detail from the three text
     * columns. Only list.get(0) is read, which covers the result because uid is the primary key.
     */
    public GroupCertificationInfo loadUser(long uuid) {
        String sql = "SELECT * FROM metoo_user_certification WHERE `uid`=" + uuid + ";";
        List<Map<String, String>> list = database.queryMaps(sql);
        GroupCertificationInfo info = new GroupCertificationInfo();
        if(list != null && list.size() > 0){
            Map<String, String> map = list.get(0);
            info.setGroupId(Long.parseLong(map.get("uid")));
            info.setCertType(Integer.parseInt(map.get("tp")));
            CertificationInfo.CertificationDetailInfo detail = new CertificationInfo.CertificationDetailInfo();
            detail.setName(map.get("name"));
            detail.setIcon(map.get("icon"));
            detail.setDescription(map.get("description"));
            info.setDetail(detail);
        }
        return info;
    }

    /**
     * Mirror of loadUser over the group table: an empty UserCertificationInfo when nothing
     * matches, otherwise the id from rid, the type from tp and a detail from the text columns.
     */
    public UserCertificationInfo loadGroup(long rid) {
        String sql = "SELECT * FROM metoo_group_certification WHERE `rid`=" + rid + ";";
        List<Map<String, String>> list = database.queryMaps(sql);
        UserCertificationInfo info = new UserCertificationInfo();
        if(list != null && list.size() > 0){
            Map<String, String> map = list.get(0);
            info.setUid(Long.parseLong(map.get("rid")));
            info.setCertType(Integer.parseInt(map.get("tp")));
            CertificationInfo.CertificationDetailInfo detail = new CertificationInfo.CertificationDetailInfo();
            detail.setName(map.get("name"));
            detail.setIcon(map.get("icon"));
            detail.setDescription(map.get("description"));
            info.setDetail(detail);
        }
        return info;
    }

    /**
     * Rows 5 and 9 build "5,9," and the trailing comma is cut to give "5,9". With no rows the
     * builder stays empty, the trim is skipped and an empty result comes back.
     */
    public String queryUserUids() {
        String sql = "SELECT uid FROM metoo_user_certification;";
        List<Map<String, String>> list = database.queryMaps(sql);
        StringBuilder uids = new StringBuilder();

        if(list != null && list.size() > 0){
            for (Map<String, String> map : list) {
                uids.append(map.get("uid"));
                uids.append(",");
            }
        }
        String all = uids.toString();
        if(all != null && all.length() > 0){
            all = all.substring(0, all.length() - 1);
        }
        return all;
    }

    /**
     * Same joining as queryUserUids, over the rid column; it selects every column but reads only
     * rid.
     */
    public String queryGroupRids() {
        String sql = "SELECT * FROM metoo_group_certification;";
        List<Map<String, String>> list = database.queryMaps(sql);
        StringBuilder rids = new StringBuilder();
        if(list != null && list.size() > 0){
            for (Map<String, String> map : list) {
                rids.append(map.get("rid"));
                rids.append(",");
            }
        }

        String all = rids.toString();
        if(all != null && all.length() > 0){
            all = all.substring(0, all.length() - 1);
        }
        return all;
    }

    // 转义单引号，避免破坏 SQL 字符串字面量
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}

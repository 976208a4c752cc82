/*
 * Represents one cached file entry keyed by its path and persists it as a row through
 * CacheDatabase. A row holds the path, a database id, the last update time, a JSON list of
 * reference keys and a JSON blob whose only content is the permanent flag. fromMap rebuilds an
 * instance from a row map, and save writes one back. touch, addReference and removeFromCache
 * change the stored row, while deleteFile and deleteReferences act on the file system and on
 * SendBoxDatabase.
 */
package com.lanvevo.android.model;

import com.lanvevo.android.cache.CacheDatabase;
import com.lanvevo.android.cache.SendBoxDatabase;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheModel {

    private String dbid;
    private long lastUpdateTime;
    private String path;
    /**
     * Not made null by setReference, which swaps a null argument for an empty list.
     */
    private List<String> reference = new ArrayList<String>();
    private String json;
    private boolean permanent = false;

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getReference() {
        return this.reference;
    }

    public void setReference(List<String> reference1) {
        if (reference1 == null) {
            reference1 = new ArrayList<String>();
        }
        this.reference = reference1;
    }

    // The json column only carries the permanent flag, so it is rebuilt on every read.
    public String getJson() {
        this.json = buildPermanentJson();
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
        parsePermanentJson(json);
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * Example: permanent true becomes a map of KEY_JSON_ISPERMANENT to the string true. Returns
     * null if JsonUtil throws.
     */
    public String buildPermanentJson() {
        Map<String, String> tmpMap = new HashMap<String, String>();
        tmpMap.put("KEY_JSON_ISPERMANENT", String.valueOf(this.permanent));
        String json = null;
        try {
            json = JsonUtil.stringMapToJson(tmpMap);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * If parsing throws, the permanent flag keeps its current value. A parsed map without the key
     * is still passed to ExceptionUtils.parseBoolean.
     */
    public void parsePermanentJson(String json) {
        Map<String, String> tmpMap = null;
        try {
            tmpMap = JsonUtil.jsonToStringMap(json);
        } catch (Exception e) {
        }
        if (tmpMap != null) {
            this.setPermanent(ExceptionUtils.parseBoolean(tmpMap.get("KEY_JSON_ISPERMANENT")));
        }
    }

    /**
     * Does nothing without a path. The database id is looked up by path only when it is not
     * already known, and then the whole row is written with insertOrReplace. If the reference list
     * fails to serialise, null is passed for that column.
     */
    public void save() {
        if (this.path != null) {
            if (this.dbid == null) {
                this.dbid = CacheDatabase.getInstance().getDbIdByPath(this.path);
            }
            String jsonReference = null;
            try {
                jsonReference = JsonUtil.listToJson(this.reference);
            } catch (Exception e) {
            }
            CacheDatabase.getInstance().insertOrReplace(this.dbid, this.lastUpdateTime, this.path,
                    this.getJson(), jsonReference);
        }
    }

    public static CacheModel fromMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        String refernce = map.get("REFERENCE");
        CacheModel cacheModel = new CacheModel();
        cacheModel.setDbid(map.get("DBID"));
        cacheModel.setPath(map.get("PATH"));
        // Setting the JSON also parses it, so the permanent flag is restored from the row.
        cacheModel.setJson(map.get("JSON"));
        cacheModel.setLastUpdateTime(ExceptionUtils.parseLong(map.get("LASTUPDATETIME")));
        // If the reference list cannot be parsed, the model keeps its empty default list.
        try {
            cacheModel.setReference(JsonUtil.jsonToList(refernce));
        } catch (Exception e) {

        }
        return cacheModel;
    }

    public static CacheModel findByReference(String reference) {
        return CacheDatabase.getInstance().getByPath(reference);
    }

    public void deleteReferences() {
        if (this.reference != null) {
            for (String referenceKey : this.reference) {
                SendBoxDatabase.getInstance().deleteByUuid(referenceKey);
            }
        }
    }

    /**
     * Updates the time in memory and in the database row for this path without doing a full save.
     */
    public void touch() {
        this.setLastUpdateTime(System.currentTimeMillis());
        CacheDatabase.getInstance().updateTime(this.path, this.lastUpdateTime);
    }

    public void addReference(String reference) {
        if (reference == null) {
            return;
        }
        if (this.reference == null) {
            this.reference = new ArrayList<String>();
        }
        // Builds a lookup of the existing keys so a duplicate is ignored. Only a new key is
        // appended, and saving it rewrites the whole row.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (String ref : this.reference) {
            map.put(ref, true);
        }
        Boolean flag = map.get(reference);
        if (flag == null) {
            this.reference.add(reference);
            save();
        }
    }

    /**
     * Removes only the file; the database row stays until removeFromCache is called.
     */
    public void deleteFile() {
        if (this.path != null) {
            File file = new File(this.path);
            file.delete();
        }
    }

    public void removeFromCache() {
        if (this.path == null) {
            return;
        }
        CacheDatabase.getInstance().deleteByPath(this.path);
    }

    @Override
    public String toString() {
        return "CacheModel [dbid=" + dbid + ", path=" + path + ", " + "reference=" + reference + ", " + "json=" + this.getJson()
                + ", lastUpdateTime=" + lastUpdateTime + "]";
    }

}

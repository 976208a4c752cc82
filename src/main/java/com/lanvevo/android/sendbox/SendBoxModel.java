/*
 * Holds the persisted state of one send-box job and the bookkeeping its subclasses share to move
 * files one at a time. photoPaths lists the job's files, photoUrls maps finished entries to their
 * counterparts, and photoPathsForUpload with its queue feeds the subclasses' next-item logic.
 * fromMap rebuilds a job from a SendBoxDatabase row through createTask, save writes the full row
 * back, and saveStatus updates only status and error. Status starts at 96, and isActive reads it
 * to tell whether the job is running.
 */
package com.lanvevo.android.sendbox;

import android.os.Environment;
import android.os.storage.StorageManager;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SendBoxDatabase;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class SendBoxModel
  extends VibrateTask
{
  private String dbid;
  /**
   * Each new job gets a random uuid, which is the key for its database row; fromMap and onPrepare
   * overwrite it to point at an existing row.
   */
  private String uuid = UUID.randomUUID().toString();
  private String name;
  private String error;
  protected String json;
  private long id;
  private String createTime;
  private int status = 96;
  /**
   * The collections are package-visible so the subclasses in this package read and replace them
   * directly.
   */
  List<String> photoPaths = new ArrayList();
  List<String> serverPaths = new ArrayList();
  Map<String, String> photoUrls = new HashMap();
  List<String> photoPathsForUpload = new ArrayList();
  List<String> photoPathsForUploadQueue = new ArrayList();
  private int progress;
  private boolean permanent = false;
  private String extra;
  private boolean skipCompress;
  
  /**
   * How many times the job was started again after a failure, kept as text (LogUploader).
   */
  private String retryCount;

  public String getRetryCount()
  {
    return this.retryCount;
  }

  public void setRetryCount(String retryCount)
  {
    this.retryCount = retryCount;
  }

  /**
   * Puts a failed job back into the resting state a new job starts in, before it is resubmitted.
   */
  public void resetForRetry()
  {
    this.status = 96;
    this.error = null;
    this.progress = 0;
  }

  public void setExtra(String extra)
  {
    this.extra = extra;
  }
  
  /**
   * Set on jobs whose pictures go up as they are, without compression.
   */
  public void setSkipCompress(boolean skipCompress)
  {
    this.skipCompress = skipCompress;
  }
  
  public void setDbid(String dbid)
  {
    this.dbid = dbid;
  }
  
  public String getUuid()
  {
    return this.uuid;
  }
  
  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getError()
  {
    return this.error;
  }
  
  public void setError(String error)
  {
    this.error = error;
  }
  
  public String getJson()
  {
    return this.json;
  }
  
  public void setJson(String json)
  {
    this.json = json;
  }
  
  public long getId()
  {
    return this.id;
  }
  
  public void setId(long id)
  {
    this.id = id;
  }
  
  public void setCreateTime(String createTime)
  {
    this.createTime = createTime;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public int getProgress()
  {
    return this.progress;
  }
  
  public void setProgress(int progress)
  {
    this.progress = progress;
  }
  
  public boolean isPermanent()
  {
    return this.permanent;
  }
  
  public void setPermanent(boolean permanent)
  {
    this.permanent = permanent;
  }
  
  public List<String> getPhotoPaths()
  {
    return this.photoPaths;
  }
  
  public void setServerPaths(List<String> serverPaths)
  {
    if (serverPaths == null) {
      this.serverPaths = new ArrayList();
    } else {
      this.serverPaths = serverPaths;
    }
  }
  
  public Map<String, String> getPhotoUrls()
  {
    return this.photoUrls;
  }
  
  public void setPhotoUrls(Map<String, String> photoUrls)
  {
    if (photoUrls == null) {
      this.photoUrls = new HashMap();
    } else {
      this.photoUrls = photoUrls;
    }
  }
  
  private static StorageManager storageManager;
  
  /**
   * Accepts a path under the primary external storage directory, a path whose file exists, or one
   * under any volume path StorageManager reports; null and every other path is rejected.
   */
  boolean isOnStorage(String photoPath)
  {
    if (photoPath == null) {
      return false;
    }
    if (photoPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
      return true;
    }
    if (new File(photoPath).exists()) {
      return true;
    }
    // The StorageManager is fetched once from the shared context and kept in a static field for
    // all jobs.
    if (storageManager == null) {
      storageManager = (StorageManager)ContextUtils.getSharedContext().getSystemService("storage");
    }
    // Any reflection failure is ignored, and the path then counts as not on storage.
    try
    {
      // getVolumePaths is a hidden API that lists all mounted volumes
      Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths", new Class[0]);
      String[] volumePaths = (String[])getVolumePathsMethod.invoke(storageManager, new Object[0]);
      if (volumePaths != null) {
        for (String path : volumePaths) {
          if (photoPath.startsWith(path)) {
            return true;
          }
        }
      }
    }
    catch (Exception e) {}
    return false;
  }
  
  public int getPhotoCount()
  {
    // -1 tells a missing list apart from an empty one.
    return this.photoPaths == null ? -1 : this.photoPaths.size();
  }
  
  public int getUploadedCount()
  {
    // Only entries of photoPaths that have a URL are counted, so URLs for paths outside the list
    // add nothing. The result is -1 when either collection is null.
    if ((this.photoUrls == null) || (this.photoPaths == null)) {
      return -1;
    }
    int count = 0;
    for (String p : this.photoPaths) {
      if (this.photoUrls.get(p) != null) {
        count++;
      }
    }
    return count;
  }
  
  public List<String> resolvePhotoPaths()
  {
    if (this.photoPaths == null) {
      return null;
    }
    List<String> path = new ArrayList();
    // Keeps the order of photoPaths and swaps in each file's URL once it has one; with [p, q] and
    // only p mapped to u, the result is [u, q].
    for (String p : this.photoPaths)
    {
      String url = this.photoUrls.get(p);
      if (url == null) {
        path.add(p);
      } else {
        path.add(url);
      }
    }
    return path;
  }
  
  public static SendBoxModel fromMap(Map<String, String> map)
  {
    if (map == null) {
      return null;
    }
    String photoPathsStr = map.get("PHOTOPATHS");
    String photoUrlsStr = map.get("PHOTOURLS");
    String serverPaths = map.get("SERVERPATHS");
    int type = ExceptionUtils.toInt(map.get("TYPE"));
    
    SendBoxModel model = createTask(type);
    // A type that createTask cannot map yields no model, so the row is dropped.
    if (model == null) {
      return null;
    }
    model.setDbid(map.get("DBID"));
    model.setUuid(map.get("UUID"));
    model.setName(map.get("NAME"));
    model.setJson(map.get("JSON"));
    model.setError(map.get("ERROR"));
    model.setId(ExceptionUtils.toLong(map.get("ID")));
    model.setCreateTime(map.get("CREATETIME"));
    model.setStatus(ExceptionUtils.toInt(map.get("STATUS")));
    // setArguments runs before setPhotoUrls. A JSON field that fails to parse is skipped, leaving
    // that collection at its default.
    try
    {
      model.setArguments(JsonUtil.toStringList(photoPathsStr));
    }
    catch (Exception e) {}
    try
    {
      model.setServerPaths(JsonUtil.toStringList(serverPaths));
    }
    catch (Exception e) {}
    try
    {
      model.setPhotoUrls(JsonUtil.toStringMap(photoUrlsStr));
    }
    catch (Exception e) {}
    return model;
  }
  
  public static SendBoxModel fromUuid(String uuid)
  {
    return SendBoxDatabase.getInstance().findByUuid(uuid);
  }
  
  public void saveStatus()
  {
    // While dbid is null it is looked up by uuid before writing.
    if (this.dbid == null) {
      this.dbid = SendBoxDatabase.getInstance().findIdByUuid(this.uuid);
    }
    // Only status and error reach the row; photo lists and URLs change only through save.
    SendBoxDatabase.getInstance().updateStatus(this.uuid, this.status, this.error);
  }
  
  public void save()
  {
    if (this.dbid == null) {
      this.dbid = SendBoxDatabase.getInstance().findIdByUuid(this.uuid);
    }
    // A serialization failure leaves that column null instead of stopping the save.
    String photoPathsStr = null;
    try
    {
      photoPathsStr = JsonUtil.listToJson(this.photoPaths);
    }
    catch (Exception e) {}
    String serverPathsStr = null;
    try
    {
      serverPathsStr = JsonUtil.listToJson(this.serverPaths);
    }
    catch (Exception e) {}
    String urlStr = null;
    try
    {
      urlStr = JsonUtil.mapToJson(this.photoUrls);
    }
    catch (Exception e) {}
    SendBoxDatabase.getInstance().insert(this.dbid, this.uuid, this.name, this.json, this.error, String.valueOf(this.id), getTaskType(), this.status, photoPathsStr, urlStr, serverPathsStr);
  }
  
  public void remove()
  {
    // Deletes the row by uuid; the in-memory model is left as is.
    SendBoxDatabase.getInstance().deleteByUuid(this.uuid);
  }
  
  public void copyStateFrom(SendBoxModel another)
  {
    if (another != null)
    {
      setProgress(new Integer(another.getProgress()).intValue());
      setStatus(new Integer(another.getStatus()).intValue());
    }
  }
  
  /**
   * Unlike copyStateFrom, which takes only progress and status, this also takes the error and a
   * fresh copy of the URL map, so later changes to the other job's map do not reach this one.
   */
  public void copyFrom(SendBoxModel another)
  {
    if (another != null)
    {
      String err = null;
      if (another.getError() != null) {
        err = new String(another.getError());
      }
      setProgress(new Integer(another.getProgress()).intValue());
      setStatus(new Integer(another.getStatus()).intValue());
      setError(err);
      setPhotoUrls(new HashMap(another.getPhotoUrls()));
    }
  }
  
  public boolean isActive()
  {
    // 96, 100 and 99 are resting states; anything else is still running
    return (this.status != 96) && (this.status != 100) && (this.status != 99);
  }
  
  @Override
  public String toString()
  {
    return "SendBoxModel [dbid=" + this.dbid + ", uuid=" + this.uuid + ", name=" + this.name + ", json=" + this.json + ", error=" + this.error + ", id=" + this.id + ", createTime=" + this.createTime + ", type=" + getTaskType() + ", status=" + this.status + ", photoPaths=" + this.photoPaths + ", serverPaths=" + this.serverPaths + ", photoUrls=" + this.photoUrls + ", photoPathsForUpload=" + this.photoPathsForUpload + ", photoPathsForUploadQueque=" + this.photoPathsForUploadQueue + ", progress=" + this.progress + "]";
  }
}

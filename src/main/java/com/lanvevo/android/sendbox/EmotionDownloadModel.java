/*
 * Downloads a zipped package of images and installs its images into the app cache. createMessage
 * posts the request with identity headers, and onFinished turns a too-small reply into a failure
 * before the DownloadModel handling runs. execute asks FavoriteFacade for the entry keyed by this
 * job's id, and onResponse passes a successful reply to store.updateItem. buildRequest unzips the
 * downloaded file, copies each member's full image and thumbnail to their cache paths and marks
 * them permanent. Its RequestInfo is read back by onRequestCreated, which reports the outcome,
 * sets status 100 or 99 and drops the job from the store.
 */
package com.lanvevo.android.sendbox;

import android.content.Context;

import com.lanvevo.R;
import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.CacheDatabase;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.model.CacheModel;
import com.lanvevo.android.crypto.AesCipher;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.model.media.ReplyStatus;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.Task;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionDownloadModel
  extends DownloadModel
{
  @Override
  public int getTaskType()
  {
    return 1800;
  }
  
  @Override
  public CancelableTask createMessage(VibrateStore store, String photoPath)
  {
    if (store == null) {
      return null;
    }
    // Headers carry the app version, the user id, and the TokenHolder token under the name uuid.
    // The session token goes in plain as tk or, when EncryptedKeyStore is enabled, inside an
    // AES-encrypted JSON object together with this job's id, sent Base64-encoded as data.
    Map<String, String> params = new HashMap();
    params.put("ver", ActivityTracker.getVersionName(ContextUtils.getSharedContext()));
    params.put("uid", String.valueOf(ChatHistoryStore.getInstance().getUserId()));
    params.put("uuid", TokenHolder.getInstance().getToken());
    if (EncryptedKeyStore.enabled) {
      try
      {
        AesCipher cipher = new AesCipher(AesCipher.toSecretKey(EncryptedKeyStore.getInstance().getKey()));
        JSONObject json = new JSONObject();
        json.put("tk", SessionState.getInstance().getToken());
        json.put("ecid", getId());
        String base64Data = EncryptedKeyStore.getInstance().toBase64(cipher.encryptString(json.toString()));
        params.put("data", base64Data);
      }
      catch (Exception e)
      {
        // If encryption fails, the error is only logged and the request goes out with neither data
        // nor tk.
        Logger.logError(e);
      }
    } else {
      params.put("tk", SessionState.getInstance().getToken());
    }
    DownloadTask task = new DownloadTask();
    task.setMethod(DownloadTask.HttpMethod.POST);
    task.setHeaders(params);
    task.setListener(store);
    task.setUrl(photoPath);
    task.setTag(this);
    task.setStoreToDisk(true);
    return task;
  }
  
  @Override
  public void onFinished(VibrateStore store, DownloadTask task, boolean success, byte[] stream, Object tag, Exception e, boolean cancel)
  {
    // A body under 4 KB is an error reply from the server, not the emotion zip
    if ((stream != null) && (stream.length < 4096))
    {
      // The file already written to disk is deleted so the error reply is not left behind as the
      // download; a failed delete is only logged.
      try
      {
        File file = new File(task.getFilePath());
        file.delete();
      }
      catch (Exception exFile)
      {
        Logger.logError(exFile);
      }
      e = new Exception(ExceptionUtils.localize("PHP response not zip"));
      // Forcing success to false keeps the base class from recording the file in photoUrls or
      // handing the job back to the store.
      success = false;
    }
    super.onFinished(store, task, success, stream, tag, e, cancel);
  }
  
  @Override
  public Task execute(VibrateStore store, List<String> paths)
  {
    if (store == null) {
      return null;
    }
    // The job is set to status 98, which isActive counts as running, and is taken out of the store
    // before the favorite request for this job's id goes out.
    setStatus(98);
    store.deleteItem(this);
    
    TargetId target = new TargetId(getId());
    FavoriteFacade favoriteFacade = FavoriteFacade.getInstance();
    return favoriteFacade.requestFavorite(store, target);
  }
  
  @Override
  public void onResponse(VibrateStore store, BaseMessage msg)
  {
    if (store == null) {
      return;
    }
    // Result 0 hands the reply to the store. Code 3001 and every other code get their own fixed
    // error text, then the job ends at status 99, is saved and leaves the store.
    if (msg.getResult() == 0)
    {
      store.updateItem(this, msg);
    }
    else
    {
      Context context = ContextUtils.getSharedContext();
      switch (msg.getResult())
      {
      case 3001: 
        setError("表情包不存在");
        ActivityTracker.showToast(context, "表情包不存在");
        break;
      default: 
        setError("下载表情包失败");
        ActivityTracker.showToast(context, "下载表情包失败");
      }
      setStatus(99);
      saveStatus();
      store.deleteItem(this);
    }
  }
  
  @Override
  public VibrateStore.RequestInfo buildRequest(VibrateStore store, BaseMessage msg)
  {
    if (msg == null) {
      return null;
    }
    RoomDetailModel room = (RoomDetailModel)msg;
    
    boolean success = true;
    String errorMsg = null;
    String zipPath = null;
    long ownerId = room.getOwner().getId();
    List<String> selected = getPhotoPaths();
    Map<String, String> urls = getPhotoUrls();
    Map<String, String> unzipFileNameMap = null;
    // Only the first selected path is used: its downloaded file, looked up in photoUrls, is
    // unzipped into the cache's zip directory under the owner id. No selection or a failed unzip
    // leaves the map null, so the build fails with a fixed message.
    if (selected.size() > 0)
    {
      zipPath = urls.get(selected.get(0));
      unzipFileNameMap = FileCopier.unzip(ownerId, zipPath, CacheManager.getInstance().getZipDir());
    }
    if (unzipFileNameMap == null)
    {
      success = false;
      errorMsg = "表情包解析失败";
    }
    if (success)
    {
      List<ReplyStatus> listLogo = room.getMembers();
      if (listLogo != null)
      {
        System.out.println("zed zip size:" + unzipFileNameMap.size());
        System.out.println("zed list size:" + listLogo.size() * 2);
        for (ReplyStatus obj : listLogo)
        {
          // For a member with dynamic dir d, url x.gif, status dir s, thumbnail t.gif and base b/,
          // the zip map is searched for d/x.gif and s/t.gif, and the files go to the cache paths
          // of b/x.gif and b/t.gif.
          String localPathFull = obj.getReplyDynamic() + "/" + obj.getUrl();
          String serverPathFull = obj.getReplyUrl() + obj.getUrl();
          String localPathThumb = obj.getReplyStatus() + "/" + obj.getThumbnailUrl();
          String serverPathThumb = obj.getReplyUrl() + obj.getThumbnailUrl();
          if ((localPathFull == null) || (serverPathFull == null) || (localPathThumb == null) || (serverPathThumb == null))
          {
            success = false;
            errorMsg = "表情表错误空";
            
            break;
          }
          String unzipPathFull = unzipFileNameMap.get(localPathFull);
          String unzipPathThumb = unzipFileNameMap.get(localPathThumb);
          // A member missing from the zip writes a log entry with the job id, name and missing
          // path, then stops the loop with a failure; images copied for earlier members stay in
          // the cache.
          if ((unzipPathFull == null) || (unzipPathThumb == null))
          {
            CacheManager.getInstance().writeLog(
              "\u4e60\u5927\u5927\u7279\u522b\u559c\u7231\u8fd9\u5957\u8868\u60c5\uff0c\u60f3\u5355\u72ec\u5730\u7684\u8d4f\u9274\u51e0\u5929\u3002\u4e60\u5927\u5927\u8d4f\u9274\u4e4b\u540e\u4f60\u5c31\u53ef\u4ee5\u7528\u5566^^" + getId() + "\nName:" + getName() + "\nErrorGifPath:" + localPathFull, "emotion");
            System.out.println("zed localPath is null:" + localPathFull + "/" + localPathThumb);
            success = false;
            errorMsg = "\u4e60\u5927\u5927\u7279\u522b\u559c\u7231\u8fd9\u5957\u8868\u60c5\uff0c\u60f3\u5355\u72ec\u5730\u7684\u8d4f\u9274\u51e0\u5929\u3002\u4e60\u5927\u5927\u8d4f\u9274\u4e4b\u540e\u4f60\u5c31\u53ef\u4ee5\u7528\u5566^^";
            break;
          }
          String fullPath = CacheManager.getInstance().getCachePath(serverPathFull, false);
          String previewPath = CacheManager.getInstance().getCachePath(serverPathThumb, false);
          // Each unzipped file is copied to the cache path of its server URL and then deleted from
          // the unzip directory.
          FileCopier.copyFile(unzipPathFull, fullPath);
          FileCopier.copyFile(unzipPathThumb, previewPath);
          FileCopier.deleteFile(unzipPathFull);
          FileCopier.deleteFile(unzipPathThumb);
          
          // Each copied file gets a permanent cache record: a new one stamped with the current
          // time, or the existing one switched to permanent.
          CacheModel cache = CacheDatabase.getInstance().getByPath(fullPath);
          if (cache == null)
          {
            cache = new CacheModel();
            cache.setPath(fullPath);
            cache.setLastUpdateTime(System.currentTimeMillis());
            cache.setPermanent(true);
            cache.save();
          }
          else
          {
            cache.setPermanent(true);
            cache.save();
          }
          cache = CacheDatabase.getInstance().getByPath(previewPath);
          if (cache == null)
          {
            cache = new CacheModel();
            cache.setPath(previewPath);
            cache.setLastUpdateTime(System.currentTimeMillis());
            cache.setPermanent(true);
            cache.save();
          }
          else
          {
            cache.setPermanent(true);
            cache.save();
          }
        }
      }
    }
    // The downloaded zip is deleted whether or not the install worked. Any exception here is
    // ignored, such as the one for a null zipPath when nothing was selected.
    try
    {
      System.out.println("zed delete zip file:" + zipPath);
      new File(zipPath).delete();
    }
    catch (Exception e) {}
    VibrateStore.RequestInfo info = new VibrateStore.RequestInfo();
    info.success = success;
    info.message = errorMsg;
    info.result = room;
    return info;
  }
  
  @Override
  public void onRequestCreated(VibrateStore store, VibrateStore.RequestInfo info)
  {
    if ((info == null) || (store == null)) {
      return;
    }
    // On success the user sees a message formatted with the job name, the job ends at status 100
    // with no error, and the favorite for the owner id is deleted. Otherwise the error from
    // buildRequest is shown and stored with status 99.
    boolean success = info.success;
    RoomDetailModel room = (RoomDetailModel)info.result;
    String errorMsg = info.message;
    if (success)
    {
      ContextUtils.getSharedContext().getString(R.string.format_down_load_emotion_success, new Object[] { getName() });
      ActivityTracker.showToast(ContextUtils.getSharedContext(), ContextUtils.getSharedContext().getString(R.string.format_down_load_emotion_success, new Object[] { getName() }));
      setStatus(100);
      setError(null);
      saveStatus();
      FavoriteFacade favoriteFacade = FavoriteFacade.getInstance();
      favoriteFacade.deleteFavorite(room.getOwner().getId());
    }
    else
    {
      ActivityTracker.showToast(ContextUtils.getSharedContext(), errorMsg);
      setError(errorMsg);
      setStatus(99);
      saveStatus();
    }
    // Both branches remove the job from the store, once as an item and once by uuid.
    store.deleteItem(this);
    store.removeByUuid(getUuid());
  }
}

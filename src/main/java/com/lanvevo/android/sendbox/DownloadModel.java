/*
 * Downloads a job's files one URL at a time. getDescription picks the next URL with no entry in
 * photoUrls. createMessage wraps that URL in a disk-backed DownloadTask whose listener is the
 * store and whose tag is this model, and onFinished records the outcome. On success the URL maps
 * to the saved file, and the job is saved with status 96 and passed back to the store through
 * startMessageTask. Other failures end the job at status 99 and remove it from the store.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadModel
  extends SendBoxModel
{
  @Override
  public void onPrepare(VibrateStore store)
  {
    if (store == null) {
      return;
    }
    // A stored job of the same task type and id lends its uuid, so later saves reach the same
    // database row; unlike PhotoSendModel, its photoUrls are not copied over.
    SendBoxModel taskOld = store.findItem(getTaskType(), getId());
    if (taskOld == null) {
      return;
    }
    setUuid(taskOld.getUuid());
  }
  
  @Override
  public void setArguments(List<String> urls)
  {
    // Each list gets its own copy, so later changes to the caller's list do not reach the job.
    if (urls == null)
    {
      this.photoPaths = new ArrayList();
      this.photoPathsForUpload = new ArrayList();
    }
    else
    {
      this.photoPaths = new ArrayList(urls);
      this.photoPathsForUpload = new ArrayList(urls);
    }
  }
  
  @Override
  public void onReset() {}
  
  @Override
  public synchronized String getDescription()
  {
    return nextPendingPhoto();
  }
  
  private String nextPendingPhoto()
  {
    String next = null;
    if (this.photoPathsForUpload != null)
    {
      if (this.photoUrls == null) {
        this.photoUrls = new HashMap();
      }
      // An emptied queue is refilled from the full list, so a URL whose download failed comes
      // round again on a later call.
      if (this.photoPathsForUploadQueue.size() == 0) {
        this.photoPathsForUploadQueue = new ArrayList(this.photoPathsForUpload);
      }
      boolean nextGet = false;
      List<String> pending = new ArrayList();
      for (String p : this.photoPathsForUploadQueue) {
        if (this.photoUrls.get(p) == null) {
          if (nextGet) {
            pending.add(p);
          } else {
            next = p;nextGet = true;
          }
        }
      }
      this.photoPathsForUploadQueue = pending;
    }
    return next;
  }
  
  @Override
  public CancelableTask createMessage(VibrateStore store, String photoPath)
  {
    if (store == null) {
      return null;
    }
    DownloadTask task = new DownloadTask();
    task.setListener(store);
    task.setUrl(photoPath);
    task.setTag(this);
    task.setStoreToDisk(true);
    return task;
  }
  
  @Override
  public void onFinished(VibrateStore store, DownloadTask task, boolean success, byte[] stream, Object tag, Exception e, boolean cancel)
  {
    if (store == null) {
      return;
    }
    if (success)
    {
      // The key is the requested URL and the value is the local file, which is what
      // EmotionDownloadModel.buildRequest later looks up to find the zip.
      getPhotoUrls().put(task.getUrl(), task.getFilePath());
      setStatus(96);
      save();
      store.startMessageTask(this);
    }
    else if (!e.getMessage().equals("下载取消"))
    {
      // Failures whose message equals the fixed text compared just above skip this branch, leaving
      // status and store as they were.
      setStatus(99);
      
      setError(getDownloadErrorMessage());
      ActivityTracker.showToast(ContextUtils.getSharedContext(), getDownloadErrorMessage());
      saveStatus();
      store.deleteItem(this);
    }
  }
}

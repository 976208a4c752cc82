/*
 * Uploads a job's local photos one at a time through ChunkUploader. setArguments keeps only paths
 * found on storage as the upload list, getDescription hands out the next one still missing from
 * photoUrls, and createMessage wraps it in a photocenter upload whose listener is the store and
 * whose tag is this model. onPrepare and onReset tie the job to earlier state: they reuse a stored
 * job's uuid and URLs and register the job's uuid on each photo's cache record.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.model.CacheModel;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PhotoSendModel
  extends SendBoxModel
{
  @Override
  public void onPrepare(VibrateStore store)
  {
    if (store == null) {
      return;
    }
    SendBoxModel taskOld = store.findItem(getTaskType(), getId());
    if (taskOld == null) {
      return;
    }
    setUuid(taskOld.getUuid());
    
    // Copying the stored URLs lets getDescription skip photos that an earlier run of the same job
    // already uploaded.
    setPhotoUrls(taskOld.getPhotoUrls());
  }
  
  @Override
  public void setArguments(List<String> paths)
  {
    if (paths == null)
    {
      this.photoPaths = new ArrayList();
      // photoPaths keeps every path given, while the upload list drops those isOnStorage rejects,
      // so getPhotoCount can exceed what is ever uploaded.
      this.photoPathsForUpload = filterExisting();
    }
    else
    {
      this.photoPaths = new ArrayList(paths);
      this.photoPathsForUpload = filterExisting();
    }
  }
  
  private List<String> filterExisting()
  {
    List<String> result = new ArrayList();
    if (this.photoPaths == null) {
      return result;
    }
    for (String p : this.photoPaths) {
      if (isOnStorage(p)) {
        result.add(p);
      }
    }
    return result;
  }
  
  @Override
  public void onReset()
  {
    long now = System.currentTimeMillis();
    if (this.photoPathsForUpload != null) {
      for (String p : this.photoPathsForUpload)
      {
        CacheModel cache = CacheModel.findByReference(p);
        if (cache == null)
        {
          cache = new CacheModel();
          cache.setPath(p);
          cache.setLastUpdateTime(now);
          cache.getReference().add(getUuid());
          cache.save();
        }
        else
        {
          cache.addReference(getUuid());
        }
      }
    }
  }
  
  @Override
  public synchronized String getDescription()
  {
    return nextPendingPhoto();
  }
  
  /**
   * Say the upload list is [a, b, c], only a is in photoUrls, and the queue is empty. The queue is
   * refilled, b is returned and the queue becomes [c]. The next call returns c, and the one after
   * refills again, returning b if its upload failed or null once all have URLs.
   */
  private String nextPendingPhoto()
  {
    String next = null;
    if (this.photoPathsForUpload != null)
    {
      if (this.photoUrls == null) {
        this.photoUrls = new HashMap();
      }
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
    ChunkUploader upload = new ChunkUploader();
    upload.setPath(photoPath);
    upload.setType(UploadContract.UploadType.photocenter);
    upload.setListener(store);
    upload.setTag(this);
    return upload;
  }
}

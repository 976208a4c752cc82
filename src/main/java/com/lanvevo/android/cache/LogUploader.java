/*
 * Keeps per-user log upload records in app preferences and turns them into compressed upload tasks
 * in the settings store under send type 1805. saveLog writes a one-key JSON map of records, and
 * uploadLogs reads it back through loadLogMap and findMatchingRecord, comparing each record's
 * token with the last token kept in preferences so that a record with an unchanged token is
 * skipped. uploadFiles gzips the chosen log files and creates a store task that is started 5000 ms
 * later. uploadPendingLogs, throttled to once a minute, retries or removes queued tasks, and
 * onUpdate deletes a task's files once it reports status 100.
 */
package com.lanvevo.android.cache;

import android.view.View;

import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.util.DateFormatter;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.crypto.GzipCodec;
import com.lanvevo.android.sendbox.LogUploadTask;
import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.enums.LogType;
import com.alsara.lib.behind.client.datamodel.enums.UploadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Acts as the listener object passed to the store's notifyListener, and onUpdate reacts to the
 * status of each reported task.
 */
public class LogUploader implements VibrateStore.VibrateListener
{
	/**
	 * Epoch-millisecond stamps of the last run of cleanCacheDirs and uploadPendingLogs; starting
	 * at 0 makes the first call of each always proceed.
	 */
	private long lastCleanTime = 0;
	private long lastCheckTime = 0;
	
	/**
	 * Returns the single instance built by the holder class on first access; the public
	 * constructor still allows other instances, each with its own throttle stamps.
	 */
	public static LogUploader getInstance()
	{
		return InstanceHolder.instance;
	}

	private static class InstanceHolder
	{
		public static final LogUploader instance = new LogUploader();
	}

	public LogUploader()
	{
		super();
	}

	/**
	 * 定时删除缓存文件夹
	 * 
	 */
	public void cleanCacheDirs()
	{
		// The stamp is set before the work is posted, so any call within 60 000 ms of a run
		// returns at once: a call 59 s after the last run does nothing, one at 61 s runs.
		long currentTime = System.currentTimeMillis();
		//每隔1分钟检查一次删除
		if (currentTime - lastCleanTime < 1000 * 60) 
		{
			return ;
		}
		lastCleanTime = currentTime;
		DelegateHolder.getInstance().post(new Runnable(){
			public void run()
			{
				// Deletes both log directories and then every type-1805 item of the current user,
				// so queued upload tasks go together with their source logs.
				FileCopier.delete(new File(CacheManager.getInstance().getDebugLogDir()));
				FileCopier.delete(new File(CacheManager.getInstance().getLogDir()));
				
				VibrateStore store = DelegateHolder.getInstance().getSettings();
				if (store != null)
				{
					//1805: 日志上传任务的发送类型
					store.deleteItems(1805, ChatHistoryStore.getInstance().getUserId());
				}
			}
		});
	}
	
	private void markUploadResult(SendBoxModel task, final String info, UploadStatus status){
		if(task != null && task instanceof LogUploadTask && status != null){
			LogUploadTask upLoadLog = (LogUploadTask)task;
		}
	}
	
	/**
	 * 保存上传记录，并添加上传
	 * 
	 */
	public void saveLog(long logHash, String token, LogType type)
	{
		// Only HTTP_LOG and SOCKET_LOG build a record, and the value written to the preference
		// holds just that one key with one record.
		String record = null;
		if(type == LogType.HTTP_LOG)
		{
			record = buildLogJson("todayhttp", logHash, token);
		}else if(type == LogType.SOCKET_LOG)
		{
			record = buildLogJson("todaysocket", logHash, token);
		}
		AppPreferences.setLogUploadUserIdList(record);

		// uploadLogs runs at once on the config just written.
		uploadLogs();
	}
	
	/**
	 * 做多次上传
	 * 
	 */
	public void uploadPendingLogs()
	{
		long currentTime = System.currentTimeMillis();
		//每隔1分钟检查一次
		if (currentTime - lastCheckTime < 1000 * 60) 
		{
			return ;
		}
		
		// Same one-minute throttle as cleanCacheDirs, with its own stamp.
		lastCheckTime = currentTime;
		final VibrateStore store = DelegateHolder.getInstance().getSettings();
		if (store == null)
		{
			return;
		}
		
		// Passes this uploader to notifyListener for send type 1805 before the pending tasks are
		// read.
		store.notifyListener(this, 1805, 0);
		//得到待上传的任务
		List<SendBoxModel> tasks = store.findItems(1805, ChatHistoryStore.getInstance().getUserId());
		int count =0;
		if(tasks != null)
		{
			// Tasks are counted in the order findItems returns them; from the 21st on, each is
			// removed with no retry.
			for(SendBoxModel m : tasks)
			{
				LogUploadTask task = (LogUploadTask)m;

				count ++;
				if(count > 20){
					task.remove();
					continue;
				}
				
				// Statuses 96 and 99 are retried, 100 is removed, and every other status is left
				// as it is.
				switch (task.getStatus()) 
				{
					case 96:
					case 99:
						//前台延迟重发
						if (ActivityTracker.isForeground(ContextUtils.getSharedContext())) 
						{
							// Foreground and background share the retryCount string; retry is the
							// stored count plus one, and at 6 the task's files and the task are
							// removed. For example, a stored "5" gives 6 and ends the task, while
							// "4" gives 5 and schedules a restart after 5000 ms.
							int retry = ExceptionUtils.parseInt(task.getRetryCount()) + 1;
							if(retry > 5){
								markUploadResult(task, "删除上传任务:", UploadStatus.NOT_UPLOADED);
								//超过5次不再重试，直接清除
								List<String> paths = task.getPhotoPaths();
								if(paths != null){
									for(String path : paths){
										FileCopier.delete(path);
									}
								}
								task.remove();
								break;
							}
							markUploadResult(task, "第"+retry+"次重新开始上传日志:", UploadStatus.UPLOADING);
							task.setRetryCount(String.valueOf(retry));
							task.resetForRetry();
							ThreadUtils.postDelayed(new Runnable() {
								@Override
								public void run() {
									store.startMessageTask(task);
								}
							}, 5000); 
						}
						else if(ActivityTracker.isBackground(ContextUtils.getSharedContext()))
						{
							// In the background only counts up to 2 are retried, started at once
							// with no delay; above that the task is left untouched until a
							// foreground pass handles it.
							int retry = ExceptionUtils.parseInt(task.getRetryCount()) + 1;
							if(retry <= 2){
								task.setRetryCount(String.valueOf(retry));
								task.resetForRetry();
								store.startMessageTask(task);
							}
						}
						break;
					case 100:
						//已完成的任务直接移除
						task.remove();
						break;
	
					default:
						break;
				}
			}
		}
	}
	
	
	private void uploadLogs()
	{
		// Returns quietly when no config is stored or it fails to parse.
		Map<String, String> configs = loadLogMap();
		if (configs == null)
		{
			return ;
		}
		
		for (String key : configs.keySet())
		{
			LogUploadDataModel model = findMatchingRecord(configs.get(key));
			// The token last acted on for each key is kept in the preference named
			// loguploadutils_logtoken plus the key; a record is handled only when its token
			// differs from it, so calling again with the same config queues nothing new.
			String token = AppPreferences.getCustomString("loguploadutils_logtoken" + key);
			
			if (model != null && (token == null || !token.equals(model.token)))
			{
				//没有token 或者 token不同
				if (key.equals("todayhttp")) 
				{
					// For the two daily keys the token is stored before the file check, so a
					// missing log file still yields a task with no files and a note in its info
					// text.
					AppPreferences.setCustomString("loguploadutils_logtoken" + key, String.valueOf(model.token));
					//构造上传http/javabehindSocket日志
					String path = CacheManager.getInstance().getDailyLogPath("javabehindSocket", model.getLogTime());
					
					List<String> filePaths = new ArrayList<String>();
					StringBuilder sb = new StringBuilder();
					
					if (new File(path).exists())
					{
						filePaths.add(path);
						// The HTTP task's info text carries the whole file contents, followed by
						// the operation time and the DelegateHolder ready flag.
						sb.append(FileCopier.readFile(path));
					} else {
						sb.append("http日志不存在");
					}
					
					String opTime = "_操作时间_"+DateFormatter.format(System.currentTimeMillis(), null); 
					String contextString = "_log:"+DelegateHolder.getInstance().isReady();
				
					uploadFiles(filePaths, LogUploadTask.buildLogInfo(model.getLogTime(),sb.toString() + opTime + contextString,model.hash, UploadStatus.UPLOADING, 
							"开始上传", UUID.randomUUID().toString(), false, LogType.HTTP_LOG));
				} 
				else if (key.equals("todaysocket")) 
				{
					
					AppPreferences.setCustomString("loguploadutils_logtoken" + key, String.valueOf(model.token));
					//构造上传socket日志
					String path = CacheManager.getInstance().getDailyLogPath("javabehindSocket", model.getLogTime());
				
					List<String> filePaths = new ArrayList<String>();
					StringBuilder sb = new StringBuilder();
					
					if (new File(path).exists())
					{
						filePaths.add(path);
						// The socket task's info carries only the file name after the last slash;
						// a path ending in /logs/s.log gives " / s.log".
						int index = path.lastIndexOf("/");
						if(index != -1){
							
							sb.append(" / "+path.substring(index + 1));
						}else{
							sb.append(" / "+path);
						}
					} else {
						sb.append(" / socket日志不存在");
					}
					
					String opTime = "_操作时间_"+DateFormatter.format(System.currentTimeMillis(), null); 
					String contextString = "_log:"+DelegateHolder.getInstance().isReady();

					uploadFiles(filePaths, LogUploadTask.buildLogInfo(model.getLogTime(),sb.toString() + opTime + contextString,model.hash, UploadStatus.UPLOADING, 
							"开始上传", UUID.randomUUID().toString(), false, LogType.SOCKET_LOG));
				} 
				else 
				{
					//构造其它日志
					String path = CacheManager.getInstance().getDailyLogPath(key, model.getLogTime());
					
					// Other keys store their token only after the file is found and queued, so a
					// missing file is looked for again on a later call.
					if (new File(path).exists())
					{
					
						uploadFile(path,null);
						
						AppPreferences.setCustomString("loguploadutils_logtoken" + key, String.valueOf(model.token));
					}
				}
			}
		}
	}
	
	private void uploadFile(String path,String logInfo)
	{
		uploadFiles(Arrays.asList(path),logInfo);
	}
	
	//得到上传日志的list,添加上传任务，压缩后添加到SendBox队列，在SendBox处理重试，上传，成功或失败之类的。
	private void uploadFiles(List<String> filePaths,String logInfo)
	{
		final List<String> uploadFilePaths = new ArrayList<String>();
		
		for (String path : filePaths)
		{
			// Each file is compressed to a new .gz copy, and only these copies are handed to the
			// task, while the original logs stay in place.
			String ofPath = buildArchivePath(path);

			GzipCodec.compressFile(path, ofPath);
			uploadFilePaths.add(ofPath);
		}
		
		final VibrateStore  store = DelegateHolder.getInstance().getSettings();
		if (store != null) 
		{
			store.notifyListener(this, 1805, 0);
			final LogUploadTask task = (LogUploadTask)store.createItem(1805, ChatHistoryStore.getInstance().getUserId(),
					null, logInfo, uploadFilePaths, null);
			
			markUploadResult(task, task.getUploadStatusInfo(), UploadStatus.UPLOADING);
			// The task is started 5000 ms after it is created rather than at once.
			ThreadUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					store.startMessageTask(task);
				}
			}, 5000);
		}
	}	
	
	/**
	 * Joins the debug upload directory string, a random UUID and the file name plus .gz with no
	 * separator added; for a/b/net.log this is the directory, then the UUID, then net.log.gz. A
	 * path with no slash yields null.
	 */
	private String buildArchivePath(String origPath)
	{
		int index = origPath.lastIndexOf("/");
		if(index != -1){
			String fileName = origPath.substring(index + 1);
			return CacheManager.getInstance().getDebugUploadDir()+ UUID.randomUUID().toString() + fileName + ".gz";
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the first record whose userId equals the current user id or account id, or is the
	 * marker alltopcmm, which is then rewritten to the current user id. Records that fail to parse
	 * or whose id is empty are skipped, and null is returned when nothing matches or the list
	 * cannot be parsed.
	 */
	private LogUploadDataModel findMatchingRecord(String configs)
	{
		if (configs == null)
		{
			return null;
		}
		
		List<String> jsonArray =null;
		//将json 字符串转换为list
		try {
			jsonArray = JsonUtil.parseList(configs);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		
		if (jsonArray == null)
		{
			return null;
		}
		
		for (String json : jsonArray)
		{
			LogUploadDataModel config = LogUploadDataModel.fromJson(json);
			
			if (config == null)
			{
				continue;
			}
			
			String oUserId = String.valueOf(ChatHistoryStore.getInstance().getUserId());
			String oImAccount = String.valueOf(ChatHistoryStore.getInstance().getAccountId());
			
			if ((ExceptionUtils.isEmpty(config.userId) || ExceptionUtils.isEmpty(oUserId) || ExceptionUtils.isEmpty(oImAccount)))
			{
				continue;
			}
			
			if (config.userId.equals(oUserId) || config.userId.equals(oImAccount)) 
			{
				return config;
			}
			//对所有用户生效的配置
			else if(config.userId.equals("alltopcmm"))
			{
				config.userId = oUserId;
				return config;
			}
		}

		return null;
	}
	
	private String getLogConfig()
	{
		return AppPreferences.getLogUploadUserIdList();
	}
	
	private Map<String, String> loadLogMap()
	{
		//得到上传日志的配置
		String config = getLogConfig();
		if (config == null)
		{
			return null;
		}
		
		Map<String, String> configs = null;
		try {
			configs = JsonUtil.parseMap(config);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return configs;
	}

	/**
	 * The logTime argument becomes the model's log time and token becomes its hash field, while
	 * the model's own token is a fresh random UUID, which makes uploadLogs treat every saved
	 * record as new. Offset is 0 and forceUpload false; a JSON failure is printed and leaves the
	 * key out or returns null.
	 */
	private String buildLogJson(String key, long logTime, String token)
	{
		Map<String, String> map = new HashMap<String, String>();
		List<String> list = new ArrayList<String>();
		list.add(new LogUploadDataModel(String.valueOf(ChatHistoryStore.getInstance().getUserId()), 
				UUID.randomUUID().toString(), 0, logTime, false, token).toJson());
		
		try
		{
			map.put(key, JsonUtil.toJson(list));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		String config = null;
		
		try
		{
			config = JsonUtil.toJson(map);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return config;
	}
	

	/**
	 * One upload record, stored as a JSON object whose values are all strings under the KEY_
	 * names; logTime -999 marks a time that was never set.
	 */
	public static class LogUploadDataModel {
		String userId;
		String token;
		String hash;
		int offset;
		boolean forceUpload;
		long logTime = -999;

		public LogUploadDataModel()
		{

		}
		
		public LogUploadDataModel(String userId, String token, int offset, long logTime, boolean forceUpload, String hash) 
		{
			super();
			this.userId = userId;
			this.token = token;
			this.offset = offset;
			this.logTime = logTime;
			this.forceUpload = forceUpload;
			this.hash = hash;
		}
		
		public String toJson()
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("KEY_USERID", this.userId);
			map.put("KEY_TOKEN", this.token);
			map.put("KEY_HASH",this.hash);
			map.put("KEY_OFFSET", String.valueOf(this.offset));
			map.put("KEY_LOGTIME", String.valueOf(this.logTime));
			map.put("KEY_FORCEUPLOAD", String.valueOf(this.forceUpload));
			String json = null;
			//把HashMap put的数据转换为以字符串显示的json格式。
			try
			{
				// A conversion error is swallowed and null is returned.
				json = JsonUtil.toJson(map);
			} catch(Exception ex)
			{
				
			}
	
			return json;
		}
		
		public static LogUploadDataModel fromJson(String json)
		{
			// Returns null for null or unparsable input; numeric and boolean fields are read
			// through the ExceptionUtils parse helpers.
			if(json == null)
			{
				return null;
			}

			Map<String, String> map = null;
			try
			{
				map = JsonUtil.parseMap(json);
			} catch (Exception e)
			{

			}

			if (map == null)
			{
				return null;
			}

			LogUploadDataModel model = new LogUploadDataModel();
			model.userId = map.get("KEY_USERID");
			model.token = map.get("KEY_TOKEN");
			model.hash = map.get("KEY_HASH");
			model.offset = ExceptionUtils.parseInt(map.get("KEY_OFFSET"));
			model.forceUpload = ExceptionUtils.parseBoolean(map.get("KEY_FORCEUPLOAD"));
			model.logTime = ExceptionUtils.parseLong(map.get("KEY_LOGTIME"),0);

			return model;
		}

		@Override
		public String toString()
		{
			return "DataModel [userid=" + userId + ", token=" + token + ", hash=" + hash +", offset=" + offset + ", isForceUpload="
					+ forceUpload + ", logTime="+logTime+"]";
		}

		public long getLogTime() {
			// An unset time is derived from offset in whole days: with offset -1 the result is now
			// minus 86 400 000 ms, the same moment a day earlier.
			if(this.logTime != -999)
				return logTime;
			else {
				long currentTime = System.currentTimeMillis();
				return currentTime + 24*60*60*1000*offset;
			}

		}



	}

    @Override
	public void onProgress(SendBoxModel task, int status, View view, int position)
	{
		
	}

	@Override
	public void onUpdate(SendBoxModel task, View view, int position) 
	{
		// On status 100 the task's photo paths are deleted and the task is removed; on 99 the
		// failure is reported through UploadManager with the task's name; every other status is
		// ignored.
		if (task.getStatus() == 100)
		{
			//上传完成之后删除所有的临时文件
			List<String> paths = task.getPhotoPaths();
			if(paths != null){
				for(String path : paths){
					FileCopier.delete(path);
				}
			}
			task.remove();

		}else if(task.getStatus() == 99){
			markUploadResult(task, "上传日志失败:"+task.getName(), UploadStatus.UPLOAD_FAILED);
			UploadManager.getInstance().reportRecord("上传日志失败:"+task.getName());
		}
	}


	@Override
	public void onDelete(SendBoxModel task, int position) {
		
	}
	
}

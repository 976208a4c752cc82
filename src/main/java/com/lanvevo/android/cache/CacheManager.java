/*
 * Builds and caches file-system locations for the app's downloaded, temporary, log and update
 * files, and keeps them in step with the CacheModel records in CacheDatabase. Paths are composed
 * from base locations fixed at class load: a folder on external storage, the app and shared files
 * directories, and the shared context's cache and database locations. Each directory getter passes
 * its path to ensureDir, whose mkdirs is queued as a CacheTask on the instance's
 * ThreadPoolManager. URL-to-path lookups are memoized in an LRU map. The two clean methods are
 * each limited to once per hour by their own timestamp, and log writes are gated by AppPreferences
 * and serialized on the instance.
 */
package com.lanvevo.android.cache;

import android.os.Build;
import android.os.Environment;
import android.util.LruCache;

import com.lanvevo.android.model.CacheModel;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.SystemStats;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheManager {
	private static final String appFilesDir = ContextUtils.getApplication().getFilesDir().getPath();
	private static final String sharedFilesDir = ContextUtils.getSharedContext().getFilesDir().getPath();

	private static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/yuwen";
	/**
	 * If the shared context reports no cache directory, the /data/data/<package>/cache layout is
	 * used instead; databasePath below uses the same fallback for a database named "database".
	 */
	private static final String cacheDir = (ContextUtils.getSharedContext().getCacheDir() == null ? "/data/data/" + CacheUtils.ActivityTracker.getPackageName(ContextUtils.getSharedContext()) + "/cache" : ContextUtils.getSharedContext().getCacheDir().getAbsolutePath());
	private static final String databasePath = (ContextUtils.getSharedContext().getDatabasePath("database") == null ? "/data/data/" + CacheUtils.ActivityTracker.getPackageName(ContextUtils.getSharedContext()) + "/databases/database" : ContextUtils.getSharedContext().getDatabasePath("database").getAbsolutePath());

	/**
	 * Declared above memoryCache because the LruCache initializer reads it; since every entry
	 * weighs 1, this limits the number of memoized URLs, not bytes.
	 */
	private int maxCacheSize = 400;
	private ThreadPoolManager taskRunner = new ThreadPoolManager();

	private static CacheManager instance = null;

	// 每个条目按 1 计数
	private LruCache<String, String> memoryCache = new LruCache<String, String>(maxCacheSize) {
		@Override
		protected int sizeOf(String key, String value) {
			return weigh(key, value);
		}

		protected int weigh(String key, String value) {
			return 1;
		}
	};

	// 上次清除外部的时间
	private long lastExternalCleanTime;
	// 上次清除内部的时间
	private long lastInternalCleanTime;

	/**
	 * Lazily creates the single instance; synchronized so two first calls cannot build two
	 * managers with separate memo caches and clean timestamps.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}

		return instance;
	}

	public String getRootDirPath() {
		String dir = rootDir + "/";
		ensureDir(dir);

		return dir;
	}
	public String getLogDir() {
		String dir = rootDir + "/log/";
		ensureDir(dir);

		return dir;
	}
	
	/**
	 * The file name is the MD5 of chat, an underscore, the local date of time as yyyy-MM-dd and
	 * ".txt", so each chat gets one file per calendar day in the debug log directory.
	 */
	public String getDailyLogPath(String chat, long time) {
		DateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		String id = CacheUtils.HashHelper.md5(chat) + "_" + ft.format(date) + ".txt";

		return getDebugLogDir() + id;
	}
	public String queryGroupMessage(String uuid){
		if(uuid==null){
			return null;
		}else{
			// Single quotes in uuid are doubled so the value stays inside the SQL string literal;
			// the table name carries the ChatHistoryStore suffix, and the query result is returned
			// in its String.valueOf form.
			String sql = "SELECT * FROM " + getGroupChatTable() + " WHERE uuid='" + uuid.replace("'", "''") + "'";
			return String.valueOf(EncryptedStorageDatabase.getInstance().queryMaps(sql));
		}
	}
	public String queryPrivateMessage(String uuid){
		if(uuid==null){
			return null;
		}else{
			// Same lookup as queryGroupMessage, run against the private chat table.
			String sql = "SELECT * FROM " + getPrivateChatTable() + " WHERE uuid='" + uuid.replace("'", "''") + "'";
			return String.valueOf(EncryptedStorageDatabase.getInstance().queryMaps(sql));
		}
	}
	private String getThreadTag() {
		return "Thread id:" + Thread.currentThread().getId() + " ";
	}
	private String getFileExtension(String url) {
		String[] parts = url.split("\\.");

		if (parts.length > 1) {
			return parts[parts.length - 1];
		} else {
			return "";
		}
	}
	public String toFileUrl(String path) {
		if (path == null || path.isEmpty() || path.indexOf("://") > 0) {
			return path;
		}

		Character separator = "file://".charAt("file://".length() - 1);
		Character subSlash = path.charAt(0);

		if ('/' == separator && '/' == subSlash) {
			path = String.format("%s%s", "file://", path.substring(1));
		} else if ('/' != separator && '/' != subSlash) {
			path = String.format("%s/%s", "file://", path);
		} else {
			path = "file://" + path;
		}
		return path;
	}
	public String getCurrentTimestamp() {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return ft.format(new Date());
	}
	/**
	 * Header that writeLog puts at the top of each new log file: current time, device and OS
	 * identity, JVM heap figures turned from bytes into whole megabytes by two integer divisions,
	 * then storage figures from SystemStats, each line ending in CRLF.
	 */
	private String getDeviceInfo() {
		StringBuilder builder = new StringBuilder();

		builder.append(String.format("%s\r\n\r\n", new Date()));
		builder.append(String.format("Manufacturer: %s\r\n", Build.MANUFACTURER));
		builder.append(String.format("Model: %s\r\n", Build.MODEL));
		builder.append(String.format("Product: %s\r\n\r\n", Build.PRODUCT));
		builder.append(String.format("Android Version: %s\r\n", Build.VERSION.RELEASE));
		builder.append(String.format("API Level: %d\r\n", Build.VERSION.SDK_INT));
		builder.append(String.format("Heap Size: %sMB\r\n\r\n", Runtime.getRuntime().maxMemory() / 1024 / 1024));
		builder.append(String.format("Total Size: %sMB\r\n\r\n", Runtime.getRuntime().totalMemory() / 1024 / 1024));
		builder.append(String.format("Free Memory Size: %sMB\r\n\r\n", Runtime.getRuntime().freeMemory() / 1024 / 1024));
		builder.append(String.format("availMem Memory Size: %sMB\r\n\r\n", SystemStats.getAvailableMemoryMb()));
		builder.append(String.format("Rom Available Memory Size: %sMB\r\n\r\n", SystemStats.getInternalAvailableMb()));
		builder.append(String.format("Rom Total Memory Size: %sMB\r\n\r\n", SystemStats.getInternalTotalMb()));
		builder.append(String.format("SD Available Memory Size: %sMB\r\n\r\n", SystemStats.getExternalAvailableMb()));
		builder.append(String.format("SD Total Memory Size: %sMB\r\n\r\n", SystemStats.getExternalTotalMb()));
		builder.append("Log Trace:\r\n\r\n");

		return builder.toString();
	}
	/**
	 * For category "log" the name is "log_<yyyy-MM-dd>.txt", so each category starts a new file
	 * every local day.
	 */
	private String getDatedLogName(String category) {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		return category + "_" + ft.format(new Date()) + ".txt";
	}
	public String getCachePath(String url, boolean isTemp) {
		if (url == null) {
			return null;
		}

		String val = memoryCache.get(url);
		if (val == null) {
			if (isTemp) {
				String ext = getFileExtension(url);
				if (!StringUtils.isEmpty(ext) && ext.contains("/")) {
					ext = "";
				}
				val = getFileDir() + CacheUtils.NameEncoder.encode(url) + (StringUtils.isEmpty(ext) ? "" : "." + ext);
			} else if (isZip(url)) {
				val = getAssetsDir() + CacheUtils.NameEncoder.encode(url);
			} else if (isAvatarImage(url)) {
				val = getAvatarDir() + CacheUtils.NameEncoder.encode(url);
			} else if (isThumbImage(url)) {
				val = getThumbHttpDir() + CacheUtils.NameEncoder.encode(url);
			} else if (isOggAudio(url)) {
				val = getSoundDir() + CacheUtils.NameEncoder.encode(url);
			} else if (isVideo(url)) {
				val = getAudioDir() + CacheUtils.NameEncoder.encode(url);
			} else {
				val = getHttpDir() + CacheUtils.NameEncoder.encode(url);
			}

			memoryCache.put(url, val);
		}

		return val;
	}

	/**
	 * Drops only the memoized path; the file on disk stays, and the next getCachePath call
	 * recomputes the path.
	 */
	public void removeFromMemory(String url) {
		if (memoryCache != null) {
			memoryCache.remove(url);
		}
	}
	/**
	 * Always resolves with isTemp false, so a temp download's file is reached only while its URL's
	 * path is still memoized; a null URL makes getCachePath return null, and the File constructor
	 * then throws NullPointerException.
	 */
	public File getCacheFile(String url) {
		String filePath = getCachePath(url, false);
		return new File(filePath);
	}

	/** Deletes the cached file of the url, if there is one. */
	public void deleteCacheFile(String url) {
		getCacheFile(url).delete();
	}
	/**
	 * Assets下载
	 */
	public String getAssetsDir() {
		String dir = sharedFilesDir + "/assets/";
		ensureDir(dir);

		return dir;
	}
	/**
	 * Plugins解压
	 */
	public String getPluginDir() {
		String dir = sharedFilesDir + "/plugin/";
		ensureDir(dir);

		return dir;
	}
	//zip解压
	public String getZipDir() {
		String dir = appFilesDir + "/zip/";
		ensureDir(dir);

		return dir;
	}
	//聊天语音
	private String getSoundDir() {
		String dir = rootDir + "/http/sound/";
		ensureDir(dir);

		return dir;
	}
	//上传的文件缓存
	public String getFileDir() {
		String dir = rootDir + "/http/file/";
		ensureDir(dir);

		return dir;
	}
	//语音
	public String getAudioDir() {
		String dir = rootDir + "/audio/";
		ensureDir(dir);

		return dir;
	}
	//语音
	public String getAgAudioLogDir() {
		String dir = rootDir + "/agAudioLog/";
		ensureDir(dir);

		return dir;
	}
	//头像缓存
	private String getAvatarDir() {
		String dir = rootDir + "/http/avatar/";
		ensureDir(dir);

		return dir;
	}
	//图片缓存
	private String getThumbHttpDir() {
		String dir = rootDir + "/http/thumb/";
		ensureDir(dir);

		return dir;
	}
	//httpcache
	private String getHttpDir() {
		String dir = rootDir + "/http/";
		ensureDir(dir);

		return dir;
	}

	// 在后台创建路径的上级目录
	private void ensureDir(final String dirPath) {
		CacheTask task = new CacheTask(null) {
			@Override
			public Object doInBackground(CacheTask task) {
				// Everything before the last slash is created: for a directory path ending in "/",
				// such as ".../log/", that is the directory itself, while for a path without a
				// trailing slash only its parent is made; mkdirs also creates missing ancestors.
				File file = new File(dirPath.substring(0, dirPath.lastIndexOf("/")));
				if (!file.exists()) {
					file.mkdirs();
				}
				return null;
			}
		};
		taskRunner.execute(task);
	}

	public byte[] readBytes(String path) {
		return CacheUtils.FileCopier.readBytes(path);
	}
	public void moveFile(String oldUrl, String newUrl) {
		CacheUtils.FileCopier.move(oldUrl, newUrl);
	}
	public String getRedPacketDir() {
		String dir = appFilesDir + "/redpacket/";
		ensureDir(dir);

		return dir;
	}
	/**
	 * Keyed by the upload's token, so every UploadInfo with the same token maps to the same file
	 * under the temp directory.
	 */
	public String getItemCachePath(UploadInfo item) {
		return getTempDirectory() + CacheUtils.NameEncoder.encode(item.getToken());
	}
	/**
	 * matches() must cover the whole URL, so the leading and trailing (.)* let "_90_90" appear
	 * anywhere; the pattern is compiled anew on every call.
	 */
	private boolean isAvatarImage(String url) {
		if (url == null) {
			return false;
		}

		String regex = "(.)*_90_90(.)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}
	private boolean isThumbImage(String url) {
		if (url == null) {
			return false;
		}

		String regex = "(.)*_160_160(.)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}
	private boolean isOggAudio(String url) {
		if (url == null) {
			return false;
		}

		String regex = "(.)*.ogg";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}
	/**
	 * Plain substring test, unlike the regex checks around it: ".zip" anywhere in the URL, a query
	 * string included, counts.
	 */
	private boolean isZip(String url) {
		if (url == null) {
			return false;
		}
		String regex = ".zip";
		return url.contains(regex);
	}
	private boolean isVideo(String url) {
		if (url == null) {
			return false;
		}

		String regex = "(.)*.mp4";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}
	/**
	 * Zip URLs are not excluded here, so a URL containing ".zip" still counts as generic unless
	 * one of the four patterns matches.
	 */
	public boolean isGenericFile(String url) {
		if (url == null) {
			return false;
		}

		return !isAvatarImage(url) && !isThumbImage(url) && !isOggAudio(url) && !isVideo(url);
	}
	/**
	 * Calls getAvatarDir, which queues an ensureDir task on each call; cleanDirectory invokes this
	 * for every stale file it checks.
	 */
	private boolean isAvatarPath(String path) {
		if (path == null) {
			return false;
		}

		return path.startsWith(getAvatarDir());
	}
	private boolean isThumbPath(String path) {
		if (path == null) {
			return false;
		}

		return path.startsWith(getThumbHttpDir());
	}
	/**
	 * Inserts or refreshes the CacheModel for path with the current time. The permanent flag is
	 * sticky: once a path is recorded as permanent, a later call with isPersist false keeps it
	 * permanent, which exempts the file from cleanDirectory's age-based deletion.
	 */
	public void recordCacheEntry(String path, boolean isPersist) {
		if (path == null) {
			return;
		}

		CacheModel cache = CacheDatabase.getInstance().getByPath(path);
		if (cache == null) {
			cache = new CacheModel();
			cache.setPath(path);
			cache.setLastUpdateTime(System.currentTimeMillis());
			cache.setPermanent(isPersist);
			cache.save();
		} else {
			cache.setLastUpdateTime(System.currentTimeMillis());
			cache.setPermanent(cache.isPermanent() || isPersist);
			cache.save();
		}
	}

	// 根据url获取缓存路径
	public String getCachePathForParams(String url, Map<String, String> params) {
		if (url == null) {
			return null;
		}

		// The params are serialized to JSON and hashed into the name, so the same URL with
		// different params maps to different files; a serialization failure is swallowed and the
		// null content is passed to md5.
		String content = null;
		try {
			content = CacheUtils.JsonUtil.toJson(params);
		} catch (Exception x) {
		}

		String val = getHttpDir() + CacheUtils.NameEncoder.encode(url + CacheUtils.HashHelper.md5(content));

		return val;
	}

	// 获取缩略图的路径
	public String getThumbsDir() {
		String dir = rootDir + "/thumbs/";
		ensureDir(dir);

		return dir;
	}
	// 获取到更新的路径
	public String getUpdateDir() {
		String dir = rootDir + "/update/";
		ensureDir(dir);

		return dir;
	}
	// 获取到更新的路径
	public String getUpdatesDir() {
		// Returns the same directory as getUpdateDir.
		String dir = rootDir + "/update/";
		ensureDir(dir);

		return dir;
	}
	// 获取到更新的路径
	public String getUpdatePath(String name) {
		if (name == null) {
			return null;
		}

		return getUpdatesDir() + name;
	}
	// 获取到临时目录的地址
	private String getTempDirectory() {
		String dir = rootDir + "/temp/";
		ensureDir(dir);

		return dir;
	}
	public String getTempPath(String name) {
		if (name == null) {
			return null;
		}

		return getTempDirectory() + name;
	}
	/**
	 * 获取一个临时目录
	 * 
	 * @return 目录路径
	 */
	public String createTempDir() {
		// ensureDir on this slash-free path only queues creation of cacheDir, so the UUID
		// directory is made here directly and exists when the path is returned; mkdirs also
		// creates cacheDir if it is still missing.
		String name = cacheDir + "/" + UUID.randomUUID().toString();
		ensureDir(name);
		new File(name).mkdirs();

		return name;
	}
	/**
	 * 获取一个临时目录
	 * 
	 * @param id
	 * @param deleteExist 是否删除已经存在的，也就是一开始调用的是否清空
	 * @return 目录路径
	 */
	public String getNamedDir(String id, boolean deleteExist) {
		String dirPath = null;
		if (id != null) {
			// With deleteExist, an existing directory and its contents are removed first, so the
			// caller gets an empty directory; without it an existing directory is reused as it is.
			// A null id returns null.
			File dir = new File(getTempDirectory(), id);
			if (deleteExist && dir.exists()) {
				deleteRecursively(dir);
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}

			dirPath = dir.getAbsolutePath();
		}

		return dirPath;
	}

	// 创建一个临时的文件吧
	public String createTempPath() {
		// Only a path is produced; no file is created, and the random UUID keeps the name apart
		// from earlier ones.
		return getTempDirectory() + CacheUtils.NameEncoder.encode(UUID.randomUUID().toString());
	}
	public String createAudioPath() {
		return getAudioDir() + CacheUtils.NameEncoder.encode(UUID.randomUUID().toString());
	}
	public String createThumbPath() {
		return getThumbsDir() + CacheUtils.NameEncoder.encode(UUID.randomUUID().toString());
	}
	/**
	 * 拷贝数据到外部存储
	 */
	public void copyToExternalStorage(String toFileName) {
		// Both paths end in toFileName: one sits in the database file's directory, the other
		// appends that directory's absolute path under the app's external Android/data cache
		// folder. A null name or database path does nothing, and any copy failure is ignored.
		if (toFileName != null) {
			String dbPath = getDatabaseFilePath();
			if (dbPath == null) {
				return;
			}

			String dbDir = new File(dbPath).getParent() + "/";
			String saveFile = dbDir + toFileName;
			String catchDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + ContextUtils.getSharedContext().getPackageName() + "/cache" + dbDir + toFileName;

			try {
				CacheUtils.FileCopier.copy(catchDir, saveFile);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 写数据
	 * @param filePath
	 *            文件地址
	 * @param data
	 *            数据
	 */
	public void writeBytes(String filePath, byte[] data) {
		CacheUtils.FileCopier.writeBytes(filePath, data);
	}

	
	/**
	 * Walks baseDir depth-first. A file with no CacheModel under its exact path is recorded with
	 * now as its time, so its age counts from this scan; a recorded file that is not permanent and
	 * is older than effectTime has its references, file and cache entry removed. Keys are built as
	 * directory plus name joined by a single slash, so stored paths must use the same form to be
	 * found. Exceptions are logged per file so one failure does not end the walk.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void cleanDirectory(String baseDir, Map<String, CacheModel> caches, long now, long effectTime) {
		if (baseDir == null || caches == null) {
			return;
		}
		CacheModel cache = null;

		// Adds a trailing slash when missing so child paths join correctly; baseDir must not be
		// empty, since substring(length - 1) would then throw.
		String path = baseDir.substring(baseDir.length() - 1).equals("/") ? baseDir : baseDir + "/";
		if (new File(path).exists()) {
			String[] files = new File(path).list();

			if (files != null) {
				for (String file : files) {
					if (new File(path + file).isDirectory()) {
						cleanDirectory(path + file + "/", caches, now, effectTime);
					} else {
						String key = path + file;
						cache = caches.get(key);
						if (cache == null) {
							cache = new CacheModel();
							cache.setPath(key);
							cache.setLastUpdateTime(now);
							cache.save();
						} else {
							if (cache != null && now - cache.getLastUpdateTime() > effectTime && !cache.isPermanent()) {
								try {
									boolean shouldClean = true;
									if (isThumbPath(key)) {
										if (now - cache.getLastUpdateTime() > -1702967296L) {
											shouldClean = true;
										} else {
											shouldClean = false;
										}
									} else if (isAvatarPath(key)) {
										if (now - cache.getLastUpdateTime() > 1471228928L) {
											shouldClean = true;
										} else {
											shouldClean = false;
										}
									}

									if (shouldClean) {
										cache.deleteReferences();
										cache.deleteFile();
										cache.removeFromCache();
									}
								} catch (Exception e) {
									Logger.logError(e);
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 清理外部空间
	 */
	public void cleanExternalCache() {
		// Runs at most once per hour (3,600,000 ms), and the first call always runs because
		// lastExternalCleanTime starts at 0. The timestamp is set before the task is queued, so
		// calls within the hour return at once even while a scan may still be running. The scan
		// covers the whole external root with a seven-day age limit (604,800,000 ms).
		CacheTask task;
		long now = System.currentTimeMillis();

		long time = now - lastExternalCleanTime;
		if (time > 3600000L) {
			logInfo("clean external");

			lastExternalCleanTime = now;
			final String cacheDirPath = rootDir;
			task = new CacheTask(null) {
				@Override
				public Object doInBackground(CacheTask task) {
					Map<String, CacheModel> cacheMap = CacheDatabase.getInstance().queryAll();

					long now = System.currentTimeMillis();

					cleanDirectory(cacheDirPath, cacheMap, now, 604800000L);

					return null;
				}
			};
			taskRunner.execute(task);
		}
	}

	/**
	 * 清理内部存储空间 主要是针对cache
	 */
	public void cleanInternalCache() {
		// Uses the same hourly gate as cleanExternalCache, but the deletion runs on the calling
		// thread.
		long now = System.currentTimeMillis();

		long time = now - lastInternalCleanTime;
		if (time > 3600000L) {
			logInfo("clean internal");

			lastInternalCleanTime = now;
			// A fresh UUID directory is made only to take its parent, which is cacheDir; that
			// whole directory, the new UUID folder included, is then passed to FileCopier.delete.
			String tempDir = createTempDir();
			if (tempDir != null) {
				String cacheDir = new File(tempDir).getParent();
				File cacheDirFile = new File(cacheDir);

				CacheUtils.FileCopier.delete(cacheDirFile);

			}
		}
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory; a null from listFiles, such as on an I/O error, is treated like an empty
	 * directory and only the directory delete is tried.
	 */
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null || children.length == 0) {
				file.delete();
				return;
			}

			for (File child : children) {
				deleteRecursively(child);
			}

			file.delete();
		}
	}
	private String getDatabaseFilePath() {
		return databasePath;
	}

	private String getGroupChatTable() {
		return "group_chat_message" + ChatHistoryStore.getInstance().getTableSuffix();
	}

	private String getPrivateChatTable() {
		return "private_chat_message" + ChatHistoryStore.getInstance().getTableSuffix();
	}
	
	public String getDebugLogDir() {
		String dir = rootDir + "/debuglog/";
		ensureDir(dir);

		return dir;
	}
	public String getDebugUploadDir() {
		String dir = rootDir + "/debuglog/upload/";
		ensureDir(dir);

		return dir;
	}
	/**
	 * Each wrapper picks the category that becomes the file-name prefix; e.g. logInfo appends to
	 * "log_<yyyy-MM-dd>.txt".
	 */
	public void logSocketError(String message) {
		writeLog(message, "javabehindSocket");
	}
	public void logFatalError(String message) {
		writeLog(message, "fatalerror");
	}
	public void logInfo(String message) {
		writeLog(message, "log");
	}
	/**
	 * Synchronized so one call's exists check, header write and append are not interleaved with
	 * another thread's writes. Nothing is written unless AppPreferences.isLogNeeded() is true; a
	 * new day's file first gets the device header, each line is prefixed with the calling thread's
	 * id, and any failure becomes a warning.
	 */
	public synchronized void writeLog(String message, String category) {
		if (AppPreferences.isLogNeeded()) {
			try {
				String path = getDebugLogDir() + getDatedLogName(category);

				if (!new File(path).exists()) {
					CacheUtils.FileCopier.writeText(path, getDeviceInfo(), true);
				}

				CacheUtils.FileCopier.writeText(path, getThreadTag() + message, true);
			} catch (Exception e) {
				Logger.logWarning("The error is write custom log.");
			}
		}
	}
}

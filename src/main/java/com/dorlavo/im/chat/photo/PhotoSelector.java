/*
 * Keeps one shared record of which gallery items the user has picked for a chat message, and
 * enforces the pick limit and the rules on mixing images and videos. Callers first register each
 * item id's bucket key and time with putPosition, and its path, size or upload info with the other
 * put methods. The select methods then check the limit, the kind and the file, and toggle the id
 * in its SelectionBucket. Every toggle and every real change to the original flag notifies
 * observers, and the single listener hears each accepted click. getSelectedItems and
 * collectSelectedPaths read all buckets back in selection-time order.
 */
package com.dorlavo.im.chat.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.upload.UploadInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.SelectionBucket.SelectedItem;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("UseSparseArrays")
public class PhotoSelector {

	/**
	 * singleton instance
	 */
	private static PhotoSelector instance = null;

	/**
	 * marked item ids
	 */
	private Map<Integer, Boolean> marked = new HashMap<>();

	/**
	 * item selection listener
	 */
	private SelectionListener listener = null;

	/**
	 * Limit on selected items across all buckets; it stays 0 until loadMaxCount or setMaxCount
	 * runs, and with 0 every new selection is refused.
	 */
	private int maxCount;

	/**
	 * buckets for save items select
	 */
	private Map<Integer, SelectionBucket> buckets = new HashMap<>();
	/**
	 * Maps item id to (bucket key, timestamp); isSelected and getPosition depend on an
	 * entry being here before selection.
	 */
	private Map<Integer, Pair<Integer, Long>> positions = new HashMap<>();
	/**
	 * Keyed by item id; getFileSize reads 0 for any id with no entry.
	 */
	private Map<Integer, Long> fileSizes = new HashMap<>();
	/**
	 * Upload info per item id; an entry here makes selectById and trySelectById treat the id as a
	 * video, and its token serves as the video's file path.
	 */
	private Map<Integer, UploadInfo> mediaItems = new HashMap<>();
	private Map<Integer, String> paths = new HashMap<>();
	private Map<String, String> extras = new HashMap<>();
	/**
	 * When true, selected paths are handed out with "-original" appended.
	 */
	private boolean original = false;

	/**
	 * java.util.Observable only delivers when its changed flag is set, so this override sets it on
	 * each call, letting addToBucket and setOriginal notify with a single call.
	 */
	private Observable observable = new Observable() {
		@Override
		public void notifyObservers() {
			setChanged();
			super.notifyObservers();
		}
	};

	public static PhotoSelector getInstance() {

		if (null == instance) {
			instance = new PhotoSelector();
		}

		return instance;
	}

	/**
	 * Clears selection, positions and marks before dropping the instance.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.resetAll();
			instance = null;
		}
	}

	/** 重置选中内容 */
	public static void reset() {
		if (instance != null) {
			instance.clearBuckets();
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Removing a listener that was already replaced leaves the newer one registered.
	 */
	public void removeListener(SelectionListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void loadMaxCount(Intent intent) {
		// Falls back to 9 when the intent carries no such extra.
		maxCount = intent.getIntExtra("intent_select_photo_max_count", 9);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Records, for item id position, its bucket key albumPos and a time; the selection methods
	 * read both back, and a later call for the same id overwrites the earlier one.
	 */
	public void putPosition(int position, int albumPos, long timer) {
		this.positions.put(position, new Pair<Integer, Long>(albumPos, timer));
	}

	public void putFileSize(int position, long fileSize) {
		this.fileSizes.put(position, fileSize);
	}

	public long getFileSize(int position) {
		return fileSizes.containsKey(position) ? fileSizes.get(position).longValue() : 0;
	}

	public String getPath(int position) {
		return paths.containsKey(position) ? paths.get(position) : "";
	}

	public void putPath(int position, String path) {
		this.paths.put(position, path);
	}

	public String getExtra(String key) {
		if (extras == null) {
			return null;
		}
		return extras.get(key);
	}

	public void putExtra(String key, String value) {
		if (extras != null) {
			extras.put(key, value);
		}
	}

	/**
	 * Sums file sizes in collectSelectedPaths order; ids with no recorded size add 0.
	 */
	public long getTotalFileSize() {
		long result = 0;
		ArrayList<Integer> paths = new ArrayList<>();
		collectSelectedPaths(paths, true);
		for (int i = 0; i < paths.size(); i++) {
			result += getFileSize(paths.get(i));
		}
		return result;
	}

	public boolean hasMediaItem(int position) {
		return mediaItems != null && mediaItems.containsKey(position);
	}

	/**
	 * Returns the upload info's MD5, or "" when the id has none.
	 */
	public String getMediaTitle(int position) {
		UploadInfo item = mediaItems.get(position);
		return item != null ? item.getMd5() : "";
	}

	public void putMediaItem(int position, UploadInfo item) {
		mediaItems.put(position, item);
	}

	public UploadInfo getMediaItem(int position) {
		return mediaItems.get(position);
	}

	/**
	 * Scans media items for one whose token equals path; HashMap order decides which id wins among
	 * duplicates, and -1 means no match.
	 */
	public int indexOfPath(String path) {
		for (Map.Entry<Integer, UploadInfo> entry : mediaItems.entrySet()) {
			if (StringUtils.equalsCaseSensitiveNullSafe(entry.getValue().getToken(), path)) {
				return entry.getKey().intValue();
			}
		}
		return -1;
	}

	public String getMediaPath(int position) {
		UploadInfo item = mediaItems.get(position);
		return item != null ? item.getToken() : "";
	}

	public String getFormattedFileSize(int position) {
		long size = getFileSize(position);
		return SystemUtils.formatFileSize(size);
	}

	/**
	 * Toggles id: an already selected id is removed by addToBucket with no checks, otherwise it
	 * must pass the count limit and, outside send-file mode, the kind rules. position is the
	 * bucket key; refusals return false after a dialog or toast, and the listener hears only
	 * successes.
	 */
	protected boolean selectItem(Activity context, int position, View v, long timer, final int id, final MediaKind type, boolean sendFileMode) {
		if (this.isSelected(id)) {
			this.addToBucket(id, timer, position, type);
		} else {
			if (getSelectedCount() >= maxCount) {
				showErrorDialog(context, R.string.cannot_choose_image_than_more);
				return false;
			}
			if (!sendFileMode) {
				List<MediaItem> list = getSelectedItems();
				// An image is refused when any video is already selected; then its path is
				// resolved from the stored content URI and checked by checkImageValid.
				if (type == MediaKind.IMAGE) {
					for (MediaItem item : list) {
						if (item.getKind() == MediaKind.VIDEO) {
							showErrorDialog(context, R.string.cannot_choose_image_alert);
							return false;
						}
					}

					if (!AppUtils
							.checkImageValid(ChatImageUtils.getRealPathFromUri(context,
									Uri.parse(PhotoSelector.getInstance().getPath(id))), MediaKind.IMAGE)) {
						ToastUtil.showToastResource(context, R.string.loading_not_allow_choose);
						return false;
					}
				} else {
					// This body only runs when something is already selected, so any existing
					// selection refuses a video: a non-video first gives the mixing alert, and one
					// selected video gives only_can_choose_one_video.
					for (MediaItem item : list) {
						if (item.getKind() != MediaKind.VIDEO) {
							showErrorDialog(context, R.string.cannot_choose_video_alert);
							return false;
						}
						if (list.size() >= 1) {
							showErrorDialog(context, R.string.only_can_choose_one_video);
							return false;
						}
					}
				}
			}

			this.addToBucket(id, timer, position, type);
		}
		if (listener != null) {
			listener.onClickItemSelector(v, id, position);
		}
		return true;
	}

	/**
	 * Same toggle and limit check as selectItem but without the kind-mixing rules; outside
	 * send-file mode a video must exist on disk at its media item's token, so a media item must be
	 * registered for that id, and an image must pass checkImageValid.
	 */
	public boolean trySelect(Activity context, int position, View v, long timer, final int id, final MediaKind type,
			boolean sendFileMode) {
		if (this.isSelected(id)) {
			this.addToBucket(id, timer, position, type);
		} else {
			if (getSelectedCount() >= maxCount) {
				showErrorDialog(context, R.string.cannot_choose_image_than_more);
				return false;
			}
			if (!sendFileMode) {
				if (type == MediaKind.VIDEO) {
					String path = getMediaItem(id).getToken();
					if (!new File(path).exists()) {
						ToastUtil.showToastResource(context, R.string.loading_video_not_allow_choose);
						return false;
					}
				} else {
					if (!AppUtils.checkImageValid(ChatImageUtils.getRealPathFromUri(context,
							Uri.parse(PhotoSelector.getInstance().getPath(id))), MediaKind.IMAGE)) {
						ToastUtil.showToastResource(context, R.string.loading_not_allow_choose);
						return false;
					}
				}
			}
			this.addToBucket(id, timer, position, type);
		}
		if (listener != null) {
			listener.onClickItemSelector(v, id, position);
		}
		return true;
	}

	/**
	 * The kind comes from whether the id has a media item; without a positions entry nothing is
	 * tried and false is returned.
	 */
	protected boolean selectById(Activity context, View view, int id) {
		MediaKind type = null;
		UploadInfo item = getMediaItem(id);
		if (item == null) {
			type = MediaKind.IMAGE;
		} else {
			type = MediaKind.VIDEO;
		}
		Pair<Integer, Long> pair = positions.get(id);
		if (pair != null) {
			// The stored bucket key goes in as position and the given id as id, matching how
			// putPosition keys the map.
			return trySelect(context, pair.first, view, pair.second, id, type, false);
		}
		return false;
	}

	/**
	 * GIFs count as images, and an empty selection returns true.
	 */
	public boolean containsOnlyImages() {
		List<MediaItem> list = getSelectedItems();
		for (int i = 0, size = list.size(); i < size; i++) {
			MediaItem item = list.get(i);
			if (item.getKind() != MediaKind.IMAGE && item.getKind() != MediaKind.GIF) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the hint with a single OK button that only dismisses the dialog.
	 */
	private void showErrorDialog(Activity context, int hintRes) {
		RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(context);
		dialog.setMessageText(context.getString(hintRes));
		dialog.setCancelButton(context.getString(R.string.ok), (clickedDialog) -> {
			clickedDialog.dismiss();
		});
		dialog.show();
	}

	/**
	 * Follows selectItem with the stored bucket key and time and always applies the kind rules; an
	 * invalid image is refused with no dialog or toast, and the listener receives the bucket key
	 * as position.
	 */
	protected boolean trySelectById(Activity context, View view, int id) {
		MediaKind type = null;
		UploadInfo item = getMediaItem(id);
		if (item == null) {
			type = MediaKind.IMAGE;
		} else {
			type = MediaKind.VIDEO;
		}
		Pair<Integer, Long> pair = positions.get(id);
		// Throws if putPosition was never called for this id.
		int bucketId = pair.first;
		long timer = pair.second;
		if (this.isSelected(id)) {
			this.addToBucket(id, timer, bucketId, type);
		} else {
			// Uses the configured maxCount as the limit.
			if (getSelectedCount() >= maxCount) {
				showErrorDialog(context, R.string.cannot_choose_image_than_more);
				return false;
			}

			List<MediaItem> list = getSelectedItems();
			if (type == MediaKind.IMAGE) {
				for (MediaItem pp : list) {
					if (pp.getKind() == MediaKind.VIDEO) {
						showErrorDialog(context, R.string.cannot_choose_image_alert);
						return false;
					}
				}

				if (!AppUtils.checkImageValid(ChatImageUtils.getRealPathFromUri(context,
						Uri.parse(PhotoSelector.getInstance().getPath(id))), MediaKind.IMAGE)) {
					return false;
				}
			} else {
				for (MediaItem pp : list) {
					if (pp.getKind() != MediaKind.VIDEO) {
						showErrorDialog(context, R.string.cannot_choose_video_alert);
						return false;
					}
					if (list.size() >= 1) {
						showErrorDialog(context, R.string.only_can_choose_one_video);
						return false;
					}
				}
			}

			this.addToBucket(id, timer, bucketId, type);
		}
		if (listener != null) {
			listener.onClickItemSelector(view, id, bucketId);
		}
		return true;
	}

	/**
	 * Stores a new empty bucket on first lookup, so isSelected and isInBucket can add empty
	 * buckets; these add 0 to getSelectedCount.
	 */
	protected SelectionBucket getOrCreateBucket(int bucketId) {

		SelectionBucket bucket = this.buckets.get(bucketId);

		if (bucket == null) {

			bucket = new SelectionBucket();

			this.buckets.put(bucketId, bucket);

		}

		return bucket;

	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		// Observers are told only on a real change; the Observable marks itself changed before
		// each notifyObservers.
		if (this.original != original) {
			this.original = original;
			observable.notifyObservers();
		}
	}

	/**
	 * Throws NullPointerException when id has no positions entry.
	 */
	protected int getPosition(int id) {
		return this.positions.get(id).first;
	}

	private boolean containsPosition(int id) {
		return this.positions.containsKey(id);
	}

	/**
	 * Goes through addToBucket, so it toggles: an unselected id is added with the given type and a
	 * selected one is removed.
	 */
	public void updateType(int id, MediaKind type) {
		Pair<Integer, Long> pair = this.positions.get(id);
		if (pair != null) {
			int position = pair.first;
			long timestamp = pair.second;
			addToBucket(id, timestamp, position, type);
		}

	}

	/**
	 * Additions and removals alike notify observers.
	 */
	protected void addToBucket(int id, long timestamp, int bucketId, MediaKind type) {

		this.getOrCreateBucket(bucketId).toggleItem(id, timestamp, type);
		observable.notifyObservers();
	}

	/**
	 * Looks only in the bucket recorded for id, so an id held in another bucket reads as
	 * unselected.
	 */
	protected boolean isSelected(int id) {

		return (this.containsPosition(id) && this.getOrCreateBucket(this.getPosition(id)).containsItem(id));

	}

	protected boolean isInBucket(int id, int position) {

		return this.getOrCreateBucket(position).containsItem(id);

	}

	/**
	 * Changes the kind in place without toggling or notifying observers; throws if putPosition was
	 * never called for id.
	 */
	public void updateTypeByPosition(int id, MediaKind type) {
		getOrCreateBucket(getPosition(id)).setItemType(id, type);

	}

	public int getSelectedCount() {

		int count = 0;

		for (SelectionBucket bucket : this.buckets.values()) {

			count += bucket.getCount();

		}

		return count;

	}

	/**
	 * File sizes, paths and media items survive, so ids registered earlier can be selected again
	 * without re-registering their data.
	 */
	public void resetAll() {
		clearBuckets();
		positions.clear();
		clearMarks();
	}

	/**
	 * Extras go with the selection, but file sizes, paths and media items stay.
	 */
	public void clearBuckets() {
		for (SelectionBucket bucket : this.buckets.values()) {
			bucket.clearItems();
		}
		this.buckets.clear();
		this.extras.clear();
	}

	/**
	 * Merges entries from all buckets and sorts them by selection time; images resolve their path
	 * from the content URI through the shared context, other kinds keep the path stored at
	 * selection. With original set every kind, videos included, gets the suffix, e.g. /a.jpg
	 * becomes /a.jpg-original.
	 */
	public ArrayList<MediaItem> getSelectedItems() {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();

		List<Map.Entry<Integer, SelectedItem>> list = new ArrayList<Map.Entry<Integer, SelectedItem>>();
		for (SelectionBucket bucket : this.buckets.values()) {
			list.addAll(bucket.getEntries());
		}
		Collections.sort(list, new Comparator<Map.Entry<Integer, SelectionBucket.SelectedItem>>() {

			@Override
			public int compare(Map.Entry<Integer, SelectionBucket.SelectedItem> lhs,
					Map.Entry<Integer, SelectionBucket.SelectedItem> rhs) {
				return lhs.getValue().compareByTime(rhs.getValue());
			}
		});

		for (Map.Entry<Integer, SelectedItem> entry : list) {
			Uri uri = entry.getValue().uri;
			String path = "";
			if (entry.getValue().type == MediaKind.IMAGE) {
				path = ChatImageUtils.getRealPathFromUri(ContextUtils.getSharedContext(), uri);
			} else {
				path = entry.getValue().path;
			}

			MediaItem item = new MediaItem(entry.getKey(), path + (original ? "-original" : ""), entry.getValue().type);
			items.add(item);
		}

		return items;
	}

	public boolean isOriginalPath(String path) {
		return !TextUtils.isEmpty(path) && path.endsWith("-original");
	}

	public String toOriginalPath(String path) {
		return path + "-original";
	}

	public String toNormalPath(String path) {
		// replace removes every occurrence of "-original", not only the trailing one.
		return isOriginalPath(path) ? path.replace("-original", "") : path;
	}

	public ArrayList<String> getSelectedPaths(List<Integer> selectedIndexes) {

		return collectSelectedPaths(selectedIndexes, true);
	}

	/**
	 * Collects the selected paths, images first and videos last, each sorted by selection time.
	 * The ids of the collected items are appended to selectedIndexes.
	 */
	public ArrayList<String> collectSelectedPaths(List<Integer> selectedIndexes, boolean addOriginal) {
		ArrayList<String> items = new ArrayList<String>();

		// With a null list nothing is collected and an empty list is returned.
		if (selectedIndexes != null) {
			List<Map.Entry<Integer, SelectionBucket.SelectedItem>> imgs = new ArrayList<>();
			List<Map.Entry<Integer, SelectionBucket.SelectedItem>> vids = new ArrayList<>();
			for (SelectionBucket bucket : this.buckets.values()) {
				for (Map.Entry<Integer, SelectedItem> entry : bucket.getEntries()) {
					if (entry.getValue().type == MediaKind.VIDEO)
						vids.add(entry);
					else
						imgs.add(entry);
				}
			}

			Collections.sort(imgs, (lhs, rhs) -> lhs.getValue().compareByTime(rhs.getValue()));

			Collections.sort(vids, (lhs, rhs) -> lhs.getValue().compareByTime(rhs.getValue()));

			// Videos follow all images, since the sorted video list is appended after the sorted
			// image list.
			imgs.addAll(vids);

			for (Map.Entry<Integer, SelectedItem> entry : imgs) {
				Uri uri = entry.getValue().uri;
				String path = "";
				if (entry.getValue().type == MediaKind.IMAGE) {
					path = ChatImageUtils.getRealPathFromUri(ContextUtils.getSharedContext(), uri);
				} else
					path = entry.getValue().path;
				// Videos never get the suffix; other kinds get it only when both original and
				// addOriginal are true.
				if (entry.getValue().type == MediaKind.VIDEO) {
					items.add(path);
				} else {
					items.add(path + ((original && addOriginal) ? "-original" : ""));
				}
				selectedIndexes.add(entry.getKey());
			}

		}
		return items;
	}

	/**
	 * Drops selected items whose resolved file does not exist, without notifying observers. Ids
	 * are gathered first and removed after each bucket's scan, since removing from the TreeMap
	 * while iterating its entry set would throw ConcurrentModificationException.
	 */
	public void removeMissingFiles() {

		ArrayList<Integer> missingItems = new ArrayList<Integer>();

		Iterator<Map.Entry<Integer, SelectionBucket>> i = this.buckets.entrySet().iterator();

		while (i.hasNext()) {

			Map.Entry<Integer, SelectionBucket> bucketEntry = i.next();

			SelectionBucket bucket = bucketEntry.getValue();

			missingItems.clear();

			for (Map.Entry<Integer, SelectedItem> entry : bucket.getEntries()) {
				Uri uri = entry.getValue().uri;
				String path = "";
				if (entry.getValue().type == MediaKind.IMAGE) {
					path = ChatImageUtils.getRealPathFromUri(ContextUtils.getSharedContext(), uri);
				} else {
					path = entry.getValue().path;
				}
				File f = new File(path);
				if (!f.exists()) {
					missingItems.add(entry.getKey());
				}

			}

			for (Integer j : missingItems) {

				this.buckets.get(bucketEntry.getKey()).removeItem(j);

			}

		}

	}

	public void setMarked(int id) {
		marked.put(id, true);
	}

	public boolean isMarked(int id) {
		return marked.containsKey(id);
	}

	public void clearMarks() {
		marked.clear();
	}

	/**
	 * Receives the clicked view, the item id and the bucket key used for the selection.
	 */
	public static interface SelectionListener {

		public void onClickItemSelector(View v, int id, int position);

	}

	/**
	 * Observers are told after every toggle in addToBucket and every real change in setOriginal.
	 */
	public void addObserver(Observer observer) {
		observable.addObserver(observer);
	}

	public void removeObserver(Observer observer) {
		observable.deleteObserver(observer);
	}

}

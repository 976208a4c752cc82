/*
 * Static helpers shared by the picker screens, all reading the PhotoSelector singleton. The
 * send-button methods relabel a button with the selected count. The confirm methods put the
 * selected paths into a result Intent under INTENT_KEY_PASSPHOTOURLLIST, or show a toast and
 * return false when nothing is selected. openPreview either opens the video player for a single
 * media item or goes through the startPreviewActivity overloads, which fill in defaults and end in
 * one method that builds the intent for PhotosViewWithSelectorSenderActivity.
 */
package com.dorlavo.im.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.upload.UploadInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.event.EventBusProvider;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.player.VideoPlayActivity;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.ActivityNumberTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoSelectHelper
{

	
	/**
	 * With three items selected, this formats the photosview sender string with the send word and
	 * 3. With nothing selected it disables the button and shows the plain send word, leaving the
	 * background unchanged.
	 */
	public static void setSendButtonText(TextView sendButton) {
		if(sendButton != null) {
			String sendText = sendButton.getContext().getString(R.string.send);
			int selectCount = PhotoSelector.getInstance().getSelectedCount();
			if(selectCount > 0) {
				sendButton.setEnabled(true);
				sendButton.setBackgroundResource(R.drawable.select_album_list_send_photo);
				sendButton.setText(String.format(sendButton.getContext().getString(R.string.photosview_with_selector_sender_senderokbtn_text),
						sendText, selectCount));
			} else {
				sendButton.setEnabled(false);
				sendButton.setText(sendText);
			}
		}
	}
	
	/**
	 * isSender picks the send or the OK word. With a selection, both buttons are enabled and given
	 * the active background. With none, only the preview button is disabled and restyled, while
	 * the send button keeps its current enabled state and background.
	 */
	public static void updateSendButtons(TextView previewButton, TextView sendButton, boolean isSender) {
		if(sendButton != null) {
			String sendText = (isSender ? sendButton.getContext().getString(R.string.send)
					: sendButton.getContext().getString(R.string.ok));
			int selectCount = PhotoSelector.getInstance().getSelectedCount();
			if(selectCount > 0) {
				sendButton.setEnabled(true);
				sendButton.setBackgroundResource(R.drawable.select_album_list_send_photo);
				if(previewButton != null){
					previewButton.setEnabled(true);
					previewButton.setTextColor(previewButton.getContext().getResources().getColor(R.color.color_333333));
					previewButton.setBackgroundResource(R.drawable.select_album_list_send_photo);
				}
				
				ArrayList<MediaItem> selectArrs = PhotoSelector.getInstance().getSelectedItems();
				if(!selectArrs.isEmpty()&&selectArrs.get(0).getKind()==MediaKind.VIDEO){
					sendButton.setText(String.format(sendButton.getContext().getString(R.string.photosview_with_selector_sender_senderokbtn_text),
							sendText, selectCount));
				}else{
					sendButton.setText(String.format(sendButton.getContext().getString(R.string.photosview_with_selector_sender_senderokbtn_text),
							sendText, selectCount));
				}
				
			} else {
				sendButton.setText(sendText);
				if(previewButton != null){
					previewButton.setEnabled(false);
					previewButton.setTextColor(previewButton.getContext().getResources().getColor(R.color.color_4f4f4f));
					previewButton.setBackgroundResource(R.drawable.shape_album_enable_bg);
				}
			}
		}
	}
	
	/**
	 * Uses the same labelling as updateSendButtons but changes only the text, never the enabled
	 * state or the background.
	 */
	public static void updateSendButton( TextView sendButton, boolean isSender) {
		if(sendButton != null) {
			String sendText = (isSender ? sendButton.getContext().getString(R.string.send)
					: sendButton.getContext().getString(R.string.ok));
			int selectCount = PhotoSelector.getInstance().getSelectedCount();
			if(selectCount > 0) {
				ArrayList<MediaItem> selectArrs = PhotoSelector.getInstance().getSelectedItems();
				if(selectArrs.size()>0&&selectArrs.get(0).getKind()==MediaKind.VIDEO){
					sendButton.setText(String.format(sendButton.getContext().getString(R.string.photosview_with_selector_sender_senderokbtn_text),
							sendText, selectCount));
				}else{
					sendButton.setText(String.format(sendButton.getContext().getString(R.string.photosview_with_selector_sender_senderokbtn_text),
							sendText, selectCount));
				}
				
			} else {
				sendButton.setText(sendText);
			}
		}
	}
	
	/**
	 * Uses the variant that does not finish the activity.
	 */
	public static boolean confirmSelection(Activity activity) {
		return confirmSelection(activity, false);
	}
	
	/**
	 * The result is set before finish so the caller receives it. The EmptyStub event is posted
	 * afterwards on the shared event bus, whether or not the activity finishes.
	 */
	public static boolean confirmSelection(Activity activity, boolean needFinish) {
		if(PhotoSelector.getInstance().getSelectedCount() <= 0) {
            ToastUtil.showToastResource(activity,R.string.toast_have_not_chosen_images_or_video);
			return false;
		} else {
			Intent intent = new Intent();
			ArrayList<Integer> idList = new ArrayList<Integer>();
			intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", PhotoSelector.getInstance().getSelectedPaths(idList));
			activity.setResult(Activity.RESULT_OK, intent);
			if(needFinish) {
				activity.finish();
			}

			EventBusProvider.getEventBus().post(new com.dorlavo.im.chat.photo.event.EmptyStub());

			return true;
		}
	}
	
	/**
	 * Like confirmSelection, but it never finishes the activity or posts the event. The decode
	 * loop runs only when both srcWidth and srcHeight are positive, so a 0 for either one skips
	 * it.
	 */
	public static boolean confirmSelectionWithRecycle(Activity activity, long messageId, int srcWidth, int srcHeight) {
		if(PhotoSelector.getInstance().getSelectedCount() <= 0) {
            ToastUtil.showToastResource(activity,R.string.toast_have_not_chosen_images_or_video);
			return false;
		} else {
			Intent intent = new Intent();
			ArrayList<Integer> idList = new ArrayList<Integer>();
			intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", PhotoSelector.getInstance().getSelectedPaths(idList));
			// decode each selected file once, release it again and clear the media caches
			for (String path : PhotoSelector.getInstance().getSelectedPaths(idList)) {
				if (srcWidth > 0 && srcHeight > 0) {
					Bitmap origin = null;
					origin = BitmapFactory.decodeFile(path);
						if (origin != null) {
							origin.recycle();
						}
					ChatCacheManager.getInstance().clearMediaCaches();
				}
			}

			activity.setResult(Activity.RESULT_OK, intent);
			return true;
		}
	}
	
	public static boolean openPreview(Activity activity, boolean isSender, 
			boolean hideOriginalImageButton, boolean hideEditPictureButton) {
		if(PhotoSelector.getInstance().getSelectedCount() <= 0) {
            ToastUtil.showToastResource(activity,R.string.toast_have_not_chosen_images_or_video);
			return false;
		} else {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			ArrayList<String> pathList = PhotoSelector.getInstance().collectSelectedPaths(idList, false);
			// A single selected id for which PhotoSelector also holds an UploadInfo opens the
			// video player with that item's token instead of the preview screen. If getMediaItem
			// returns null, control falls through to the preview.
			if(idList.size() == 1 && PhotoSelector.getInstance().hasMediaItem(idList.get(0))) {
			    UploadInfo item = PhotoSelector.getInstance().getMediaItem(idList.get(0));
				if(item != null) {
					VideoPlayActivity.gotoVideoPage(activity,item.getToken(), null, null, null, true);
					return true;
				}
			}
			// Starts at index 0, with edit mode off and request code 0.
			startPreviewActivity(activity, pathList, idList, 0, isSender, hideOriginalImageButton, hideEditPictureButton);
			return true;
		}
	}
	
	public static void startPreviewActivity(Activity activity, ArrayList<String> pathList, 
			ArrayList<Integer> idList, int selectIndex, boolean isSender,
            boolean hideOriginalImageButton, boolean hideEditPictureButton) {
	    startPreviewActivity(activity, pathList, idList, selectIndex, isSender, hideOriginalImageButton, hideEditPictureButton, false, 0);
	}
	
	public static void startPreviewActivity(Activity activity, ArrayList<String> pathList, 
			ArrayList<Integer> idList, int selectIndex, boolean isSender,
			boolean hideOriginalImageButton, boolean hideEditPictureButton,
			boolean enterEditMode, int reqCode) {
	    startPreviewActivity(activity, pathList, idList, selectIndex, isSender, hideOriginalImageButton, hideEditPictureButton, enterEditMode, false, reqCode);
	} 
	
	public static void startPreviewActivity(Activity activity, ArrayList<String> pathList, 
            ArrayList<Integer> idList, int selectIndex, boolean isSender,
            boolean hideOriginalImageButton, boolean hideEditPictureButton,
            boolean enterEditMode, boolean canMix, int reqCode) {
		// An empty path list starts nothing.
		if(pathList.size() > 0)
		{
			for (MediaItem mediaData : PhotoSelector.getInstance().getSelectedItems()
					  ) {
				// Any selected video forces the original-size button hidden, overriding the
				// caller's argument.
				if(mediaData.getKind() == MediaKind.VIDEO)
				{
					hideOriginalImageButton = true;
				}
			}

			// An index past the end returns silently; with three ids, index 3 exceeds 2 and
			// nothing starts.
			if(selectIndex > idList.size() -1)
				return;

			Integer id = idList.get(selectIndex);
			// The id as a decimal string is the key for the stored rectangle, whose width, height,
			// left and top are passed as the LOCAL size and position extras.
			String key = "" + id;
			Rect srcRect = RectCache.getInstance().findRectOrEmpty(key);

			Intent intent = new Intent(activity, PhotosViewWithSelectorSenderActivity.class);
			intent.putExtra("index", selectIndex);
			intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
			intent.putExtra("hide_save_button", true);
			intent.putExtra("NEED_FULL_SCREEN", false);

			intent.putExtra("hide_originalimage_button", hideOriginalImageButton);
			intent.putExtra("is_sender_key", isSender);
			intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);

			intent.putExtra("AUTO_SHOW_EDIT_MODE", enterEditMode);
			intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", srcRect.width());
			intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", srcRect.height());
			intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", srcRect.left);
			intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", srcRect.top);

			// The preview source depends on whether the calling activity's local class name
			// contains MultiSelectAlbumActivity; any other caller is reported as recentlyImage.
			if(activity.getLocalClassName().contains("MultiSelectAlbumActivity")){
				intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.sendImageAlbum.ordinal());
			}else{
				intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
			}
			intent.putExtra("INTENT_CAN_MIX_SELECT", canMix);

			intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",pathList);
			intent.putIntegerArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", idList);
			activity.startActivityForResult(intent,reqCode);
			// Passing 0 for both animations turns off the activity transition.
			activity.overridePendingTransition(0, 0);
		}

	}
	
	
	/**
	 * Counts the videos in the list from getSelectedItems. A non-empty result is shown as its
	 * size; otherwise the label becomes INVISIBLE and keeps its layout space.
	 */
	public static void updateCountLabel(ActivityNumberTextView titleView) {
		if (titleView != null) {
			ArrayList<MediaItem> selectedList = PhotoSelector.getInstance().getSelectedItems();
			if(selectedList.size() > 0) {
				// only videos are counted
				Iterator<MediaItem> iterator = selectedList.iterator();
				while(iterator.hasNext()) {
					MediaKind mediaKind = iterator.next().getKind();
					if(mediaKind != MediaKind.VIDEO) {
						iterator.remove();
					}
				}
			}
			if(selectedList.size() > 0) {
				titleView.setText(String.valueOf(selectedList.size()));
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.INVISIBLE);
			}
		}
	}
}

/*
 * Shows a centered popup with a QR code for the current user or for a group chat, along with a
 * nickname, an avatar, an optional expiry date and save and share actions. Callers get an instance
 * from create, which inflates the layout, binds the views, builds the PopupWindow and dims the
 * host activity. They then call showUserQr or showGroupQr, which fill the views and show the
 * popup. The QR bitmap is encoded on a background task and applied on the UI thread. Save and
 * share capture the whole content view as a JPEG, and dismissing the popup restores the window and
 * clears the static instance.
 */
package com.dorlavo.im.setting.myself.mydetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.BackgroundTask;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.ShareGroupQRImgToOthers;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.setting.myself.image.QrLogoUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyQrCodePopup {

	private PopupWindow popupWindow;
	private Context context;
	private View contentView;
	/**
	 * Holds the popup most recently made by create, and is reset to null by the dismiss listener.
	 */
	private static MyQrCodePopup instance = null;
	/**
	 * Picks the hint text that updateHintText writes before an image is captured; showGroupQr sets
	 * it and showUserQr clears it.
	 */
	private boolean isGroup = false;
	
	private TextView nickNameText, timeText, scanText, saveText, shareText;
	private ImageView qrCodeImage;
	private CustomRoundImage avatarImage;
	private RelativeLayout bottomBar;
	
	private String userId, nickName;
	/**
	 * Expiry of the user QR code in milliseconds. It is compared against NetUtils.getServerTime
	 * and printed in timeText, and it is set from the store or from the server response.
	 */
	private long endTime;

	static void releaseInstance() {
		clearInstance();
	}

	/**
	 * Because setup runs here, the host window is dimmed as soon as create returns, before show is
	 * called.
	 */
	private MyQrCodePopup(Context context) {
		this.context = context;
		setup();
	}

	/**
	 * Only drops the previous reference; an earlier popup that is still showing is not dismissed.
	 */
	public static MyQrCodePopup create(Context context) {
		clearInstance();
		instance = new MyQrCodePopup(context);
		return instance;
	}

	private static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * The order matters: bindViews looks up views in contentView, so contentView must be inflated
	 * first.
	 */
	private void setup() {
		contentView = inflateContentView();
		bindViews();
		setupPopup();
		setWindowAlpha(0.5f);
	}

	private void setupPopup() {
		popupWindow = new PopupWindow(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setOutsideTouchable(true);
		// Undoes setup's dimming and hides the avatar before clearing the static instance. This
		// runs for outside taps and for the dismiss calls made by save and share.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
				setAvatarVisibility(View.GONE);
				releaseInstance();
			}
		});
	}
	
	private void setAvatarVisibility(int visibility) {
		avatarImage.setVisibility(visibility);
	}

	private void bindViews() {
		if (contentView != null) {
			nickNameText = (TextView) contentView.findViewById(R.id.tvNickName);
			qrCodeImage = (ImageView) contentView.findViewById(R.id.ivQRCode);
			timeText = (TextView) contentView.findViewById(R.id.tvTime);
			scanText = (TextView) contentView.findViewById(R.id.tvScan);
			saveText = (TextView) contentView.findViewById(R.id.tvSave);
			shareText = (TextView) contentView.findViewById(R.id.tvShare);
			bottomBar = (RelativeLayout) contentView.findViewById(R.id.rlBottomBar);
			avatarImage = (CustomRoundImage) contentView.findViewById(R.id.personAvatar);
			
			// The cast assumes the nickname's parent in the layout is a LinearLayout. Its width is
			// fixed at 268 dp, converted to pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nickNameText.getLayoutParams();
			params.width = ViewMediaUtils.dpToPx(268);
			nickNameText.setLayoutParams(params);
			nickNameText.setGravity(Gravity.CENTER);
		}
	}

	private View inflateContentView() {
		return LayoutInflater.from(context).inflate(getLayoutId(), null);
	}

	private int getLayoutId() {
		return R.layout.dialog_my_qrcode;
	}

	/**
	 * The content view is attached here rather than at construction. Making the popup focusable
	 * lets it receive key events such as back.
	 */
	public void show(View visibleView) {
		if (popupWindow != null) {
			popupWindow.setContentView(contentView);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.DiffusionPopupAnimation);
			popupWindow.showAtLocation(visibleView, Gravity.CENTER, 0, 0);
			ViewMediaUtils.updatePopup(popupWindow);
		}
	}

	/**
	 * Only an alpha of exactly 1 counts as a restore and clears FLAG_DIM_BEHIND; any other value,
	 * such as setup's 0.5, adds the flag. The Activity cast means the context passed to create
	 * must be an Activity.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = alpha;
		if (alpha == 1f) {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Here content is the QR payload; when it is empty, the failure state is shown without
	 * encoding. The popup passed in is shown at the end, and the time row is hidden because no
	 * expiry is used for groups.
	 */
	public void showGroupQr(MyQrCodePopup popup, View visibleView, String avatarUrl, final String chatRoomId, final String content) {
		AvatarLoader.setEmojiText(chatRoomId, nickNameText);
		isGroup = true;
		timeText.setVisibility(View.GONE);

		if (!StringUtils.isEmpty(content)) {
			avatarImage.setVisibility(View.VISIBLE);
			ViewMediaUtils.loadAvatarWithPlaceholder(avatarImage, avatarUrl, chatRoomId, R.drawable.metoo_launcher);
			ChatCacheManager.getInstance().runTask(new BackgroundTask() {
				
				@Override
				public void execute() {
					try {
						Bitmap logoBitmap = getDefaultAvatarBitmap();
						// Encodes an 800 by 800 pixel code with the launcher logo off the UI
						// thread. ThreadUtils.post hands the result back so the views are touched
						// only on the UI thread, and the save and share listeners are attached
						// only once a bitmap exists.
						final Bitmap bitmap = com.dorlavo.im.scan.QrCodeEncoder.encode(content, 800, 800, logoBitmap);
						
						ThreadUtils.post(new Runnable() {
							
							@Override
							public void run() {
								if (bitmap != null) {
									qrCodeImage.setImageBitmap(bitmap);
									saveText.setOnClickListener(onActionClickListener);
									shareText.setOnClickListener(onActionClickListener);
								} else {
									showLoadFailure();
								}
							}
						});
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			showLoadFailure();
		}
		
		popup.show(visibleView);
	}
	
	/**
	 * userId and nickName are stored first because renderQrCode reads them later for the avatar.
	 */
	public void showUserQr(MyQrCodePopup popup, View visibleView, String userId, String nickName, boolean hasNetwork) {
		this.nickName = nickName;
		this.userId = userId;
		isGroup = false;
		AvatarLoader.setEmojiText(userId, nickNameText);
		
		// reuse the stored QR code while it has not expired and is not yet due for refresh
		if (ChatHistoryStore.getInstance().getQrCodeContent().isPresent() && ChatHistoryStore.getInstance().getQrCodeEndTime().isPresent()) {
			String content = ChatHistoryStore.getInstance().getQrCodeContent().get();
			endTime = ChatHistoryStore.getInstance().getQrCodeEndTime().get();
			long expire = ChatHistoryStore.getInstance().getQrCodeRefreshTime().get();
			// For example, with endTime 1000, a refresh time of 800 and a server time of 900, the
			// code is still valid but due for refresh, so loadQrCode runs. At a server time of
			// 700, renderQrCode reuses the stored content. At a server time of 1100, the code has
			// expired and is fetched again.
			if (!StringUtils.isEmpty(content) && endTime > 0) {
				if (endTime - NetUtils.getServerTime() > 0) {
					if (NetUtils.getServerTime() > expire) {
						loadQrCode(hasNetwork); //get the network data
					} else {
						renderQrCode(content);
					}
				} else {
					loadQrCode(hasNetwork); //get the network data
				}
			} else {
				loadQrCode(hasNetwork); //get the network data
			}
		} else {
			loadQrCode(hasNetwork); //get the network data
		}
		
		// The popup is shown at once, so it appears while the request or the encoding is still
		// running.
		popup.show(visibleView);
	}
	
	/**
	 * Without a network the failure state and a toast are shown, and no request is made. Otherwise
	 * a loading dialog is shown, and it is dismissed on a failed response or in renderQrCode's UI callback.
	 */
	private void loadQrCode(boolean hasNetwork) {
		if (!hasNetwork) {
			showLoadFailure();
			ToastUtil.showToast(context, context.getString(R.string.response_error_network));
			return;
		}
		
		LoadingDialog.show(context);
		RequestDispatcher.getInstance().buildDefaultRequest(new MessageListener() {
			
			@Override
			public void onMessage(BaseMessage m) {
				// A successful response is cast to RangeInfo. Its name is the QR payload and its
				// start becomes endTime, which is assigned before the content is checked.
				if (m.isSuccess()) {
					String content = ((RangeInfo) m).getName();
					endTime = ((RangeInfo) m).getStart();
					if (!StringUtils.isEmpty(content)) {
						renderQrCode(content);
					} else {
						LoadingDialog.dismiss();
						showLoadFailure();
					}
				} else {
					LoadingDialog.dismiss();
					showLoadFailure();
				}
			}
		});
	}
	
	/**
	 * Shared by the stored and network paths. In the stored path, no loading dialog was opened
	 * before the posted dismiss runs.
	 */
	private void renderQrCode(final String content) {
		if (StringUtils.isEmpty(content)) return;
		
		avatarImage.setVisibility(View.VISIBLE);
		ViewMediaUtils.loadAvatarWithPlaceholder(avatarImage, nickName, userId, R.drawable.metoo_launcher);
		ChatCacheManager.getInstance().runTask(new BackgroundTask() {
			
			@Override
			public void execute() {
				try {
					Bitmap logoBitmap = getDefaultAvatarBitmap();
					final Bitmap bitmap = com.dorlavo.im.scan.QrCodeEncoder.encode(content, 800, 800, logoBitmap);
					ThreadUtils.post(new Runnable() {
						
						@Override
						public void run() {
							LoadingDialog.dismiss();
							if (bitmap != null) {
								// Builds the expiry line from the end_time string, a space and the
								// date formatted as yyyy/MM/dd.
								StringBuilder mBuilder = new StringBuilder(context.getString(R.string.end_time))
										.append(" ").append(formatEndTime(endTime));
								timeText.setText(mBuilder);
								qrCodeImage.setImageBitmap(bitmap);
								saveText.setOnClickListener(onActionClickListener);
								shareText.setOnClickListener(onActionClickListener);
							} else {
								showLoadFailure();
							}
						}
					});
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The cast assumes the launcher drawable is a BitmapDrawable. QrLogoUtils.toQrLogo turns its
	 * bitmap into the logo placed in the code.
	 */
	private Bitmap getDefaultAvatarBitmap() {
		Bitmap logoBitmap = ((BitmapDrawable) ViewMediaUtils.loadDrawable(R.drawable.metoo_launcher)).getBitmap();
		return QrLogoUtils.toQrLogo(logoBitmap);
	}
	
	/**
	 * Swaps the bottom bar for the scan hint just before capture, so the saved or shared image
	 * shows an instruction instead of the buttons.
	 */
	private void updateHintText(boolean isGroup) {
		scanText.setVisibility(View.VISIBLE);
		scanText.setText(isGroup ? R.string.group_qrcode_description : R.string.add_friend_with_scan);
		scanText.setTextColor(ContextCompat.getColor(context, R.color.blue_font_color));
		bottomBar.setVisibility(View.GONE);
	}
	
	/**
	 * A time of zero or less yields an empty string, so the expiry line ends with the label and a
	 * space.
	 */
	private String formatEndTime(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		return time > 0 ? dateFormat.format(new Date(time)) : "";
	}

	/**
	 * Used on every failure path: it shows the error image, hides the avatar and the bottom bar,
	 * and shows a grey failure message.
	 */
	private void showLoadFailure() {
		setAvatarVisibility(View.GONE);
		qrCodeImage.setImageResource(R.drawable.ml_qr_failure);
		bottomBar.setVisibility(View.GONE);
		scanText.setVisibility(View.VISIBLE);
		scanText.setText(context.getResources().getString(R.string.download_qr_code_failure));
		scanText.setTextColor(ContextCompat.getColor(context, R.color.color_7d7d82));
	}

	/**
	 * Writes to FileUtils.getCachePath under the name qr, then the current milliseconds, then
	 * .jpg. It returns an empty string after a toast when external storage is not mounted, and a
	 * failed delete of an existing file is only logged.
	 */
	private String saveQrImageToPublicDir(Bitmap bitmap, boolean toGallery) {
		String savePath = "";
		String saveFileName = "qr" + System.currentTimeMillis() + ".jpg";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String cachePath = FileUtils.getCachePath();
			File path = new File(cachePath, saveFileName);
			if (path.exists() && !path.delete()) {
				Logger.log("saveQRImgToLocal delete fail");
			}
			CacheUtils.FileCopier.prepareFile(path.getPath());

			compressToFile(bitmap, path, toGallery);
			savePath = path.getAbsolutePath();
		} else {
			ToastUtil.showToastResource(context, R.string.toast_sdcard_error);
		}
		return savePath;
	}
	
	/**
	 * Same steps as saveQrImageToPublicDir, but the file goes to the cache directory named qr. It
	 * is used for sharing, so toGallery is false and no toast appears.
	 */
	private String saveQrImageToCache(Bitmap bitmap, boolean toGallery) {
		String savePath = "";
		String saveFileName = "qr" + System.currentTimeMillis() + ".jpg";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String cachePath = CacheManager.getInstance().getNamedDir("qr", true);
			File path = new File(cachePath, saveFileName);
			if (path.exists() && !path.delete()) {
				Logger.log("saveQRImgToLocal delete fail");
			}
			CacheUtils.FileCopier.prepareFile(path.getPath());

			compressToFile(bitmap, path, toGallery);
			savePath = path.getAbsolutePath();
		} else {
			ToastUtil.showToastResource(context, R.string.toast_sdcard_error);
		}
		return savePath;
	}
	
	/**
	 * Compresses at JPEG quality 100 and then asks the media scanner to index the file so gallery
	 * apps can list it. The stream is closed in finally even when writing throws.
	 */
	private void compressToFile(Bitmap bitmap, File file, boolean toGallery) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
			if (toGallery) {
				ToastUtil.showToast(context, context.getString(R.string.save_qr_code_to_local_success, FileUtils.getCachePath()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Save enables the drawing cache, captures the view, writes the file and dismisses the popup.
	 * The cache is disabled only after the bitmap has been written, because disabling it discards
	 * the captured bitmap.
	 */
	OnClickListener onActionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvSave: {
				if (contentView != null) {
					updateHintText(isGroup);
					contentView.setDrawingCacheEnabled(true);
					contentView.buildDrawingCache();
					Bitmap bitmap = contentView.getDrawingCache();
					if (bitmap != null )
						saveQrImageToPublicDir(bitmap, true);
					dismiss();
					contentView.setDrawingCacheEnabled(false);
				}
				break;
			}
			case R.id.tvShare: {
				updateHintText(isGroup);
				contentView.setDrawingCacheEnabled(true);
				Bitmap bitmap = contentView.getDrawingCache();
				// The cached file's path travels in the QR_CODE_AVATAR extra. The activity starts
				// only when a bitmap was captured, while the popup is dismissed either way.
				Intent qrIntent = new Intent(context, ShareGroupQRImgToOthers.class);
				if (bitmap != null) {
					qrIntent.putExtra("QR_CODE_AVATAR", saveQrImageToCache(bitmap, false));
					AppUtils.startActivitySafely(context, qrIntent);
				}
				dismiss();
				contentView.setDrawingCacheEnabled(false);
				break;
			}
			default:
				break;
			}
		}
	};
}

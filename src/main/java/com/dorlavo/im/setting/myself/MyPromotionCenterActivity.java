/*
 * Shows the signed-in user's promotion QR code and lets them save or share a snapshot of it.
 * onCreate reads the nickname and portrait URL from ChatHistoryStore, stores them and asks
 * RequestDispatcher for promotion info while a loading dialog is shown. If the reply succeeds and
 * has a non-empty name, that name is encoded on a ChatCacheManager task into an 800 by 800 QR
 * bitmap with the launcher icon as its logo. The result is posted back to the UI thread, which
 * shows the code and the expiry date and only then attaches the save and share listener. Save and
 * share copy contentContainer's drawing cache to a JPEG and then finish the activity, and any
 * failed step shows the failure image instead.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.ShareGroupQRImgToOthers;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.scan.QrCodeEncoder;
import com.dorlavo.im.setting.myself.image.QrLogoUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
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

public class MyPromotionCenterActivity extends ShanLiaoActivityWithBack {

    private TextView nickNameView;
    private ImageView qrCodeView;//二维码
    private TextView timeView;//结束时间
    private TextView scanView;//提示框
    private TextView saveView;//保存
    private TextView shareView;//分享
    private RelativeLayout bottomBar;
    private CustomRoundImage avatarView;

    private String nickname;
    private String avatarUrl;
    /**
     * Expiry taken from the reply's getStart value and read as epoch milliseconds by
     * formatExpireDate. It is set in onMessage before handleClipboardText starts the task that
     * later formats it.
     */
    private long expireTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_center);
        setShanliaoTitle(R.string.my_setting_promotion_center);
        // The store's nickname is passed as the name argument and kept in nickname, which is used
        // as the name text and the avatar placeholder key.
        setPromotionCodeValues(ChatHistoryStore.getInstance().getNickname(), ChatHistoryStore.getInstance().getPortraitUrl());
    }

    @Override
    protected void onViewBound() {
        nickNameView = (TextView) findViewById(R.id.tvNickName);
        qrCodeView = (ImageView) findViewById(R.id.ivQRCode);
        timeView = (TextView) findViewById(R.id.tvTime);
        scanView = (TextView) findViewById(R.id.tvScan);
        saveView = (TextView) findViewById(R.id.tvSave);
        shareView = (TextView) findViewById(R.id.tvShare);
        bottomBar = (RelativeLayout) findViewById(R.id.rlBottomBar);
        avatarView = (CustomRoundImage) findViewById(R.id.personAvatar);

        // Fixes the name view at 268 dp wide with centred text, whatever the nickname's length.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nickNameView
                .getLayoutParams();
        params.width = ViewMediaUtils.dpToPx(268.0F);
        nickNameView.setLayoutParams(params);
        nickNameView.setGravity(Gravity.CENTER);
    }

    /**
     * Stores the values before starting the fetch, because the QR callback later reads avatarUrl
     * and nickname.
     */
    public void setPromotionCodeValues(String name, String url) {
        avatarUrl = url;
        nickname = name;
        AvatarLoader.setEmojiText(name, nickNameView);
        loadPromotionInfo();
    }


    /**
     * Shared by the save and share views, but attached only after a QR bitmap has been produced,
     * so neither view responds while loading or after a failure.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvSave:
                    // resetScanHint runs first so the snapshot shows the blue scan hint and not
                    // the bottom bar of buttons. The activity finishes even when the drawing cache
                    // is null and nothing was saved.
                    if (contentContainer != null) {
                        resetScanHint();
                        contentContainer.setDrawingCacheEnabled(true);
                        contentContainer.buildDrawingCache();
                        Bitmap bm = contentContainer.getDrawingCache();
                        if (bm != null) {
                            // alert is true here, so writeBitmapToFile shows a toast naming the
                            // save directory once the JPEG is written.
                            saveQrToAlbum(bm, true);
                        }
                        finish();
                        contentContainer.setDrawingCacheEnabled(false);
                    }
                    break;
                case R.id.tvShare:
                    String qrPath = null;
                    resetScanHint();
                    contentContainer.setDrawingCacheEnabled(true);
                    Bitmap bms = contentContainer.getDrawingCache();
                    Intent intent = new Intent(MyPromotionCenterActivity.this, ShareGroupQRImgToOthers.class);
                    if (bms != null) {
                        // alert is false, so no toast is shown. When external storage is not
                        // mounted, the returned path is the empty string, and that string goes
                        // into the QR_CODE_AVATAR extra.
                        qrPath = saveQrToCache(bms, false);
                        intent.putExtra("QR_CODE_AVATAR", qrPath);
                        AppUtils.startActivitySafely(MyPromotionCenterActivity.this, intent);
                    }
                    // Finishes whether or not the share screen was started; with a null snapshot
                    // no share screen opens.
                    finish();
                    contentContainer.setDrawingCacheEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog and fetches promotion info; every path must end by dismissing that
     * dialog.
     */
    private void loadPromotionInfo() {
        LoadingDialog.show(this);
        RequestDispatcher.getInstance().buildDefaultRequest(new MessageListener() {

            @Override
            public void onMessage(BaseMessage message) {
                // A successful message is cast to RangeInfo: its name becomes the QR payload and
                // its start becomes the expiry. An unsuccessful reply or an empty name dismisses
                // the dialog and shows the failure state.
                if (message.isSuccess()) {
                    String name = ((RangeInfo) message).getName();
                    expireTime = ((RangeInfo) message).getStart();
                    if (!StringUtils.isEmpty(name)) {
                        handleClipboardText(name);
                    } else {
                        LoadingDialog.dismiss();
                        showQrFailure();
                    }
                } else {
                    LoadingDialog.dismiss();
                    showQrFailure();
                }
            }
        });
    }

    /**
     * Does nothing for empty text. Otherwise it shows the avatar, builds the QR bitmap off the UI
     * thread and posts the outcome back, where the loading dialog is dismissed on either result.
     */
    private void handleClipboardText(final String text) {
        if (!StringUtils.isEmpty(text)) {
            setAvatarVisibility(View.VISIBLE);
            // Loads the portrait from avatarUrl, with nickname as the placeholder key and the
            // launcher icon as the fallback drawable.
            ViewMediaUtils.loadAvatarWithPlaceholder(avatarView,avatarUrl, nickname, R.drawable.metoo_launcher);
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    try {
                        Bitmap logBit = loadLogoBitmap();
                        final Bitmap erWeiMaBitmap = QrCodeEncoder.encode(text, 800, 800, logBit);
                        // Views may only be changed on the UI thread, so the bitmap is handed back
                        // through ThreadUtils before any view is touched.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                if (erWeiMaBitmap != null) {
                                    // The label is the end_time string, a space, then the date as
                                    // yyyy/MM/dd. With an expireTime of 0 or below the date part
                                    // is empty, leaving only the label and a trailing space.
                                    StringBuilder sb = new StringBuilder(getString(R.string.end_time));
                                    sb.append(" ").append(formatExpireDate(expireTime));
                                    timeView.setText(sb);
                                    qrCodeView.setImageBitmap(erWeiMaBitmap);
                                    saveView.setOnClickListener(clickListener);
                                    shareView.setOnClickListener(clickListener);
                                } else {
                                    showQrFailure();
                                }
                            }
                        });
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Casts the launcher drawable to BitmapDrawable, so that resource must be a bitmap. Its bitmap
     * goes through QrLogoUtils.toQrLogo, and the result is the logo passed to
     * QrCodeEncoder.encode.
     */
    private Bitmap loadLogoBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) ViewMediaUtils.loadDrawable(R.drawable.metoo_launcher);
        Bitmap bitmap = drawable.getBitmap();
        bitmap = QrLogoUtils.toQrLogo(bitmap);
        return bitmap;

    }

    /**
     * Puts the screen into its snapshot look: the add-friend scan hint is visible in blue and the
     * bottom bar is hidden, so the saved or shared image holds no buttons.
     */
    private void resetScanHint() {
        scanView.setVisibility(View.VISIBLE);
        scanView.setText(R.string.add_friend_with_scan);
        scanView.setTextColor(ContextCompat.getColor(this, R.color.blue_font_color));
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Builds a new formatter on each call with a fixed Locale.CHINA, so the output does not follow
     * the device locale. The parameter shadows the field of the same name.
     */
    private String formatExpireDate(long expireTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        if (expireTime > 0) {
            return sf.format(new Date(expireTime));
        }
        return "";
    }

    /**
     * Failure state: the avatar and the bottom bar are hidden, the QR view gets the failure image,
     * and the hint view shows the download-failure text in grey.
     */
    private void showQrFailure() {
        setAvatarVisibility(View.GONE);
        qrCodeView.setImageResource(R.drawable.ml_qr_failure);
        bottomBar.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
        scanView.setText(getResources().getString(R.string.download_qr_code_failure));
        scanView.setTextColor(ContextCompat.getColor(this, R.color.color_7d7d82));
    }

    private void setAvatarVisibility(int visible) {
        avatarView.setVisibility(visible);
    }

    /**
     * Writes into FileUtils.getCachePath(), not the qr directory used by saveQrToCache. The name
     * is qr, then the current milliseconds, then .jpg, so two saves in the same millisecond share
     * a name and the older file is deleted first. Returns the absolute path, or the empty string
     * with a toast when external storage is not mounted.
     */
    private String saveQrToAlbum(Bitmap bm, boolean alert) {
        String localPath = "";
        String localName = "qr" + System.currentTimeMillis() + ".jpg";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String localDir = FileUtils.getCachePath();
            File file = new File(localDir, localName);
            if (file.exists()) {
                // A failed delete is only logged; the write below still goes ahead.
                if (!file.delete()) {
                    Logger.log("saveQRImgToLocal delete fail");
                }
            }
            CacheUtils.FileCopier.prepareFile(file.getPath());
            writeBitmapToFile(bm, file, alert);
            localPath = file.getAbsolutePath();
        } else {
            ToastUtil.showToastResource(this, R.string.toast_sdcard_error);
        }
        return localPath;
    }


    /**
     * Same steps as saveQrToAlbum, but in the directory CacheManager returns for the name qr. The
     * path it returns is handed to the share screen.
     */
    private String saveQrToCache(Bitmap bm, boolean alert) {
        String localPath = "";
        String localName = "qr" + System.currentTimeMillis() + ".jpg";
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String localDir = CacheManager.getInstance().getNamedDir(
                    "qr", true);
            file = new File(localDir, localName);
            if (file.exists()) {
                if (!file.delete()) {
                    Logger.log("saveQRImgToLocal delete fail");
                }
            }
            CacheUtils.FileCopier.prepareFile(file.getPath());
            writeBitmapToFile(bm, file, alert);
            localPath = file.getAbsolutePath();
        } else {
            ToastUtil.showToastResource(this, R.string.toast_sdcard_error);
        }
        return localPath;
    }

    /**
     * Compresses to JPEG at quality 100, flushes, then asks MediaScannerConnection to index the
     * file so galleries can list it. temp decides whether a success toast naming
     * FileUtils.getCachePath() is shown. An IOException is printed and swallowed, so the calling
     * save method still returns the file's path, and the stream is closed in finally on both
     * paths.
     */
    private void writeBitmapToFile(Bitmap bm, File file, boolean temp) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            //Gallery更新图片
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
            if (temp)
                ToastUtil.showToast(this, getString(R.string.save_qr_code_to_local_success, FileUtils.getCachePath()));
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

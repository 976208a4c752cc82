/*
 * Shows a payment QR code with an expiry countdown and lets the user save a snapshot of it.
 * showQrCode encodes the content to an 800×800 bitmap on a ChatCacheManager task. Then, on the UI
 * thread, it shows the bitmap and, when the content parses into payment info, starts a countdown
 * from that info's invalid time. The state field moves from CREATE to SCANNED through initDialog,
 * and to INVALID when the countdown ends; countdown ticks only update the text in CREATE.
 * QrCallback hears about expiry, refresh presses and dismissal, and dismissal also cancels the
 * countdown.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.pay.qrcode.MetooPayQrCodeInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.scan.QrCodeEncoder;
import com.dorlavo.im.setting.myself.qrscan.MetooPayQrHandler;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrCodePayDialog extends OkCancelDialog {


    private TextView infoText;
    private ImageView qrCodeImage;
    private ImageView refreshButton;
    private ViewGroup bottomBar;
    private TextView saveButton;
    private TextView cancelButton;
    private CountDownTimer countDownTimer;
    private QrCallback callback;
    /**
     * CREATE at the start and after each successful encode; INVALID only after the countdown ends.
     */
    private QrState state = QrState.CREATE;

    public QrCodePayDialog(Context context) {
        super(context);
        setCancelable(false);
        findViews();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_metoo_pay_qr_code;
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }

    private void findViews() {
        qrCodeImage = (ImageView) contentView.findViewById(R.id.iv_qr_code);
        refreshButton = (ImageView) contentView.findViewById(R.id.iv_refresh);
        infoText = (TextView) contentView.findViewById(R.id.tv_info);
        saveButton = (TextView) contentView.findViewById(R.id.tv_save);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        bottomBar = (ViewGroup) contentView.findViewById(R.id.rl_bottom_bar);
    }

    private void bindListeners() {
        refreshButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Every dismissal, by Cancel or otherwise, reports onRefresh and stops the countdown, so
        // the timer no longer reaches showInvalid after the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callback!=null){
                    callback.onRefresh();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismissDialog();
                    break;
                // Only asks the callback for a new code; the dialog itself changes nothing until
                // showQrCode is called again.
                case R.id.iv_refresh:
                    if (callback != null) {
                        callback.onRetry();
                    }
                    break;
                case R.id.tv_save:
                    // Snapshots the whole content view, so the saved image holds the info text and
                    // buttons along with the code. The drawing cache is turned off again
                    // afterwards.
                    if (contentView != null) {
                        // 启用绘图缓存
                        contentView.setDrawingCacheEnabled(true);
                        // 调用下面这个方法，才能获取到view的绘图缓存
                        contentView.buildDrawingCache();
                        // 获取绘图缓存
                        final Bitmap bitmap = contentView.getDrawingCache();
                        if (bitmap != null) {
                            saveQrCodeToAlbum(bitmap);
                        }
                        // 保存完调用这个方法关闭
                        contentView.setDrawingCacheEnabled(false);
                    }
                    break;
            }
        }
    };

    /**
     * First shows the bottom bar and hides refresh; empty content goes straight to the failure
     * picture. A call while the dialog is already showing updates it in place rather than showing
     * it again.
     */
    public void showQrCode(String content) {
        bottomBar.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(content)) {
            // Parsed on the calling thread. A null result still shows the code but starts no
            // countdown and leaves the info text as it was.
            final MetooPayQrCodeInfo info = MetooPayQrHandler.parseMetooPayQr(content);
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    try {
                        final Bitmap qrBitmap = QrCodeEncoder.encode(content, 800, 800, null);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (qrBitmap != null) {
                                    qrCodeImage.setImageBitmap(qrBitmap);
                                    // Restores full opacity in case the previous code was dimmed
                                    // as expired.
                                    qrCodeImage.setImageAlpha(255);
                                    if (info != null) {
                                        startCountDown(info.getInvalidTime());
                                        infoText.setVisibility(View.VISIBLE);
                                    }
                                    // Resetting to CREATE lets countdown ticks write the text
                                    // again after a scan or an expiry.
                                    state = QrState.CREATE;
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
        if (!isShowing()) {
            show();
        }
    }

    private void saveQrCodeToAlbum(final Bitmap bitmap) {
        // The millisecond timestamp in the name keeps repeated saves from sharing a file.
        String fileName = "qr" + System.currentTimeMillis() + ".png";
        // 首先保存图片
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dir = FileUtils.getCachePath();
            File file = new File(dir, fileName);
            // A name clash removes the old file; a failed delete is only logged, and writing goes
            // ahead.
            if (file.exists()) {
                boolean deleteResult = file.delete();
                if (!deleteResult) {
                    Logger.log("saveQRImgToLocal delete fail");
                }
            }
            CacheUtils.FileCopier.prepareFile(file.getPath());
            writeBitmapToFile(bitmap, file);
        } else {
            ToastUtil.showToastResource(context, R.string.toast_sdcard_error);
        }
    }

    private void writeBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            // The media scan and the success toast come only after compress and flush return
            // without an IOException; an IOException skips both and is only printed.
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getPath()}, null, null);
            ToastUtil.showToast(context,context.getString(R.string.save_qr_code_to_local_success,FileUtils.getCachePath()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any running timer. For example, invalidTime 90 gives a 90000 ms timer ticking each
     * second, and a tick at 89400 ms shows 89 s left because leftSecond truncates.
     */
    private void startCountDown(final int invalidTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(invalidTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished>0){
                    int leftSecond=(int)(millisUntilFinished/1000);
                    if (infoText!= null&&context!=null) {
                        // In SCANNED or INVALID the timer keeps running but leaves the text alone,
                        // so onFinish can still switch a scanned code to INVALID.
                        if(state== QrState.CREATE) {
                            infoText.setText(Html.fromHtml(context.getString(R.string.format_please_pay_in_not_invalid_time, AppUtils.wrapFontColor(TimeFormatUtil.formatShortDuration(leftSecond),"#3E60FF"))));
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                showInvalid();
            }
        }.start();
    }

    /**
     * Shows the failure picture with the bottom bar; refresh stays hidden here, unlike in
     * showInvalid.
     */
    private void showLoadFailure() {
        qrCodeImage.setImageResource(R.drawable.ml_qr_failure);
        qrCodeImage.setImageAlpha(255);
        refreshButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        infoText.setText(context.getResources().getString(R.string.download_qr_code_failure));
    }

    /**
     * Dims the code to alpha 76 out of 255 and shows refresh, so the user can ask for a new code
     * through onRetry.
     */
    private void showInvalid() {
        state = QrState.INVALID;
        if(callback!=null){
            callback.onInvalid();
        }
        infoText.setText(R.string.qr_code_invalid_please_reget);
        qrCodeImage.setImageAlpha(76);
        refreshButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the code as scanned and hides refresh and the bottom bar; an expired code keeps its
     * INVALID view.
     */
    public void initDialog() {
        if (QrState.INVALID != state) {
            state = QrState.SCANNED;
            infoText.setText(R.string.pay_qrcode_scaned_tip);
            refreshButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void setCallback(QrCallback callback) {
        this.callback = callback;
    }

    public interface QrCallback {
        void onRefresh();

        void onInvalid();

        void onRetry();
    }

    public enum QrState {
        CREATE, SCANNED, INVALID
    }
}

/*
 * Dialog offering an audio or a video call. Each choice closes the dialog and then runs the
 * caller's listener; a null listener only closes it.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;

import com.dorlavo.im.R;

public class VideoCallSelectDialog extends BaseDialog {

    private View audioCallView;
    private View videoCallView;

    public VideoCallSelectDialog(Context context) {
        super(context);
        audioCallView = contentView.findViewById(R.id.llAudioCall);
        videoCallView = contentView.findViewById(R.id.llVedioCall);
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_vediocall_select;
    }

    /**
     * The click is wrapped so dismissal always happens before the listener runs, by which time
     * context is already null.
     */
    public final void setAudioCallListener(final View.OnClickListener listener) {
        audioCallView.setOnClickListener(v -> {
            dismissDialog();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public final void setVideoCallListener(final View.OnClickListener listener) {
        videoCallView.setOnClickListener(v -> {
            dismissDialog();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    @Override
    public final void dismissDialog() {
        // context is cleared after the base dismissal, so code that reads it once this dialog has
        // closed sees null.
        super.dismissDialog();
        if (context != null) {
            context = null;
        }
    }
}

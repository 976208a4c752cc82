/*
 * Shows one modal confirmation dialog at a time through a shared helper and reports the user's
 * choice to a ResultCallback. showDialog stores the callback in a field and builds a two-button
 * message dialog. showTokenDialog builds a one-button dialog whose callback lives only in that
 * dialog's listeners. Both builders first dismiss whatever dialog the field still holds, so a new
 * request replaces the open one. dismissAll closes the current dialog, clears the stored callback
 * and drops the shared instance, so the next getInstance call creates a fresh helper.
 */
package com.dorlavo.im.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.DrawableUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class DialogHelper {

    /**
     * Package-visible shared instance. dismissAll sets it back to null, and every button click in
     * both dialogs runs dismissAll, so the instance only lives until one of those runs.
     */
    static DialogHelper sInstance = null;
    /**
     * Callback of the message dialog only. Each of its listeners reads this field when it fires
     * and sets it to null after reporting, so a click followed by the resulting dismissal reports
     * just once.
     */
    private ResultCallback callback;
    /**
     * Last dialog shown by either builder, or null after dismissAll.
     */
    private Dialog dialog;

    /**
     * Lazily creates the helper under the class lock. A caller that keeps a reference across
     * dismissAll holds a helper that this method no longer returns, with its own dialog and
     * callback fields.
     */
    public static synchronized DialogHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DialogHelper();
        }
        return sInstance;
    }

    /**
     * transObj is the payload given to the show method, passed through unchanged. onDismissed
     * covers a dialog that closes without a button click having reported first.
     */
    public interface ResultCallback {
        public void onPositive(Object transObj);
        public void onNegative(Object transObj);
        public void onDismissed();
    }

    /**
     * Leaves onNegative and onDismissed as no-ops, so callers only have to implement onPositive.
     */
    public static abstract class SimpleResultCallback implements ResultCallback {

        @Override
        public void onNegative(Object transObj) {

        }

        @Override
        public void onDismissed() {

        }
    }

    /**
     * A null positive or negative keeps the label defined in the layout, and a null message is
     * shown as empty text. payload comes back as transObj from whichever button is clicked.
     */
    public void showDialog(ResultCallback callback, final Context context, String message, final String positive, final String negative, final Object payload) {
        this.callback = callback;
        buildAndShow(context, message, positive, negative, payload);
    }

    private void buildAndShow(final Context context, String message, String positive, String negative, final Object payload) {
        // The old dialog is dismissed without its dismiss listener, because the new callback
        // has already replaced the old one in showDialog.
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
            this.dialog.dismiss();
            this.dialog = null;
        }

        if (message == null) {
            message = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Transparent);

        // Not cancelable, so outside touches do not close it. The back key still closes it through
        // the key listener set by disableBackKey below.
        builder.setCancelable(false);

        // The content's minimum width and the window width set below are both 265 dp, while the
        // height follows the content.
        View content = ViewMediaUtils.inflateView(LayoutInflater.from(context), R.layout.alertdialog_onlymessage_okcancel);
        content.setMinimumWidth(ViewMediaUtils.dpToPx(265.0f));
        builder.setView(content);

        this.dialog = builder.create();
        this.disableBackKey(this.dialog);

        // Window attributes are applied after create and before show: 35 percent dimming behind
        // the dialog, and a transparent window background so the frame adds no fill of its own.
        Window window = dialog.getWindow();
        window.setLayout(ViewMediaUtils.dpToPx(265.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lpss = window.getAttributes();
        lpss.flags = lpss.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpss.dimAmount = 0.35f;
        window.setAttributes(lpss);
        window.setBackgroundDrawable(DrawableUtils.createTransparentDrawable());

        final Button negativeBtn = (Button) content.findViewById(R.id.btnNegative);
        final Button positiveBtn = (Button) content.findViewById(R.id.btnPositive);

        // Both button colours come from the skin theme that is current at build time; a skin
        // change while the dialog is open does not recolour them.
        positiveBtn.setTextColor(SkinManager.getInstance().getTheme().getPrimaryTextColor());
        negativeBtn.setTextColor(SkinManager.getInstance().getTheme().getPrimaryTextColor());

        final TextView messageView = (TextView) content.findViewById(R.id.tvMessage);

        if (positive != null) {
            positiveBtn.setText(positive);
        }

        if (negative != null) {
            negativeBtn.setText(negative);
        }

        AvatarLoader.setEmojiText(message, messageView);

        // Reports onNegative, then clears the field before dismissAll, so the dismiss listener
        // below finds no callback and onDismissed is not also sent.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNegative(payload);
                    callback = null;
                }
                dismissAll();
            }
        });

        // Same order as the negative button: onPositive with the payload, clear the callback, then
        // dismissAll, which also drops the shared instance.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive(payload);
                    callback = null;
                }
                dismissAll();
            }
        });

        // Reports closings that no button reported first, such as the back key handled by
        // disableBackKey.
        dialog.setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onDismissed();
                callback = null;
            }
        });

        dialog.show();
    }

    /**
     * The callback here is captured per dialog rather than stored in the field. A positive click
     * removes the dismiss listener before dismissing, so it does not also trigger onDismissed.
     */
    public void showTokenDialog(ResultCallback callback, final Activity context, String message, final Object payload) {
        buildTokenDialog(context, message, payload, callback);
    }

    private void buildTokenDialog(final Activity context, String message, final Object payload, ResultCallback callback) {
        // Unlike buildAndShow, the old dialog keeps its dismiss listener here, so its onDismissed
        // can still run. Any exception from dismiss is printed and the field is cleared anyway.
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.dialog = null;
        }

        if (message == null) {
            message = "";
        }

        this.dialog = new Dialog(context);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.35f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_token);
        // Cancel and outside-touch closing are both off and no key listener is set. The dialog
        // stays until the positive button, dismissAll or the next show call closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // callback here is the parameter captured by this dialog, not the field, so a later
        // showDialog cannot redirect it.
        dialog.setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onDismissed();
            }
        });

        final View positiveBtn = dialog.findViewById(R.id.btnPositive);
        final TextView messageView = (TextView) dialog.findViewById(R.id.tvMessage);
        messageView.setGravity(Gravity.CENTER);

        AvatarLoader.setEmojiText(message, messageView);

        // If the layout has no positive button, no click handler is attached.
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPositive(payload);
                    }
                    if (dialog != null) {
                        dialog.setOnDismissListener(null);
                    }
                    dismissAll();
                }
            });
        }

        dialog.show();
    }

    /**
     * Called by every button path and from outside. Exceptions from dismiss are logged and the
     * dialog is forgotten regardless. The callback is then cleared, so a message-dialog dismiss
     * listener that fires afterwards finds nothing to report.
     */
    public void dismissAll() {
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                Logger.logError(e);
            }
            this.dialog = null;
        }

        sInstance = null;
        callback = null;

        System.gc();
    }

    /**
     * Back dismisses the dialog, which runs its dismiss listener. Returning true for every key,
     * back or not, marks each key event as handled, so the dialog's default key handling never
     * sees it.
     */
    private void disableBackKey(Dialog dialog2) {
        dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
    }
}

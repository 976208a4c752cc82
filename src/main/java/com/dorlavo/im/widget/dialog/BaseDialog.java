/*
 * Common base for the app's dialogs. It inflates a layout chosen by the subclass, wraps it in a
 * CustomDialog with a dimmed background, and offers setters that forward to that dialog or to
 * views found in the layout by id. The constructor runs initDialog, which calls the overridable
 * getLayoutId, getStyle and createContentView before any subclass field initializer or constructor
 * body runs, so those overrides must not rely on subclass fields. Subclasses then look up their
 * own views in contentView and may call setWidth, which takes effect only when show() runs.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CustomDialog;

abstract class BaseDialog {
    protected Context context;
    protected CustomDialog dialog = null;
    protected View contentView = null;
    // MATCH_PARENT here means no fixed width is applied in show()
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    BaseDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * Any exception thrown by dismiss is swallowed, so button handlers and the AuthResultDialog
     * timer never see a failure from it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }

        }
    }

    public final void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public final void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Assumes the layout holds a TextView with id tvMessage; if it does not, the lookup yields
     * null and setText throws.
     */
    public final void setMessage(String msg) {
        ((TextView) contentView.findViewById(R.id.tvMessage)).setText(msg);
    }

    public final void setMessageRes(int resId) {
        ((TextView) contentView.findViewById(R.id.tvMessage)).setText(resId);
    }

    public final void setPositiveListener(final View.OnClickListener listener) {
        View button = contentView.findViewById(R.id.btnPositive);
        if (button != null) {
            // The caller's listener runs first and the dialog is then closed, so with a null
            // listener the button simply closes the dialog.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dismissDialog();
                }
            });
        }
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        if (dialog != null) {
            dialog.setOnShowListener(listener);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Width and gravity are applied only after dialog.show() succeeds; if show throws, the method
     * returns and the window is left as it is.
     */
    public final void show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {

                return;
            }
            // Example: GameAuthDialog sets 270dp converted to pixels, so its window becomes that
            // wide, wraps its content in height and is centred. A full-screen subclass gets
            // match-parent in both directions instead, while its width still sets the content's
            // minimum width.
            if (getWidth() != ViewGroup.LayoutParams.MATCH_PARENT) {
                Window window = dialog.getWindow();
                if (isFullScreen()) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                } else {
                    window.setLayout(getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                contentView.setMinimumWidth(getWidth());
                window.getAttributes().gravity = Gravity.CENTER;
            }
        }
    }

    private void initDialog() {
        contentView = createContentView();
        dialog = new CustomDialog(context, contentView, getStyle());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims whatever is behind the window by 0.35. Every dialog starts non-cancelable here, and
        // subclasses opt in with setCancelable(true).
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.35f;
        window.setAttributes(lp);
        setCancelable(false);

        // If the layout has a btnNegative view, it closes the dialog by default; a subclass that
        // sets its own click listener on that view replaces this handler.
        View btn = contentView.findViewById(R.id.btnNegative);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    protected int getStyle() {
        return R.style.AlertDialog;
    }

    protected abstract int getLayoutId();

    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(getLayoutId(), null);
    }

    private int getWidth() {
        return width;
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    protected boolean isFullScreen() {
        return false;
    }
}
